/*
 * Clickable span for text in a reply row. It paints "username" and "singstar" spans blue with no
 * underline. A tap offers to delete the comment when the stored user id equals the commenter's;
 * otherwise it opens a reply to that commenter. gposition indexes the post in sweetList, and
 * position indexes the comment in mslist.
 */
package com.syralio.ling.sweetcircle.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.common.response.bean.DiscussBean;
import com.syralio.ling.common.response.bean.SharedBean;
import com.syralio.ling.sweetcircle.fragment.ActivityFragment;
import com.syralio.ling.util.Tools;

import java.lang.ref.WeakReference;
import java.util.List;

class MyclickSpan2 extends ClickableSpan {
    private String content;
    private Context context;
    private TextView textview;
    /**
     * The fragment is fetched through this reference at tap time and must be an ActivityFragment,
     * or the cast throws.
     */
    private WeakReference<Fragment> weak;
    private Fragment fragment; 
    private int gposition;
    private int position;
    List<DiscussBean> mslist;
    Tools tools;
    List<SharedBean> sweetList;
    
    MyclickSpan2(String content,Context context ,TextView textview
    ,int gposition,int position,List<DiscussBean> mslist,List<SharedBean> sweetList,Fragment fragment) {
        this.content = content;
        this.fragment=fragment;
        this.textview = textview;
        this.gposition =gposition;
        this.position = position;
        this.mslist =mslist;
        this.sweetList =sweetList;
        weak = new WeakReference<Fragment>(fragment);
        this.context=context;
        // The "nearbySetting" store supplies the logged-in user id compared on each tap.
        tools = new Tools(context, "nearbySetting");


    }
    

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);

		ds.setUnderlineText(false);
		// content is a tag for the span's kind, not the shown text; any other tag gets the
		// content_ttq colour.
		if (content.equals("username")) {
			ds.setColor(context.getResources().getColor(R.color.blue));
		} else if (content.equals("singstar")) {
			ds.setColor(context.getResources().getColor(R.color.blue));

		} else {
			ds.setColor(context.getResources().getColor(R.color.content_ttq));
		}

	}

		/**
		 * 用户定义的点击事件，需要重载此方法
		 */
		@Override
		public void onClick(View widget) {
			LogUtils.d("点击回复或删除");
			ActivityFragment fragment2 = (ActivityFragment) weak.get();
			if (tools.getValue("userId").equals(mslist.get(position).getCreateUserId())) {
				fragment2.showDeletDissguss(mslist.get(position).getDiscussId(),gposition,sweetList.get(gposition).getForumNoteId(),sweetList.get(gposition).getNoteSource());
               
			}		
			else {
				fragment2.showReplyPopWindow(sweetList.get(gposition).getForumNoteId(),mslist.get(position).getCreateUserType(),
						mslist.get(position).getCreateUserId(),sweetList.get(gposition).getNoteSource(),gposition, 1002,"");
			}
		}

	}

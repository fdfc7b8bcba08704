/*
 * Fills a flipper with one text page per article summary and cycles every three seconds when there
 * is more than one page. A tap opens the article link. setData clears old pages first, so calling
 * it again replaces them.
 */
package com.syralio.ling.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.aballmessage.HasTitleWebViewActivity;
import com.syralio.ling.newmessage.activity.MessageCenterActivity;

import java.util.List;
import java.util.Map;

public class SoftarticleViewFlipper extends CustomViewFlipper
{
	private Context context;
	public SoftarticleViewFlipper(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	public void setData(final List<Map<String, Object>> mlist, LayoutInflater mInflater)
	{
		removeAllViews();
		for (int i = 0; i < mlist.size(); i++)
		{
			View view = mInflater.inflate(
					R.layout.layout_softarticle_itemmodel, null);
			TextView summary = (TextView) view.findViewById(R.id.tx_article_title);
			// Each map needs summary and link values, since toString is called on both.
			summary.setText(mlist.get(i).get("summary").toString());
			final int pos = i;
			view.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{if(mlist.get(pos).get("link").toString().trim().length()>0){
					Intent intent = null;
					intent = new Intent(context, HasTitleWebViewActivity.class);
				  	intent.putExtra("url", mlist.get(pos).get("link").toString());
				  	intent.putExtra("type", " ");
				  	// The context must be an Activity for this cast. The message centre starts
				  	// before the web page, so the page sits on top and going back returns to the
				  	// message centre.
				  	Intent intent2 = new Intent(context,MessageCenterActivity.class);
				  	Activity activity = (Activity) context;
				  	activity.startActivity(intent2);
				  	activity.startActivity(intent);
				}
				}
			});
			addView(view);
		}
		setFlipInterval(3000);
        // A single page or none is left still.
        if(mlist.size()>1){
            startFlipping();
        }
        else stopFlipping();
	}
}

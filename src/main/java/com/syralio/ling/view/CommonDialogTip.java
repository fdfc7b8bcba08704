/*
 * Builds a titleless tip dialog from dialog_common_tip that shows the given text with yes and no
 * buttons. Both constructors go through initView, which must run first so the buttons exist before
 * the five-argument form relabels them. The last argument decides what yes does.
 */
package com.syralio.ling.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syralio.ling.R;

public class CommonDialogTip extends Dialog {
	
	private Context mContext;
	TextView  tv_yes , tv_no;

	public CommonDialogTip(Context mContext,String content,Object o){
		super(mContext);
		initView(mContext,content,o);
	}
	
	public CommonDialogTip(Context mContext,String content,String yes,String no,Object o){
		super(mContext);
		initView(mContext,content,o);
		tv_yes.setText(yes);
		tv_no.setText(no);
	}
	
	
	private void initView(Context mContext,String content,Object o){
		this.mContext = mContext;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_common_tip);

		tv_yes = (TextView) findViewById(R.id.yes);
		tv_no = (TextView) findViewById(R.id.no);

		TextView tv_content = (TextView) findViewById(R.id.content);
		tv_content.setText(content);
		setOnClickListener1(o);
	}

	private void setOnClickListener1(Object o) {
		
		// An OnClickListener is attached as is, so it must dismiss the dialog itself. An Intent is
		// started from the stored context, null hides yes, and any other type leaves yes with no
		// action.
		if (o!=null) {
			if (o instanceof View.OnClickListener) {
				tv_yes.setOnClickListener((View.OnClickListener) o);
			} else if(o instanceof Intent){
				final Intent intent = (Intent) o;
				tv_yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.startActivity(intent);
					}
				});
			}
		}else{
			tv_yes.setVisibility(View.GONE);
		}
		
		// No always just closes the dialog.
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

}

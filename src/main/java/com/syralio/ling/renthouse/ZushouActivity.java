/*
 * Hosts the rent and sale listing fragment under a header bar whose right side switches between a
 * publish action and a search bar. Tapping the search icon slides the search bar in and changes
 * the right text to cancel. Tapping that text then hides the bar again, or opens the publish
 * screen when it does not read cancel. The keyboard search action hides the keyboard and passes a
 * non-empty query to the fragment's search method.
 */
package com.syralio.ling.renthouse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.custom.fragment.house.RentalFragment;
import com.syralio.ling.util.HeaderBar;

/**
 *@category 租售列表
 */
public class ZushouActivity extends VolleyBaseActivity {
	private LinearLayout ll_left;
	private LinearLayout ll_right;
	private TextView tv_right;
	private ImageView iv_right;
	private TextView tv_title;
	EditText et_search;
	private LinearLayout ll_search;
	/**
	 * Kept so the search action can call into the same fragment instance that onCreate committed.
	 */
	private RentalFragment rf;
	HeaderBar mHeaderBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zushou);

		mHeaderBar=HeaderBar.createCommomBack(ZushouActivity.this,getText(R.string.zushou).toString(), getText(R.string.home).toString(), this);
		mHeaderBar.setRight(true, R.drawable.img_search, getString(R.string.publish), this);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		rf = new RentalFragment();
		fragmentTransaction.replace(R.id.fragment_zushou, rf);
		fragmentTransaction.commit();
		
		ll_right=mHeaderBar.getLinearLayoutRight();
		ll_search=mHeaderBar.getLinearLaoutSearch();
		ll_left=mHeaderBar.getHeaderLeft();
		iv_right=mHeaderBar.getImageViewRight();
		tv_right=mHeaderBar.getTextViewRight();
		tv_title=mHeaderBar.getTextViewTitle();
		
		et_search=mHeaderBar.getEditSearch();
		et_search.setVisibility(View.VISIBLE);
		// Only the field is made visible here; the visibility of the search bar itself is set by
		// onClick and hideView.
		et_search.setOnEditorActionListener(new MyOnEditorActionListener());
		
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs before the ids below are checked; the header bar was built with this
		// activity as its listener, so its icon and text clicks arrive here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_right:
			ll_search.setVisibility(View.VISIBLE);
			// Slides the bar down from 90 px above its place over 500 ms, while the left area,
			// search icon and title are hidden.
			TranslateAnimation mShowAction = new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
					0.0f, Animation.ABSOLUTE, -90f, Animation.ABSOLUTE,
					0.0f);
			mShowAction.setDuration(500);
			ll_search.startAnimation(mShowAction);
			ll_left.setVisibility(View.GONE);
			iv_right.setVisibility(View.GONE);
			tv_right.setText(R.string.btn_cancel);
			tv_title.setVisibility(View.GONE);
			break;
		case R.id.tv_right:
			// The right text serves as the state: it reads cancel only while the search bar is
			// open.
			if (tv_right.getText().toString().equals(getText(R.string.btn_cancel))) {
				hideView();
			}else {
				startActivity(new Intent(this,PublishHouseAvtivity.class));
			}

			break;
		default:
			break;
		}
	}

	public void hideView() {
		tv_right.setText(R.string.publish);
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
				-90f);
		mShowAction.setDuration(500);
		ll_search.startAnimation(mShowAction);
		// The delay matches the 500 ms slide-up, so the bar is removed and the other header parts
		// come back only after the animation ends.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ll_search.setVisibility(View.GONE);
				ll_left.setVisibility(View.VISIBLE);
				iv_right.setVisibility(View.VISIBLE);
				tv_title.setVisibility(View.VISIBLE);
			}
		}, 500);
		
	}
	
	class MyOnEditorActionListener implements
			TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {

				InputMethodManager imm = (InputMethodManager) et_search
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

				// 隐藏软键盘
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// A query with non-whitespace text is passed untrimmed and consumes the action;
				// otherwise the method returns false so the default handling runs.
				if (rf != null
						&& et_search.getText().toString().trim().length() > 0) {
					rf.search(et_search.getText().toString());
					return true;

				}

			}

			return false;
		}

	}
}

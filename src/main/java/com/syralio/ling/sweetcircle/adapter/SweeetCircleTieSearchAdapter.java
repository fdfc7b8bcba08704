/*
 * Shows search hits as rows of author, content and post time. mark() colors every occurrence of
 * the search key in the content orange, and the time is cut to its first 16 characters before
 * DateTransform formats it.
 */
package com.syralio.ling.sweetcircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.syralio.ling.R;
import com.syralio.ling.abutil.DateTransform;
import com.syralio.ling.base.TextRowsAdapter;
import com.syralio.ling.common.response.bean.SharedBean;

import java.util.List;

/**
 * 帖子搜索结果：作者、内容（搜索词标成橙色）与发帖时间
 */
public class SweeetCircleTieSearchAdapter extends TextRowsAdapter<SharedBean> {

	/**
	 * The search term is fixed for the adapter's lifetime; if it is null or empty, nothing is
	 * highlighted.
	 */
	private String key;

	public SweeetCircleTieSearchAdapter(Context context, List<SharedBean> list, String key) {
		super(context, list, R.layout.item_tie_search, R.id.tv_name, R.id.tv_content, R.id.tv_time);
		this.key = key;
	}

	@Override
	protected CharSequence[] texts(SharedBean bean) {
		String time = bean.getCreateTime();
		// Only a time with at least 16 characters is cut and formatted; for example, a
		// 19-character value keeps characters 0 to 15, while a null or shorter value is shown as
		// it is.
		return new CharSequence[] {bean.getNickName(), mark(bean.getContent()),
				time != null && time.length() >= 16 ? DateTransform.getTime(time.substring(0, 16)) : time};
	}

	private CharSequence mark(String content) {
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
			return content;
		}
		SpannableString text = new SpannableString(content);
		// Each search resumes after the end of the last match, so matches never overlap: content
		// "aaaa" with key "aa" gets spans at 0 and 2. Every match gets its own span object.
		for (int at = content.indexOf(key); at >= 0; at = content.indexOf(key, at + key.length())) {
			text.setSpan(new ForegroundColorSpan(Color.parseColor("#FD9E44")), at, at + key.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}
}

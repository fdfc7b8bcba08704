/*
 * Binds Letter items into three-column list rows through TextRowsAdapter.
 */
package com.syralio.ling.entity;

import android.support.v4.app.FragmentActivity;

import com.syralio.ling.R;
import com.syralio.ling.base.TextRowsAdapter;

import java.util.List;

/**
 * 站内信列表：第 0 行为标题行（setTitle 传入的栏目名），其后每行一封信
 */
public class OutboxFragmentAdapter extends TextRowsAdapter<Letter> {

	public OutboxFragmentAdapter(FragmentActivity context, List<Letter> list) {
		super(context, list, R.layout.list_three_column_item, R.id.tv_column1, R.id.tv_column2, R.id.tv_column3);
	}

	/**
	 * Returns sender, title and send time in the same order as the three column ids passed to the
	 * superclass constructor.
	 */
	@Override
	protected CharSequence[] texts(Letter letter) {
		return new CharSequence[] {letter.getSender(), letter.getTitle(), letter.getSendTimer()};
	}
}

/*
 * Text rows for province, city and district lists; each row shows the map's "name" value.
 */
package com.syralio.ling.custom.fragment.house;

import android.support.v4.app.FragmentActivity;

import com.syralio.ling.R;
import com.syralio.ling.base.TextRowsAdapter;

import java.util.List;
import java.util.Map;

/**
 * 省、市、区选择列表：每行显示条目的 "name"。
 */
public class CityAdapter extends TextRowsAdapter<Map<String, Object>> {

	public CityAdapter(List<Map<String, Object>> list, FragmentActivity mContext) {
		super(mContext, list, R.layout.list_item, R.id.listtext);
	}

	@Override
	protected CharSequence[] texts(Map<String, Object> item) {
		// String.valueOf turns a missing name into the text "null" instead of failing.
		return new CharSequence[] {String.valueOf(item.get("name"))};
	}
}

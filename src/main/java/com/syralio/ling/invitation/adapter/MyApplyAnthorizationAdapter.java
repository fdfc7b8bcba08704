/*
 * Shows authorization applications, read from server maps, as three-text rows through
 * TextRowsAdapter. The rows hold the resident name with phone, the address and the creation time.
 */
package com.syralio.ling.invitation.adapter;

import android.content.Context;

import com.syralio.ling.R;
import com.syralio.ling.base.TextRowsAdapter;

import java.util.List;
import java.util.Map;

/**
 * 功能：我申请的授权列表适配器（行的键与服务器字段同名）
 */
public class MyApplyAnthorizationAdapter extends TextRowsAdapter<Map<String, Object>> {

	public MyApplyAnthorizationAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.item_my_apply_anthorization, R.id.tv_resident_name, R.id.tv_authorize_address,
				R.id.tv_create_time);
	}

	public void setlist(List<Map<String, Object>> list_data) {
		setData(list_data);
	}

	@Override
	protected CharSequence[] texts(Map<String, Object> map) {
		// Concatenation prints a missing name or phone as "null"; name "A" and phone "1" give "A
		// 1", with two spaces between.
		return new CharSequence[] {map.get("residentName") + "  " + map.get("residentMobileNumber"),
				String.valueOf(map.get("authorizeAddress")), String.valueOf(map.get("createTime"))};
	}
}

package com.syralio.ling.invitation.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 通讯录联系人名的自动补全列表
 */
public class ContactArrayAdapter<T> extends ArrayAdapter<T> {

	public ContactArrayAdapter(Context context, int resource, T[] objects) {
		super(context, resource, objects);
	}
}

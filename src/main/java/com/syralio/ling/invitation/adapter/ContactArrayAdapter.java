/*
 * Adds nothing to ArrayAdapter: each array element appears as its toString() text in the given row
 * resource.
 */
package com.syralio.ling.invitation.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 通讯录联系人姓名的下拉提示。
 */
public class ContactArrayAdapter<T> extends ArrayAdapter<T> {

	public ContactArrayAdapter(Context context, int resource, T[] objects) {
		super(context, resource, objects);
	}
}

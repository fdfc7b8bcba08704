/*
 * Builds one list row per map, showing only its "costName" value in R.id.listtext of
 * R.layout.list_item; the activity and layout are passed to TextRowsAdapter, and texts() supplies
 * the single value.
 */
package com.syralio.ling.propertyservices.adapter;

import android.support.v4.app.FragmentActivity;

import com.syralio.ling.R;
import com.syralio.ling.base.TextRowsAdapter;

import java.util.List;
import java.util.Map;

/**
 * 服务类型选择列表：每行显示 costName
 */
public class ContactPropertyAdapter extends TextRowsAdapter<Map<String, String>> {

    public ContactPropertyAdapter(FragmentActivity activity, List<Map<String, String>> list) {
        super(activity, list, R.layout.list_item, R.id.listtext);
    }

    @Override
    protected CharSequence[] texts(Map<String, String> item) {
        // A map without "costName" gives null here, because this adapter does not replace null
        // with an empty string.
        return new CharSequence[] {item.get("costName")};
    }
}

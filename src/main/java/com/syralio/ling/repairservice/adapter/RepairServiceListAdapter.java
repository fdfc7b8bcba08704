/*
 * Fills one repair-record row per map, with four texts in the order cost name, status label,
 * content and receive time. Each value goes through text(), which turns a missing value or the
 * literal text "null" into an empty string. The status code is then mapped by status(). setlist
 * replaces the rows through setData.
 */
package com.syralio.ling.repairservice.adapter;

import android.content.Context;

import com.syralio.ling.R;
import com.syralio.ling.base.TextRowsAdapter;

import java.util.List;
import java.util.Map;

/**
 * 报修记录列表：类型、处理状态、内容、报修时间
 */
public class RepairServiceListAdapter extends TextRowsAdapter<Map<String, Object>> {

    public RepairServiceListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list, R.layout.repair_service_list_item, R.id.tv_cost_name, R.id.tv_status, R.id.tv_content,
                R.id.tv_time);
    }

    /**
     * Lets callers swap in a new record list and just forwards it to setData.
     */
    public void setlist(List<Map<String, Object>> list) {
        setData(list);
    }

    @Override
    protected CharSequence[] texts(Map<String, Object> item) {
        // The array order must match the view ids given to super: tv_cost_name, tv_status,
        // tv_content, tv_time.
        return new CharSequence[] {text(item, "costName"), status(text(item, "serviceStatus")),
                text(item, "serviceContent"), text(item, "receiveTime")};
    }

    private static String text(Map<String, Object> item, String key) {
        Object value = item.get(key);
        // The literal string "null" is also shown as empty, so a value stored as that text never
        // appears in the row.
        return value == null || "null".equals(value) ? "" : value.toString();
    }

    /** 0 未处理，1 处理中，2-4 已处理，6 已取消 */
    private static String status(String code) {
        // code is never null here because text() returns "" instead; codes with no case, such as
        // "5" or "", are shown unchanged, so a missing serviceStatus shows an empty status.
        switch (code) {
            case "0":
                return "未处理";
            case "1":
                return "处理中";
            case "2":
            case "3":
            case "4":
                return "已处理";
            case "6":
                return "已取消";
            default:
                return code;
        }
    }
}

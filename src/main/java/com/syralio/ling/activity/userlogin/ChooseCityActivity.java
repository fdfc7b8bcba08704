/*
 * Shows the city list fetched through WizardAPI and acts on a tap according to propertyMode.
 * onCreate binds a SimpleAdapter to cityList and requests the data with this activity as callback,
 * and requestSuccess refills the list in place. In select mode a tap returns the city. Otherwise
 * it starts ChoosePropertyActivity for a result and closes once that reports success.
 */
package com.syralio.ling.activity.userlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.VolleyError;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.volley.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择城市。propertyMode 为 "property_select" 时把所选城市（id、name）返回给调用页面；
 * 为 "property_switch" 时接着打开该城市的小区列表，选好小区后切换到该小区。
 */
public class ChooseCityActivity extends VolleyBaseActivity implements AdapterView.OnItemClickListener {

    private static final int CHOOSE_PROPERTY = 1;
    /**
     * This is the adapter's backing list, so it must be changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private final ArrayList<Map<String, String>> cityList = new ArrayList<>();
    private SimpleAdapter adapter;
    private String propertyMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_list);
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        HeaderBar.createCommomBack(this, "选择城市", getString(R.string.back), this);
        propertyMode = getIntent().getStringExtra("propertyMode");

        ListView listView = (ListView) findViewById(R.id.lv_choose);
        // Each row maps the "city" key to the name view; "cityCode" stays in the same map for the
        // tap handler.
        adapter = new SimpleAdapter(this, cityList, R.layout.listitem_community,
                new String[]{"city"}, new int[]{R.id.h_smallCommunityName});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The dialog stays up until requestSuccess or requestError dismisses it.
        showprocessdialog();
        WizardAPI.getChineseAllCity(this, "", this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, String> city = cityList.get(position);
        // Any mode other than "property_select", including a missing one, goes on to the community
        // list and passes the mode along.
        if ("property_select".equals(propertyMode)) {
            Intent data = new Intent();
            data.putExtra("id", city.get("cityCode"));
            data.putExtra("name", city.get("city"));
            setResult(RESULT_OK, data);
            finish();
        } else {
            Intent intent = new Intent(this, ChoosePropertyActivity.class);
            intent.putExtra("propertyMode", propertyMode);
            intent.putExtra("id", city.get("cityCode"));
            intent.putExtra("name", city.get("city"));
            // ChoosePropertyActivity sets RESULT_OK only after switching the community, which is
            // what onActivityResult waits for.
            startActivityForResult(intent, CHOOSE_PROPERTY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 小区已切换，城市列表随之关闭
        if (requestCode == CHOOSE_PROPERTY && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void requestSuccess(JSONObject response, int tag) {
        dismissdialog();
        try {
            if ("0".equals(response.getString("result"))) {
                JSONArray list = response.getJSONArray("list");
                // Clearing first keeps a repeated response from doubling the rows. A missing field
                // ends parsing in the catch, where it is only logged.
                cityList.clear();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("cityCode", item.getString("cityCode"));
                    map.put("city", item.getString("city"));
                    cityList.add(map);
                }
                adapter.notifyDataSetChanged();
            } else {
                // A non-zero result shows the server's message instead of changing the list.
                ToastUtils.showToast(mContext, response.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestError(VolleyError error, int tag) {
        // Failures also close the dialog, then show the text VolleyErrorHelper derives from the
        // error.
        dismissdialog();
        showErrortoast(VolleyErrorHelper.getMessage(error, mContext));
    }
}

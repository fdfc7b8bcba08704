/*
 * Shows the user's saved delivery addresses in a paged pull-to-refresh list and lets the user add,
 * edit, delete or mark one as default. Loading goes through getShdz, which sends the shared page
 * field along with the community code and phone from mSession. requestSuccess fills listAll for
 * code 48 and reloads after a delete for code 49. Adding and editing open AddShdzActiivty, and
 * onResume reloads from page 1 when the user comes back. Marking a default changes only the items
 * in memory.
 */
package com.syralio.ling.find.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.find.adapter.ManageShdzAdapter;
import com.syralio.ling.find.model.ShdzInfo;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.HeaderBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理收货地址
 */
public class ManageShdzActivity extends VolleyBaseActivity {

    private static String TAG = "=== ManageShdzActivity =";

    private TextView right;
    private Button add;

    private PullToRefreshListView listView;
    private ManageShdzAdapter adapter;

    private int page = 1;
    /**
     * Page count from the last address reply; pull-up fetches only while it exceeds page.
     */
    private int totalPage = 0;

    /**
     * Backing rows handed to the adapter: replaced on page 1, appended on later pages.
     */
    private List<ShdzInfo.ListBean> listAll = new ArrayList<ShdzInfo.ListBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shdz);
        initWidget();
        initData();
        getShdz();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads on every resume, so addresses added or edited in AddShdzActiivty show
        // on return, from the first page. On first launch, onCreate and onResume each send a
        // request.
        page = 1;
        getShdz();
    }

    private void initWidget() {
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color); /// 设置状态栏颜色
        HeaderBar bar = HeaderBar.createCommomBack(this, "管理收货地址", "", this);
        setActivityHeaderStyle(bar);
        // Kept so the right header text can be cleared when it is tapped.
        right = bar.getTextViewRight();
        add = findViewById(R.id.add);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(this);
        listView = findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initData() {
        adapter = new ManageShdzAdapter(this, listAll);
        listView.setAdapter(adapter);
        adapter.setCheckMorenAddressInterface(new ManageShdzAdapter.CheckMorenAddressInterface() {
            @Override
            public void checked(int position, CheckBox ck) {
                // Every item is unmarked before the tapped one is marked, so at most one of the
                // adapter's items is default; no request is sent here.
                for (int i = 0; i < adapter.getCount(); i++) {
                    ShdzInfo.ListBean item = (ShdzInfo.ListBean) adapter.getItem(i);
                    item.setMoren(false);
                }
                ShdzInfo.ListBean item = (ShdzInfo.ListBean) adapter.getItem(position);
                item.setMoren(true);
                adapter.notifyDataSetChanged();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // totalPage goes back to 0 so pull-up does nothing until the first-page reply sets
                // it again.
                page = 1;
                totalPage = 0;
                getShdz();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (totalPage > page) {
                    page++;
                    getShdz();
                }
            }
        });

        adapter.setEditInterface(new ManageShdzAdapter.EditInterface() {
            @Override
            public void edit(int position) {
                ShdzInfo.ListBean item = (ShdzInfo.ListBean) adapter.getItem(position);
                Intent intent = new Intent(ManageShdzActivity.this, AddShdzActiivty.class);
                Bundle bundle = new Bundle();
                // The tapped address goes in under the ListBean key; the add button opens the same
                // screen without this extra.
                bundle.putParcelable("ListBean", item);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        adapter.setDeleteInterface(new ManageShdzAdapter.DeleteInterface() {
            @Override
            public void delete(int position) {
                ShdzInfo.ListBean item = (ShdzInfo.ListBean) adapter.getItem(position);
                // Only the address id is sent; the list is refreshed when the delete reply
                // arrives.
                deleteShdz(item.getId());
            }
        });
    }

    /**
     * 获取地址
     */
    private void getShdz() {
        // Each call sends the current page as a string, so callers set page before calling.
        WizardAPI.getAllAddress(this, mSession.getSmallCommunityCode(), mSession.getRegisterMobile(), String.valueOf(page), this);
    }

    /**
     * 删除地址
     */
    private void deleteShdz(String id) {
        WizardAPI.removeAddress(this, id, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.tv_right:
                right.setText("");
                break;
            case R.id.add:
                startActivity(new Intent(ManageShdzActivity.this, AddShdzActiivty.class));
                break;
        }
    }

    @Override
    public void requestSuccess(JSONObject data, int requestCode) throws JSONException {
        super.requestSuccess(data, requestCode);
        // The refresh is completed for every reply, including delete replies and failed results.
        listView.onRefreshComplete();
        switch (requestCode) {
            case 48:        // 获取收货地址
                if (data.getString("result").equals("0")) {
                    ShdzInfo shdzInfo = GsonUtil.getBean(data.toString(), ShdzInfo.class);
                    // The page count arrives as a string and is parsed; example: pageNum "2" while
                    // on page 2 leaves only pull-down enabled.
                    totalPage = Integer.parseInt(shdzInfo.getPageNum());
                    if (totalPage <= page) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    if (shdzInfo != null) {
                        // The first page replaces the whole list; later pages are appended to it.
                        if (page == 1) {
                            listAll.clear();
                        }
                        listAll.addAll(shdzInfo.getList());
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 49:        // 删除地址
                if (data.getString("result").equals("0")) {
                    // The toast shows the message text carried in the reply.
                    Toast.makeText(mContext, data.getString("message"), Toast.LENGTH_SHORT).show();
                    // After a successful delete, the list is fetched again from the first page so
                    // the removed row disappears.
                    page = 1;
                    getShdz();
                }
                break;
        }
    }
}

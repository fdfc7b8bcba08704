/*
 * Lists the user's saved addresses page by page and returns the tapped one to the caller. getShdz
 * requests the current page; requestSuccess either replaces the list (page 1) or appends to it,
 * and uses the total page count to decide whether pulling up may load more. Tapping a row puts the
 * address in the result Intent as a Parcelable under listBean with result code 3001 and finishes.
 * The header's right button opens ManageShdzActivity.
 */
package com.syralio.ling.find.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.find.adapter.ShdzAdapter;
import com.syralio.ling.find.model.ShdzInfo;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.HeaderBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShdzActivity extends VolleyBaseActivity {
    private static String TAG = "=== ShdzActivity =";
    private PullToRefreshListView listView;

    private ShdzAdapter adapter;

    /**
     * page is the 1-based page to request; totalPage comes from pageNum in the last reply and is 0
     * until then.
     */
    private int page = 1;
    private int totalPage = 0;
    private List<ShdzInfo.ListBean> listAll = new ArrayList<>();
    private TextView right;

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
        // Reloads from the first page when returning from ManageShdzActivity. On first start it
        // runs right after onCreate's call as well.
        page = 1;
        getShdz();
    }

    private void initWidget(){
        //设置状态栏的颜色
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        //设置标题
        HeaderBar headerBar = HeaderBar.createCommomBack(this, "收货地址", "", "管理", this);
        setActivityHeaderStyle(headerBar);
        right = headerBar.getTextViewRight();

        listView = (PullToRefreshListView)findViewById(R.id.listView);
        // Both pull directions start enabled; requestSuccess narrows this to pull-down once the
        // last page is loaded.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

    }

    private void initData(){
        adapter = new ShdzAdapter(this, listAll);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include one leading row before the address data, so the adapter index
                // is position - 1.
                ShdzInfo.ListBean bean = adapter.getItem(position - 1);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("listBean",bean);
                intent.putExtras(bundle);
                // 3001 is the result code OrderDetailActivity checks before reading listBean.
                setResult(3001, intent);
                finish();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1, and the page-1 reply replaces the list.
                page = 1;
                totalPage = 0;
                getShdz();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-up requests a further page only while one exists; for example, on page 2 of
                // 3 it loads page 3.
                if (totalPage > page) {
                    page++;
                    getShdz();
                }
            }
        });

        for(int i=0;i<adapter.getCount();i++){
            RelativeLayout r = (RelativeLayout) listView.getChildAt(i).findViewById(R.id.r);
            r.setVisibility(View.GONE);
        }

    }

    private void getShdz(){

        // Requests the current page for the session's community code and registered mobile.
        WizardAPI.getAllAddress(this,mSession.getSmallCommunityCode(),mSession.getRegisterMobile(),
                String.valueOf(page),this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_left:
                finish();
                break;

            case R.id.tv_right:
                startActivity(new Intent(this,ManageShdzActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void requestSuccess(JSONObject response, int urlId) throws JSONException {
        super.requestSuccess(response,urlId);
        switch (urlId){
            case 48:
                // The refresh indicator is stopped before the result check, so it also stops when
                // the result is not "0".
                listView.onRefreshComplete();
                if("0".equals(response.getString("result"))){
                    ShdzInfo info = GsonUtil.getBean(response.toString(), ShdzInfo.class);
                    totalPage = Integer.parseInt(info.getPageNum());
                    // When the loaded page is the last one, e.g. page 3 of 3, only pull-down stays
                    // enabled.
                    if (totalPage <= page){
                        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    if(info != null){
                        // Page 1 replaces the list, and later pages are appended to it.
                        if (page == 1) {
                            listAll.clear();
                        }
                        listAll.addAll(info.getList());
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            default:
                break;

        }
    }
}

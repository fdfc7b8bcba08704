/*
 * Lists a product's reviews, filtered by rating type and loaded page by page into a
 * pull-to-refresh list. The product id comes from the "productId" extra, and the radio group picks
 * type. Every load goes through requestComment with the shared type and page fields.
 * requestSuccess handles each reply without checking its request code: it clears listAll on page
 * 1, appends the new page and sets the list's pull mode from the page count, or shows the no-data
 * view when result is not "0".
 */
package com.syralio.ling.find.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.find.adapter.EvaluationAdapter;
import com.syralio.ling.find.model.Evaluation;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class EvaluationActivity extends VolleyBaseActivity implements RadioGroup.OnCheckedChangeListener{

    private RadioGroup group;
    private PullToRefreshListView listView;
    private FrameLayout noData;
    private EvaluationAdapter adapter;

    private String productId = "";
    private int page = 1;
    private int totalPage = 0;
    private String type = "2";   // 评论类型 2：好评、3：中评；4：差评。

    /**
     * Backing rows handed to the adapter; each change to them is followed by notifyDataSetChanged.
     */
    private List<Evaluation.ListBean> listAll = new ArrayList<Evaluation.ListBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initWidget();
        getBundle();
        initData();
        // The first load uses the default type 2 and page 1.
        requestComment(type,page);
    }

    private void initWidget() {
        HeaderBar bar = HeaderBar.createCommomBack(this, "评价","",this);
        setActivityHeaderStyle(bar);
        group = findViewById(R.id.group);
        listView = findViewById(R.id.listView);
        noData = findViewById(R.id.not_data);

        group.setOnCheckedChangeListener(this);
    }

    private void initData() {
        adapter = new EvaluationAdapter(this, listAll);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // totalPage goes back to 0 so pull-up stays idle until the refreshed first page
                // reports its count.
                page = 1;
                totalPage = 0;
                requestComment(type, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up fetches only while more pages remain; with pageNum 2 and page 2, nothing
                // is sent.
                if (totalPage > page) {
                    page++;
                    requestComment(type, page);
                }
            }
        });
    }

    private void getBundle(){
        productId = getIntent().getStringExtra("productId");
    }

    private void requestComment(String TY, int pages){
        // #评论类型 2：好评、3：中评；4：差评
        JSONObjectUtil util = new JSONObjectUtil();
        try {
            util.put("pid", productId);
            // flag is always P; only type and page change between calls.
            util.put("flag", "P");
            util.put("type",TY);
            util.put("page",String.valueOf(pages));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WizardAPI.getComment(this, util, this);
        // The dialog is shown after the request is handed off and is closed in requestSuccess.
        showprocessdialog(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_head_left) {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id outside the three buttons keeps the previous type but still reloads from page 1.
        switch (checkedId) {
            case R.id.hao:
                type = "2";
                break;
            case R.id.zhong:
                type = "3";
                break;
            case R.id.cha:
                type = "4";
                break;
        }
        // A new type starts again from the first page.
        page = 1;
        totalPage = 0;
        requestComment(type,page);
    }

    @Override
    public void requestSuccess(JSONObject data, int requestCode) throws JSONException {
        super.requestSuccess(data, requestCode);
        dismissdialog();
        // On the first page the list is emptied and redrawn before the result is checked. A failed reply therefore
        // leaves nothing behind the empty view.
        if (page == 1) {
            listAll.clear();
        }
        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
        if(data.getString("result").equals("0")){
            listView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            Evaluation ev = GsonUtil.getBean(data.toString(), Evaluation.class);
            List<Evaluation.ListBean> list = ev.getList();
            // totalPage takes the reply's pageNum, which drives both the pull mode below and the
            // pull-up check.
            totalPage = ev.getPageNum();
            // Example: pageNum 4 while on page 4 leaves only pull-down enabled; on page 1 both
            // directions stay on.
            if (totalPage <= page) {
                listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            } else {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            listAll.addAll(list);
            adapter.notifyDataSetChanged();
        }else {
            listView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }
    }


}

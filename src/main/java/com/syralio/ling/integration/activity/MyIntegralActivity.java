/*
 * Shows the user's points total and a paged history of point records. The total comes from the
 * "sumIntegral" intent extra. The history is fetched with the registered mobile number and the
 * current page, and Gson parses replies with request id 77 into IntegralListBean. Pull-to-refresh
 * resets page to 0 and sets isUp, so the reply replaces the list. Load-more clears isUp and
 * advances page, so the reply is appended. listBeans is the same list object the adapter reads,
 * which lets appends show after notifyDataSetChanged.
 */
package com.syralio.ling.integration.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.RequestListener;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.integration.adapter.MyIntegralListAdapter;
import com.syralio.ling.integration.bean.IntegralListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyIntegralActivity extends VolleyBaseActivity implements RequestListener<JSONObject>,
		XRecyclerView.LoadingListener {

	private TextView tvIntegralNum;
	private int  height;
	private XRecyclerView xRvIntegralList;
	private FrameLayout notData;
	private int page = 0;
	private List<IntegralListBean.ListBean> listBeans=new ArrayList<>();
	private MyIntegralListAdapter listAdapter;
	private LinearLayout view;
	/**
	 * Page count reported by the last successful reply; onLoadMore stops requesting once page
	 * reaches it.
	 */
	private int totalPage;
	/**
	 * True for a refresh reply, which replaces the list; false for a load-more reply, which
	 * appends to it.
	 */
	private boolean isUp=false;
	private RelativeLayout rlHead;
	private int mDistanceY;
	private int stateHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		initView();
		initData();
	}

	private void initData() {
		// Runs again on every refresh and load-more, so the total is re-read from the intent extra
		// each time, never from the reply.
		String tvIntegralnum = getIntent().getStringExtra("sumIntegral");
		tvIntegralNum.setText(tvIntegralnum);
		String id = mSession.getRegisterMobile();
		WizardAPI.getIntegralList(mContext,id,""+page,this);
	}

	private void initView() {
		xRvIntegralList = (XRecyclerView) findViewById(R.id.xrv_integral);
		tvIntegralNum = (TextView) findViewById(R.id.tv_integral_num);
		rlHead = (RelativeLayout) findViewById(R.id.rl_head);
		notData = (FrameLayout) findViewById(R.id.not_data);
		ImageView imageView = (ImageView) findViewById(R.id.img_back);
		imageView.setOnClickListener(this);



		xRvIntegralList.setLayoutManager(new LinearLayoutManager(mContext));
		xRvIntegralList.setLoadingListener(this);
		listAdapter = new MyIntegralListAdapter(listBeans);
		xRvIntegralList.setAdapter(listAdapter);
	}

	@Override
	public void requestSuccess(JSONObject response, int httpRequestId) {
		try {
			// Responses without a result field or with a result other than "0" only stop the
			// indicators; responses with another id are dropped.
			if(response.has("result")&&httpRequestId==77){
				if ("0".equals(response.getString("result"))){
					Gson gson = new Gson();
					IntegralListBean listBean = gson.fromJson(response.toString(), IntegralListBean.class);
					totalPage = listBean.getPage();
					List<IntegralListBean.ListBean> list = listBean.getList();
					// Visibility depends only on the page just received, not on rows already
					// shown.
					if (list.size()==0){
						notData.setVisibility(View.VISIBLE);
					}else {
						notData.setVisibility(View.GONE);
					}
					if (isUp){
						// Reassigning listBeans and handing it to updateData keeps the activity
						// and adapter pointing at the same list object for later appends.
						listBeans=list;
						listAdapter.updateData(listBeans);
						xRvIntegralList.refreshComplete();
					}else {
						listBeans.addAll(list);
						listAdapter.notifyDataSetChanged();
						xRvIntegralList.loadMoreComplete();
					}
				}else {
					xRvIntegralList.refreshComplete();
					xRvIntegralList.loadMoreComplete();
				}
			}else if (httpRequestId==77){
				xRvIntegralList.refreshComplete();
				xRvIntegralList.loadMoreComplete();
			}
		} catch (Exception e) {
			Toast.makeText(mContext, "请求出错！请稍后再试！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	public void requestError(VolleyError error, int httpRequestId) {
		xRvIntegralList.refreshComplete();
		xRvIntegralList.loadMoreComplete();
		// A failed load-more rolls page back, so the next load-more asks for the same page again.
		// A failed refresh already sits at page 0.
		if (!isUp && page > 0) {
			page--;
		}
		Toast.makeText(mContext, "请求出错！请稍后再试！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRefresh() {
		page=0;
		isUp=true;
		initData();
	}

	@Override
	public void onLoadMore() {
		    isUp=false;
			// Example: with totalPage 3, successive load-mores request pages 1, 2 and 3. The next
			// one shows the footer text and stops.
			if (totalPage > page) {
				page++;
				initData();
			} else {
				xRvIntegralList.setFootViewText("加载完成！", "加载完成！");
				xRvIntegralList.setNoMore(true);
			}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.img_back:
				this.finish();
				break;
		}
	}
}

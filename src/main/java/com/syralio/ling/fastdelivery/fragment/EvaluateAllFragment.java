/*
 * Shows a paged, pull-to-refresh list of product reviews for the product and source held by the
 * hosting FastDeliveryEvaluateActivity. loadEvaluate records the requested page and sends it with
 * the type from getType, which subclasses override; requestSuccess clears the list on page 1,
 * appends the returned items and asks the activity to update the tab counts. The fields page and
 * totalPage, shared between the refresh listener and the reply handler, decide whether pulling up
 * loads more.
 */
package com.syralio.ling.fastdelivery.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.fastdelivery.activity.FastDeliveryEvaluateActivity;
import com.syralio.ling.fastdelivery.adapter.EvaluateAdapter;
import com.syralio.ling.fastdelivery.vo.EvaluateVo;
import com.syralio.ling.util.JSONObjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评价列表（全部）。好评、中评、差评三页是它的子类，只换评价类型。
 * 商品和评价来源（flag）取自所在的 FastDeliveryEvaluateActivity；应答中的各类条数刷新页签。
 */
public class EvaluateAllFragment extends VolleyBaseFragment {

	private PullToRefreshListView lvEvaluate;
	private EvaluateAdapter adapter;
	private List<EvaluateVo> evaluateList = new ArrayList<>();
	/**
	 * Page last requested, starting at 1; it is set before the reply arrives, so requestSuccess
	 * uses it to tell a refresh from a load-more.
	 */
	private int page = 1;
	/**
	 * Total pages from the last reply; it stays 0 until a reply arrives, which blocks pull-up
	 * loading.
	 */
	private int totalPage = 0;

	public static Fragment getInstant() {
		return new EvaluateAllFragment();
	}

	/** 评价类型：1 全部、2 好评、3 中评、4 差评 */
	String getType() {
		return "1";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.common_list, container, false);
		lvEvaluate = (PullToRefreshListView) v.findViewById(R.id.pullToRefreshListView);
		adapter = new EvaluateAdapter(getActivity(), evaluateList);
		lvEvaluate.setAdapter(adapter);
		// BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
		lvEvaluate.setMode(PullToRefreshBase.Mode.BOTH);
		lvEvaluate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadEvaluate(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with 3 total pages and page 2, pulling up requests page 3; at page 3 it
				// only ends the refresh animation.
				if (totalPage > page) {
					loadEvaluate(page + 1);
				} else {
					lvEvaluate.onRefreshComplete();
				}
			}
		});
		loadEvaluate(1);
		return v;
	}

	private void loadEvaluate(int page) {
		this.page = page;
		// The cast requires the host to be FastDeliveryEvaluateActivity; any other host fails
		// here.
		FastDeliveryEvaluateActivity activity = (FastDeliveryEvaluateActivity) getActivity();
		JSONObjectUtil util = new JSONObjectUtil();
		try {
			util.put("pid", activity.productId);
			util.put("flag", activity.flag);
			util.put("type", getType());
			util.put("page", String.valueOf(page));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WizardAPI.getComment(activity, util, this);
	}

	@Override
	public void requestSuccess(JSONObject result, int tag) {
		super.requestSuccess(result, tag);
		// A reply arriving after the fragment is detached is dropped, since getActivity is null
		// and the views may be gone.
		if (getActivity() == null) {
			return;
		}
		lvEvaluate.onRefreshComplete();
		if (!"0".equals(result.optString("result"))) {
			showErrortoast();
			return;
		}
		if (page == 1) {
			evaluateList.clear();
		}
		// optInt returns 0 when pageNum is missing, which disables further pull-up loads.
		totalPage = result.optInt("pageNum");
		JSONArray list = result.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			EvaluateVo vo = new EvaluateVo();
			vo.setEvalManHead(item.optString("head"));
			vo.setEvalManName(item.optString("uname"));
			vo.setEvalContent(item.optString("content"));
			vo.setEvalTime(item.optString("time"));
			vo.setEvalSpecContent(item.optString("spec"));
			evaluateList.add(vo);
		}
		adapter.notifyDataSetChanged();
		JSONObject count = result.optJSONObject("count");
		if (count != null) {
			((FastDeliveryEvaluateActivity) getActivity()).refreshTabNum(count.optString("all"), count.optString("good"),
					count.optString("middle"), count.optString("bad"));
		}
	}

	@Override
	public void requestError(VolleyError error, int tag) {
		super.requestError(error, tag);
		if (lvEvaluate != null) {
			lvEvaluate.onRefreshComplete();
		}
	}
}

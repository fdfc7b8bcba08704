/*
 * Lists five fixed project status categories and opens ProjectingActivity filtered by the tapped
 * one. getData builds rows in memory with a "title" key, which SimpleAdapter maps to the tip_title
 * view of each list_next_item row. onItemClick turns the tapped row's position into a one-element
 * integer list passed as the "filter" extra, so the row order in getData sets the filter values.
 */
package com.syralio.ling.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.HeaderBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectClassActivity extends VolleyBaseActivity implements
		AdapterView.OnItemClickListener {
	HeaderBar mHeaderBar;
	PullToRefreshListView mPullToRefreshListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_header_with_list);
		mHeaderBar = HeaderBar.createCommomBack(this, "项目分类",
				getString(R.string.money_maker), this);

		mPullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.pullToRefreshListView);

		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.list_next_item, new String[] { "title" },
				new int[] { R.id.tip_title });
		mPullToRefreshListView.setAdapter(adapter);
		mPullToRefreshListView.setOnItemClickListener(this);
	}

	/**
	 * The order is in progress, under review, repaying, fully repaid and revoked; because
	 * onItemClick derives the filter from position, reordering these rows changes the value sent
	 * for each title.
	 */
	private List<Map<String, Object>> getData() {

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "进行中的项目");
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", "审核中的项目");
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", "还款中的项目");
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("title", "已还完的项目");
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("title", "已撤销的项目");

		data.add(map);
		data.add(map1);
		data.add(map2);
		data.add(map3);
		data.add(map4);
		return data;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ProjectingActivity.class);
		// The extra is an integer list holding one value, e.g. tapping the third row (repaying)
		// gives position 2 and filter [3].
		ArrayList<Integer> filter = new ArrayList<Integer>();
		// item的position从0开始计数，参数传+1后的结果
		filter.add(position + 1);
		intent.putIntegerArrayListExtra("filter", filter);
		startActivity(intent);

	}
}

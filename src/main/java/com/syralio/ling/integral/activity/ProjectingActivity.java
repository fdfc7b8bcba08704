/*
 * Lists investment projects whose status is in an allowed set. onCreate wires a pull-to-refresh
 * list to a MoneyTreeAdapter, reads the allowed codes from the "filter" intent extra and starts
 * the request. requestSuccess parses the "data" array, keeps matching projects and posts them
 * through a Handler, whose callback calls setData to replace the rows. Tapping a row opens
 * ProjectDetailsActivity with that project in the "project" extra.
 */
package com.syralio.ling.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.RequestListener;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.entity.InvestmentProgject;
import com.syralio.ling.integral.adapter.MoneyTreeAdapter;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectingActivity extends VolleyBaseActivity implements RequestListener<JSONObject>, AdapterView.OnItemClickListener {
	
    private HeaderBar mHeaderBar;
	private PullToRefreshListView mPullToRefreshListView;
	
	/**
	 * Backing list handed to the adapter; setData clears and refills this same object, so after a
	 * refresh it holds the rows shown.
	 */
	List<InvestmentProgject> list_progjecting = new ArrayList<InvestmentProgject>();
	
	MoneyTreeAdapter mAdapter;
	
	private TextView tv_msg;
	/**
	 * Status codes a project must have to be listed; without a "filter" extra this stays empty and
	 * every project is left out.
	 */
	private ArrayList<Integer> filters = new ArrayList<Integer>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_header_with_list);
        mHeaderBar = HeaderBar.createCommomBack(this, getString(R.string.projects_list), getString(R.string.investment_account), this);
        mPullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pullToRefreshListView);
        mAdapter = new MoneyTreeAdapter(this, list_progjecting);
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnItemClickListener(this);
        
        tv_msg = (TextView) this.findViewById(R.id.tv_msg);
        
        ArrayList<Integer> intent_filters = this.getIntent().getIntegerArrayListExtra("filter");
        if (intent_filters != null)
        	filters.addAll(intent_filters);
        
        WizardAPI.getMoneyTreeProjecting(this, this);
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void requestSuccess(JSONObject result, int requestCode) {
		try {
			JSONArray ja = result.getJSONArray("data");
			List<InvestmentProgject> list = JSONObjectUtil.getInvestmentProgject(ja.toString());
			List<InvestmentProgject> listToBeAdded = new ArrayList<InvestmentProgject>();
			
			for (InvestmentProgject progject : list) {
				// A status that is not a number throws NumberFormatException, which abandons the
				// whole response, so nothing is posted for that request.
				int status = Integer.parseInt(progject.getStatus());
				// With filters [1, 3] and projects whose statuses are "1", "2" and "3", the first
				// and third are kept.
				if (filters.contains(status))
					listToBeAdded.add(progject);
			}
			
			// Posting through the Handler makes setData and its notifyDataSetChanged run on the
			// thread that created the Handler, the activity's main thread.
			Message msg = handler.obtainMessage();
			msg.what = TAG_REFRESH;
			msg.obj = listToBeAdded;
			handler.sendMessage(msg);
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static final int TAG_REFRESH = 0x100;
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TAG_REFRESH) {
				List<InvestmentProgject> list = (List<InvestmentProgject>) msg.obj;
				mAdapter.setData(list);
			}
		};
	};

	@Override
	public void requestError(VolleyError error, int requestCode) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One is subtracted because the pull-to-refresh list counts its header row ahead of the
		// data, so the first project arrives at position 1.
		InvestmentProgject investmentProject = (InvestmentProgject) mAdapter.getItem(position - 1);
		Intent intent = new Intent(this, ProjectDetailsActivity.class);
		intent.putExtra("project", investmentProject);
		this.startActivity(intent);
	}
}

/*
 * Lists the user's financial records and opens a detail screen for a tapped row. onCreate attaches
 * an adapter holding an empty list plus a header record of column labels, then starts a WizardAPI
 * request with this activity as listener. A reply tagged 18 is parsed and posted to mHandler,
 * which passes the records to the adapter on the main thread.
 */
package com.syralio.ling.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.RequestListener;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.entity.FinancialRecords;
import com.syralio.ling.integral.adapter.FinancialRecordsAdapter;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财务记录
 */
public class FinancialRecordsActivity extends VolleyBaseActivity implements RequestListener<JSONObject>,CustomListView.MyOnItemClickListener{
	/**
	 * Message code mHandler uses to recognise a freshly loaded record list.
	 */
	public static final int TAG_REFRESH = 0x0100;
	CustomListView mListView;
	HeaderBar mHeaderBar;
	FinancialRecordsAdapter mAdapter;
	/**
	 * Bound to the thread that creates the activity, so handleMessage may touch the adapter and
	 * list view.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TAG_REFRESH:
				List<FinancialRecords> items = (List<FinancialRecords>) msg.obj;
				mAdapter.setData(items);
				// Setting the adapter again makes the list rebuild its rows from the new data.
				mListView.setAdapter(mAdapter);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial_record);
		mHeaderBar = HeaderBar.createCommomBack(this,
				getString(R.string.finanical_records),
				getString(R.string.investment_account), this);
		mListView = (CustomListView) findViewById(R.id.list_financia_records);
		// Header row shown first in the list, labelling the time, type and details columns.
		FinancialRecords title = new FinancialRecords();
		title.setTimer("时间");
		title.setType("类型");
		title.setDetails("详情");
		List<FinancialRecords> records = new ArrayList<FinancialRecords>();
		mAdapter = new FinancialRecordsAdapter(this, records);
		mAdapter.setTitle(title);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		WizardAPI.getFinanciaRecords(this, this);
	}

	@Override
	public void requestSuccess(JSONObject obj, int reqId) {
		if (reqId == 18) {
			try {
				// Records come from the response's "data" array; if it is missing, the
				// JSONException is only printed and the list stays as it was.
				List<FinancialRecords> items = JSONObjectUtil.getFinancialRecords(obj.getJSONArray("data").toString());
				Message msg = mHandler.obtainMessage();
				msg.what = TAG_REFRESH;
				msg.obj = items;
				mHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void requestError(VolleyError error, int reqId) {
	}

	@Override
	public void onItemClick(ViewGroup parent, View view, int position,
			Object obj) {
		// Position 0 is the header row, so only positions from 1 up map to records.
		if (position >= 1) {
			FinancialRecords item = mAdapter.getItem(position);
			Intent mIntent = new Intent(this,
					FinancialRecordsDetailsActivity.class);
			// The key "financial_records" must match the one FinancialRecordsDetailsActivity
			// reads.
			mIntent.putExtra("financial_records", item);
			startActivity(mIntent);
		}
	}
}

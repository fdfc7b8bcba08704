/*
 * Lists sent letters the same way InboxFragment lists received ones. onCreateView sets up an
 * adapter with an empty list and a header Letter, and each onResume requests the outbox records
 * from WizardAPI with this fragment as listener. Only a reply with request id 19 is used. Its
 * "data" array becomes Letters that travel through mHandler to the adapter's setData.
 */
package com.syralio.ling.integral.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.RequestListener;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.entity.Letter;
import com.syralio.ling.entity.OutboxFragmentAdapter;
import com.syralio.ling.util.JSONObjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OutboxFragment extends VolleyBaseFragment implements AdapterView.OnItemClickListener, RequestListener<JSONObject> {
	PullToRefreshListView mPullToRefreshListView;
	OutboxFragmentAdapter mAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.common_list, null);
		mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pullToRefreshListView);

		Letter title = new Letter();
		// The first header label names the recipient, since rows here are letters this user sent.
		title.setSender("收件人");
		title.setTitle("标题");
		title.setSendTimer("发送时间");
		List<Letter> letters = new ArrayList<Letter>();
		mAdapter = new OutboxFragmentAdapter(getActivity(), letters);
		mAdapter.setTitle(title);
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		WizardAPI.getOutBoxRecords(getActivity(), this);
	}

	public static final int TAG_REFRESH = 0x100;
	/**
	 * Adapter updates go through this handler so that setData runs on the Looper of the thread
	 * that constructed the fragment, rather than inside the request callback.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TAG_REFRESH) {
				List<Letter> letters = (List<Letter>) msg.obj;
				mAdapter.setData(letters);
			}
		}
	};

	@Override
	public void requestSuccess(JSONObject obj, int httpRequestId) {
		if (httpRequestId == 19) {
			try {
				// A missing "data" array throws JSONException; it is printed and dropped, leaving
				// the current rows unchanged.
				String list = obj.getJSONArray("data").toString();
				List<Letter> letters = JSONObjectUtil.getLetterRecords(list);
				Message msg = mHandler.obtainMessage();
				msg.what = TAG_REFRESH;
				msg.obj = letters;
				mHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void requestError(VolleyError error, int httpRequestId) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}

/*
 * Shows the inbox as a pull-to-refresh list. onCreateView gives the list an adapter holding an
 * empty list and a header Letter. Each onResume then asks WizardAPI for the inbox records, with
 * this fragment as listener. A reply with request id 20 is parsed from its "data" array into
 * Letters and posted to mHandler, which passes them to the adapter's setData.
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

public class InboxFragment extends VolleyBaseFragment implements AdapterView.OnItemClickListener , RequestListener<JSONObject> {

	public static final int TAG_REFRESH = 0x100;

	PullToRefreshListView mPullToRefreshListView;
	OutboxFragmentAdapter mAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.common_list, null);
		mPullToRefreshListView = (PullToRefreshListView)v.findViewById(R.id.pullToRefreshListView);
		// The header Letter carries column labels for sender, title and send time instead of
		// message data; the adapter gets it through setTitle.
		Letter title = new Letter();
		title.setSender("发件人");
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
		// Requesting on every resume reloads the inbox each time the fragment returns to the
		// foreground, not just on first display.
		WizardAPI.getInBoxRecords(getActivity(), this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}


	/**
	 * Built with the no-argument constructor while the fragment is constructed, so it delivers on
	 * that thread's Looper; other what codes are ignored.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
            if(msg.what == TAG_REFRESH){
	            List<Letter> letters = (List<Letter>)msg.obj;
	            mAdapter.setData(letters);
            }
		}
	};
	@Override
	public void requestSuccess(JSONObject obj, int httpRequestId) {
		if(httpRequestId == 20){
			try {
				// A reply lacking a "data" array throws JSONException here; it is only printed,
				// and the list keeps its previous contents.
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
}

package com.syralio.ling.entity;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 站内信列表：第 0 行为标题行（setTitle 传入的栏目名），其后每行一封信
 */
public class OutboxFragmentAdapter extends BaseAdapter {

	private final FragmentActivity mContext;
	private List<Letter> mList;
	private Letter mTitle;

	public OutboxFragmentAdapter(FragmentActivity context, List<Letter> list) {
		mContext = context;
		mList = list != null ? list : new ArrayList<Letter>();
	}

	public void setTitle(Letter title) {
		mTitle = title;
		notifyDataSetChanged();
	}

	public void setData(List<Letter> list) {
		mList = list != null ? list : new ArrayList<Letter>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size() + (mTitle != null ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		if (mTitle != null) {
			return position == 0 ? mTitle : mList.get(position - 1);
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_three_column_item, parent, false);
		}
		Letter letter = (Letter) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_column1)).setText(letter.getSender());
		((TextView) convertView.findViewById(R.id.tv_column2)).setText(letter.getTitle());
		((TextView) convertView.findViewById(R.id.tv_column3)).setText(letter.getSendTimer());
		return convertView;
	}
}

package com.syralio.ling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的列表：按全部内容的高度测量，不自己滚动；点击一行可交给 MyOnItemClickListener（带该行数据）
 */
public class CustomListView extends ListView {

	/** 点击一行：所在列表、行视图、位置、该行数据（适配器的 getItem） */
	public interface MyOnItemClickListener {
		void onItemClick(ViewGroup parent, View view, int position, Object item);
	}

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final MyOnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(parent, view, position, parent.getItemAtPosition(position));
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

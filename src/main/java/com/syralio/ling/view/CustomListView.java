/*
 * A ListView that grows to the height of all its rows when its parent leaves height unconstrained,
 * as a ScrollView does. It also offers an item click listener that receives the clicked row's data
 * item directly.
 */
package com.syralio.ling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 列表：放在 ScrollView 里时按全部行的高度显示；另可设 MyOnItemClickListener，点击时收到父控件、行、位置和该行的数据项
 */
public class CustomListView extends ListView {

	public interface MyOnItemClickListener {
		void onItemClick(ViewGroup parent, View view, int position, Object obj);
	}

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only UNSPECIFIED is replaced, so under an exact or bounded height the list keeps its
		// normal size and scrolling; the shift by two keeps the size within a MeasureSpec's 30
		// size bits.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnItemClickListener(final MyOnItemClickListener listener) {
		// Passing null clears the click listener; otherwise each click forwards the object that
		// getItemAtPosition returns for that position.
		setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(parent, view, position, parent.getItemAtPosition(position));
			}
		});
	}
}

/*
 * Lays out every adapter item as a child in one left-to-right row and scrolls by moving the view's
 * own scroll offset. rebuild recreates all children whenever the adapter is set or its data
 * changes. onMeasure and onLayout size the children and place them side by side. A GestureDetector
 * fed from dispatchTouchEvent handles drags, taps and long presses by mapping touch x plus the
 * scroll offset to a child index.
 */
package com.syralio.ling.home.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：各项从左到右排开，左右拖动滚动，点按与长按交给 AdapterView 的监听。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final GestureDetector gestures;
	/**
	 * Any data change or invalidation discards and recreates every child; no views are recycled.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true makes dispatchTouchEvent treat the down as handled, so it is not
				// passed on to the children.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Scroll is clamped to 0..contentWidth minus view width. For example, children
				// totalling 900px in a 600px view allow offsets 0 to 300, and content narrower
				// than the view cannot scroll.
				int max = Math.max(0, contentWidth() - getWidth());
				scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) dx)), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Child bounds are in content coordinates, so the scroll offset is added to the
				// touch x before the lookup.
				int pos = positionAt(e.getX() + getScrollX());
				if (pos >= 0) {
					performItemClick(getChildAt(pos), pos, adapter.getItemId(pos));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int pos = positionAt(e.getX() + getScrollX());
				if (pos >= 0 && getOnItemLongClickListener() != null) {
					getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, getChildAt(pos), pos, adapter.getItemId(pos));
				}
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		rebuild();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void rebuild() {
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// addViewInLayout adds each child without a layout pass; the single requestLayout
				// below then measures and places them all.
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	private int contentWidth() {
		int w = 0;
		for (int i = 0; i < getChildCount(); i++) {
			w += getChildAt(i).getMeasuredWidth();
		}
		return w;
	}

	/**
	 * Returns the index of the child whose horizontal span contains x, or -1 past the last child.
	 * The index equals the adapter position because rebuild adds items in order.
	 */
	private int positionAt(float x) {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (x >= c.getLeft() && x < c.getRight()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Children get unlimited width so each takes its natural width, and at most the list's
			// height when that height is known.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					h > 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			c.layout(x, 0, x + c.getMeasuredWidth(), c.getMeasuredHeight());
			x += c.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return gestures.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}
}

/*
 * Lets one row at a time be dragged left to reveal a fixed strip. onInterceptTouchEvent remembers
 * the row under the finger and takes over once the motion is mostly horizontal. onTouchEvent then
 * scrolls that row's content and, on release, snaps it open or shut.
 */
package com.syralio.ling.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 可左滑的列表：行向左拖动时露出右侧宽 getRightViewWidth() 的按钮区，deleteItem 把行收回。
 */
public class SwipeListView extends ListView {

	private final int rightViewWidth;
	private float downX, downY;
	private View touched;
	private boolean swiping;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 80dp in pixels, for example 240px at density 3.
		rightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	public void deleteItem(View view) {
		if (view != null) {
			view.scrollTo(0, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int pos = pointToPosition((int) downX, (int) downY);
			// pointToPosition returns an adapter position while getChildAt takes an index among
			// the visible children, hence the subtraction.
			touched = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && touched != null
				&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY) && Math.abs(ev.getX() - downX) > 20) {
			swiping = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swiping && touched != null) {
			// dx is how far the finger has moved left since the down event.
			int dx = (int) (downX - ev.getX());
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				touched.scrollTo(Math.max(0, Math.min(rightViewWidth, dx)), 0);
			} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				// Released past half the strip, the row snaps fully open; otherwise it closes. For
				// example, with a 240px strip a 130px drag opens it and a 110px drag closes it.
				touched.scrollTo(dx > rightViewWidth / 2 ? rightViewWidth : 0, 0);
				swiping = false;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}

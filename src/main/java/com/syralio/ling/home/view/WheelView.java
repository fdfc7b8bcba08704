/*
 * Picker that draws the item at currentItem with its neighbours above and below, and changes item
 * on vertical drags. Drags go through setCurrentItem, which wraps or rejects the index, notifies
 * the changing listeners and redraws. Scrolling listeners hear only the start and end of each
 * touch. Text is fetched from the WheelAdapter on every draw.
 */
package com.syralio.ling.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syralio.ling.home.adapter.WheelAdapter;
import com.syralio.ling.home.listener.OnWheelChangedListener;
import com.syralio.ling.home.listener.OnWheelScrollListener;

import java.util.ArrayList;

/**
 * 数字滚轮：显示当前项及上下各一项，上下拖动一格换一项；setCyclic(true) 时首尾相接。
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	private float lastY;
	private final int itemHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Each row is 36dp, and onMeasure asks for three rows of height.
		itemHeight = (int) (36 * density);
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// The double modulo also maps negative indexes into range: with 10 items, -1 becomes 9
			// and 12 becomes 2.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		// Listeners fire only on a real change, receiving the old and new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(itemHeight * 3, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float cx = getWidth() / 2f;
		// Moving the baseline down by a third of the text size roughly centres the text on the
		// middle row.
		float cy = getHeight() / 2f + paint.getTextSize() / 3;
		for (int i = -1; i <= 1; i++) {
			// In non-cyclic mode, neighbours past the ends reach the adapter as -1 or count
			// unchanged; a null text leaves that row blank.
			String text = itemAt(currentItem + i);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(i == 0 && label != null ? text + " " + label : text, cx, cy + i * itemHeight, paint);
		}
	}

	private String itemAt(int index) {
		int count = adapter.getItemsCount();
		if (cyclic && count > 0) {
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Counts whole rows dragged since lastY, truncated toward zero. With 36px rows, an
			// upward drag of 80px moves two items forward and advances lastY by 72px, so the 8px
			// remainder carries into the next move.
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			if (steps != 0) {
				setCurrentItem(currentItem + steps);
				lastY -= steps * itemHeight;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}

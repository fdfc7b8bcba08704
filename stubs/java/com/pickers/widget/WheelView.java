// Replacement for the com.pickers wheel picker (not served): a view drawing five rows of its
// adapter's items with the selected one in the middle, in the selected colour, between two lines.
// Dragging moves the selection a row per row height; tapping a row selects it; with setCanLoop
// the items wrap round. Each change of selection goes to the OnItemPickListener.
package com.pickers.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.pickers.adapter.ArrayWheelAdapter;
import com.pickers.listeners.OnItemPickListener;

public class WheelView extends View {

    private static final int VISIBLE_ROWS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayWheelAdapter<?> mAdapter;
    private OnItemPickListener mListener;
    private int mCurrent;
    private boolean mCanLoop = true;
    private int mSelectedColor = Color.BLACK;
    private float mDownY;
    private int mDownIndex;
    private boolean mDragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(16);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        mCurrent = 0;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        select(index, false);
    }

    public void setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        mSelectedColor = color;
        invalidate();
    }

    /** Size in sp. */
    public void setTextSize(float size) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        requestLayout();
        invalidate();
    }

    public void setOnItemPickListener(OnItemPickListener listener) {
        mListener = listener;
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    private float rowHeight() {
        return mPaint.getTextSize() * 2.2f;
    }

    private void select(int index, boolean notify) {
        int n = count();
        if (n == 0) {
            return;
        }
        index = mCanLoop ? ((index % n) + n) % n : Math.max(0, Math.min(n - 1, index));
        if (index != mCurrent || !notify) {
            mCurrent = index;
            invalidate();
            if (notify && mListener != null) {
                mListener.onItemPicked(index, mAdapter.getItem(index));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (rowHeight() * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float row = rowHeight();
        float middle = getHeight() / 2f;
        float x = getWidth() / 2f;
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(0, middle - row / 2, getWidth(), middle - row / 2, mPaint);
        canvas.drawLine(0, middle + row / 2, getWidth(), middle + row / 2, mPaint);
        for (int offset = -VISIBLE_ROWS / 2; offset <= VISIBLE_ROWS / 2 && n > 0; offset++) {
            int i = mCurrent + offset;
            if (mCanLoop) {
                i = ((i % n) + n) % n;
            } else if (i < 0 || i >= n) {
                continue;
            }
            mPaint.setColor(offset == 0 ? mSelectedColor : Color.GRAY);
            float baseline = middle + offset * row - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(mAdapter.getItem(i)), x, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mDownY = event.getY();
                mDownIndex = mCurrent;
                mDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int rows = Math.round((mDownY - event.getY()) / rowHeight());
                if (rows != 0) {
                    mDragged = true;
                }
                select(mDownIndex + rows, true);
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragged) {
                    select(mCurrent + Math.round((event.getY() - getHeight() / 2f) / rowHeight()), true);
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}

/*
 * Draws a row of star glyphs, countNum in all, and colours the first countSelected. onTouchEvent
 * records where the finger lifted. performClick turns that position into a count, or steps the
 * count cyclically when there is no position, then redraws and calls the listener on every click.
 * onMeasure sizes each star cell from the text size; onDraw spreads the cells evenly over the
 * actual width.
 */
package com.syralio.ling.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分条：一排星星，点中第几颗就选几颗（触摸按位置算；没有触摸位置的点击，如键盘或无障碍，逐颗加一，满了从一颗重来）。
 * 选中数变化时通知 OnRatingChangeListener。
 */
public class CustomRatingBar extends View {

	public interface OnRatingChangeListener {
		void onChange(int count, CustomRatingBar ratingBar);
	}

	private static final String STAR = "★";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int countNum = 5;
	private int countSelected;
	/**
	 * -1 means no touch position is pending.
	 */
	private float touchX = -1;
	private OnRatingChangeListener listener;

	public CustomRatingBar(Context context) {
		this(context, null);
	}

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		setClickable(true);
	}

	public void setOnRatingChangeListener(OnRatingChangeListener listener) {
		this.listener = listener;
	}

	public int getCountSelected() {
		return countSelected;
	}

	public void setCountNum(int countNum) {
		this.countNum = countNum;
		requestLayout();
		invalidate();
	}

	public void setCountSelected(int countSelected) {
		this.countSelected = countSelected;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Stored before super runs, because the click that super starts from ACTION_UP reads
			// it in performClick.
			touchX = event.getX();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		int count;
		if (touchX >= 0 && getWidth() > 0) {
			// With width 300 and five stars, x 130 gives 130*5/300 = 2, plus 1, so three stars; x
			// 300 would give six, so it is capped at countNum.
			count = Math.min(countNum, (int) (touchX * countNum / getWidth()) + 1);
		} else {
			// Steps cyclically: 2 becomes 3, 5 becomes 1.
			count = countSelected % countNum + 1;
		}
		// Reset so a later click with no touch steps the count instead of reusing an old position.
		touchX = -1;
		setCountSelected(count);
		if (listener != null) {
			listener.onChange(count, this);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each cell is 1.3 times the text size: 48px text gives 62px cells, five of them 310px
		// plus padding.
		int cell = (int) (paint.getTextSize() * 1.3f);
		setMeasuredDimension(resolveSize(cell * countNum + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(cell + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) countNum;
		// Ascent is negative and descent positive, so subtracting half their sum centres the glyph
		// vertically.
		float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
		for (int i = 0; i < countNum; i++) {
			paint.setColor(i < countSelected ? 0xFFFD9E43 : 0xFFCCCCCC);
			canvas.drawText(STAR, getPaddingLeft() + cell * i + cell / 2f, baseline, paint);
		}
	}
}

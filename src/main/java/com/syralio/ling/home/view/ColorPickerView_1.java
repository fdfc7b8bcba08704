/*
 * Draws a hue ring and turns touches into colors. onDraw strokes a circle with a sweep gradient,
 * and onTouchEvent converts the touch angle around the centre into a hue. It then builds a fully
 * saturated, full-brightness color and passes its channels to the listener.
 */
package com.syralio.ling.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 色环：点到环上的角度即色相，选中的颜色以 r、g、b 交给 OnColorChangedListener。
 */
public class ColorPickerView_1 extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int r, int g, int b);
	}

	/**
	 * The first and last stops are both red, so the gradient closes without a seam where 360
	 * degrees meets 0.
	 */
	private static final int[] HUES = { Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnColorChangedListener listener;

	public ColorPickerView_1(Context context) {
		this(context, null);
	}

	public ColorPickerView_1(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setOnColorChangedListenner(OnColorChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The radius is 80% of the half-size and the stroke 30%, so the ring covers 65% to 95% of
		// the half-size.
		float r = Math.min(cx, cy) * 0.8f;
		paint.setStrokeWidth(Math.min(cx, cy) * 0.3f);
		paint.setShader(new SweepGradient(cx, cy, HUES, null));
		canvas.drawCircle(cx, cy, r, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
			double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
			// atan2 gives -180..180 degrees with y pointing down; negatives are shifted into
			// 0..360 and then reversed. For example, a touch straight below the centre gives 90
			// degrees and hue 270.
			float hue = (float) ((360 - (angle < 0 ? angle + 360 : angle)) % 360);
			int color = Color.HSVToColor(new float[] { hue, 1f, 1f });
			if (listener != null) {
				listener.onColorChanged(Color.red(color), Color.green(color), Color.blue(color));
			}
		}
		return true;
	}
}

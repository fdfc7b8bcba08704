/*
 * Draws a horizontal progress line with its percentage label riding at the end of the finished
 * part, and a thinner line for the rest. setMax and setProgress clamp their values and invalidate;
 * onDraw computes every position from the current width on each draw.
 */
package com.syralio.ling.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带数字的进度条：已完成部分、百分比文字、未完成部分
 */
public class NumberProgressBar extends View {

    private final Paint done = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rest = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        done.setColor(0xFFFD9E44);
        done.setStrokeWidth(3 * density);
        rest.setColor(0xFFCCCCCC);
        rest.setStrokeWidth(2 * density);
        text.setColor(0xFFFD9E44);
        text.setTextSize(12 * density);
    }

    public void setMax(int max) {
        // At least 1, so onDraw never divides by zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..max; incrementProgressBy goes through here, so it cannot overshoot either
        // end.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void incrementProgressBy(int by) {
        setProgress(progress + by);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 1.6 times the text size plus padding: 12dp at density 2 is 24px text, so 38px
        // tall.
        int h = (int) (text.getTextSize() * 1.6f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer percent, rounded down: 37 of 200 gives 18%.
        String label = progress * 100 / max + "%";
        float textWidth = text.measureText(label);
        float left = getPaddingLeft();
        // Line space left after reserving the label width and a 4px gap on each side of it.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 8;
        float y = getHeight() / 2f;
        // E.g. 262px of line space at 50 of 100 ends the finished line, and starts the label, at
        // left + 131.
        float end = left + width * progress / max;
        canvas.drawLine(left, y, end, y, done);
        canvas.drawText(label, end + 4, y - (text.descent() + text.ascent()) / 2, text);
        canvas.drawLine(end + textWidth + 8, y, left + width + textWidth + 8, y, rest);
    }
}

/*
 * Draws a days and hh:mm:ss countdown and redraws itself every second until it reaches zero. start
 * records an end time on the elapsed-realtime clock, which keeps counting through sleep and
 * ignores wall-clock changes. Every draw recomputes the remainder from that end time, so late or
 * skipped frames never add up to drift. Measurement reserves room for a four-digit day count so
 * the view keeps its size while the text changes.
 */
package com.syralio.ling.groupbuy.view.countdownview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 倒计时：显示剩余的 天 时:分:秒，每秒刷新，到时为 0
 */
public class CountdownView extends View {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 结束时刻（开机以来的毫秒），未开始时为 0 */
    private long endAt;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    /** 从现在起倒数 millis 毫秒 */
    public void start(long millis) {
        // Negative millis are clamped to 0, so the view shows all zeros at once. For example,
        // start(90061000) first shows 1天 01:01:01.
        endAt = SystemClock.elapsedRealtime() + Math.max(0, millis);
        requestLayout();
        invalidate();
    }

    /** 剩余毫秒（超出 int 的按 int 最大值） */
    public int getRemainTime() {
        // Capped so that a countdown longer than about 24.8 days does not wrap to a negative int
        // in the cast.
        return (int) Math.min(remain(), Integer.MAX_VALUE);
    }

    private long remain() {
        // Never negative. Before start it is 0, because endAt is 0 and elapsed time is positive.
        return Math.max(0, endAt - SystemClock.elapsedRealtime());
    }

    private String text() {
        long s = remain() / 1000;
        // Trace for s = 90061: days 90061/86400 = 1, hours 90061/3600 % 24 = 1, minutes 90061/60 %
        // 60 = 1, seconds 90061 % 60 = 1.
        return String.format("%d天 %02d:%02d:%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Width comes from a sample string with four day digits plus padding, so day counts up to
        // 9999 fit. Height is the font's ascent-to-descent span plus padding.
        int w = (int) Math.ceil(paint.measureText("0000天 00:00:00")) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ascent is negative, so the baseline at top padding minus ascent puts the top of the
        // glyphs at the padding edge.
        canvas.drawText(text(), getPaddingLeft(), getPaddingTop() - paint.getFontMetrics().ascent, paint);
        if (remain() > 0) {
            // A redraw is scheduled only while time remains, so the per-second loop stops by
            // itself once the count hits zero.
            postInvalidateDelayed(1000);
        }
    }
}

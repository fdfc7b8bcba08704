/*
 * Draws a fixed picture of three sine curves across the view from short straight segments, each
 * curve smaller and phase-shifted.
 */
package com.syralio.ling.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音时显示的声波（三条正弦曲线）
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xFFFD9E44);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float mid = getHeight() / 2f;
        for (int line = 0; line < 3; line++) {
            // Amplitudes are 0.8, 0.55 and 0.3 of half the height: 40, 27.5 and 15px for a 100px
            // tall view.
            float amp = mid * (0.8f - line * 0.25f);
            float lastY = mid;
            for (int x = 1; x <= w; x += 4) {
                // Two full periods span the width, shifted one radian per line; the max keeps the
                // divisor at least 1.
                float y = mid + amp * (float) Math.sin(x * 2 * Math.PI / Math.max(1, w) * 2 + line);
                // Each 4px segment starts where the previous one ended; the first starts at the
                // vertical middle.
                canvas.drawLine(x - 4, lastY, x, y, paint);
                lastY = y;
            }
        }
    }
}

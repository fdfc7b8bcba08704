/*
 * Draws a filled, anti-aliased circle in the current color, white by default. setColor stores a
 * new color and invalidates the view so onDraw repaints.
 */
package com.syralio.ling.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RGBMyHistoryCircle extends View {
    int color = 0xffffffff;
    Paint redpaint ;
    public RGBMyHistoryCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
         redpaint= new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制背景
        redpaint.setAntiAlias(true);
        redpaint.setColor(color);
        redpaint.setStyle(Paint.Style.FILL);
        // Center and radius are raw pixels, so the circle fills a 60x60 pixel area at any screen
        // density.
        canvas.drawCircle(30,30, 30, redpaint);
    }

    public void setColor(int color){
        this.color = color;
        invalidate();
    }
}

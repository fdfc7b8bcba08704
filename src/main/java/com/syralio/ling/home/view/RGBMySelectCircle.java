/*
 * Draws a circle whose radius comes from changR: first a thin ring in R.color.circlewhite, then a
 * fill in the current color, red by default. setColor stores a new fill color and invalidates the
 * view so it repaints.
 */
package com.syralio.ling.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.syralio.ling.smartappliances.R;

public class RGBMySelectCircle extends View {
    int color = 0xffFF0000;
    public RGBMySelectCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int dimen = changR(getContext());
        // 绘制外层圆
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.circlewhite));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        // The fill is drawn over the same circle afterwards, so only the outer half of the 2-pixel
        // stroke remains visible around it.
        canvas.drawCircle(dimen, dimen, dimen, paint);
        // 绘制背景
        Paint redpaint = new Paint();
        redpaint.setAntiAlias(true);
        redpaint.setColor(color);
        redpaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(dimen, dimen, dimen, redpaint);
    }

    /**
     * Picks a pixel radius from screen density: 25 above 1.0, 18 below 1.0, and 20 at exactly 1.0.
     */
    public static int changR(Context context){

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density  = dm.density ;
        int kindex=20;
        if(density>1.0){
            kindex=25;
        }else if(density<1.0){
            kindex=18;
        }else {
            kindex=20;
        }
      return   kindex ;
    }
    public void setColor(int color){
        this.color = color;
        invalidate();
    }
}

/*
 * Shows item views from a factory one at a time in a flipper and reports a tap with that item's
 * data and position. setMarqueeFactory clears old children and adds each view with a click handler
 * that looks up the data list by the view's index. setInAndOutAnim sets the flip animations.
 * setOnItemClickListener may be called before or after the factory, because the handler reads the
 * listener field only when a click happens.
 */
package com.syralio.ling.groupbuy.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.syralio.ling.groupbuy.marquee.util.OnItemClickListener;

import java.util.List;

/**
 * 上下滚动的跑马灯：轮流显示工厂生成的条目，点击条目时回调其数据与位置
 */
public class MarqueeView extends ViewFlipper {

    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInAndOutAnim(int inAnimResId, int outAnimResId) {
        setInAnimation(AnimationUtils.loadAnimation(getContext(), inAnimResId));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), outAnimResId));
    }

    /** 没有条目时不翻 */
    @Override
    public void showNext() {
        // Flips only when at least one item view has been added. With none, the call does nothing.
        if (getChildCount() > 0) {
            super.showNext();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public <T extends View, E> void setMarqueeFactory(MarqueeFactory<T, E> factory) {
        // Children from an earlier factory are dropped, so positions restart at 0 and match the
        // new data list.
        removeAllViews();
        List<T> views = factory.getMarqueeViews();
        final List<E> datas = factory.getData();
        for (int i = 0; i < views.size(); i++) {
            // The index is copied into a final local so each handler keeps its own position. The
            // data list needs at least as many entries as there are views, or get(position) throws
            // when that view is clicked.
            final int position = i;
            T view = views.get(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a click is ignored.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(v, datas.get(position), position);
                    }
                }
            });
            addView(view);
        }
    }
}

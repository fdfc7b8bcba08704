// Replacement for Android-PullToRefresh (not served): a vertical LinearLayout that holds the real
// scrolling view (getRefreshableView()) between a header and a footer label. Dragging down at the
// top or up at the bottom past a threshold (or calling setRefreshing()) shows the label and calls
// the OnRefreshListener2 for that end, as the Mode allows; onRefreshComplete() hides it again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the view may be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /** Older names of PULL_FROM_START and PULL_FROM_END. */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called when the user pulls the start (top) or the end (bottom) of the view. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    protected final TextView mHeaderLabel;
    protected final TextView mFooterLabel;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private final int mPullThreshold;
    private float mDownY;
    private boolean mPulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Here, releasing past four touch slops starts a refresh, while the library compares the
        // pull with the height of its loading layout.
        mPullThreshold = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        mHeaderLabel = newLabel(context);
        mFooterLabel = newLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        placeHeaderLabel(mHeaderLabel);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        label.setVisibility(GONE);
        return label;
    }

    /** Builds the scrolling view this layout wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Puts the header label above the refreshable view; list views put it in their first row. */
    protected void placeHeaderLabel(TextView label) {
        super.addView(label, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** Starts a refresh from the start, as a pull down does. */
    public void setRefreshing() {
        startRefresh(true);
    }

    /** Hides the refresh label; the next pull may refresh again. */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLabel.setVisibility(GONE);
        mFooterLabel.setVisibility(GONE);
    }

    private void startRefresh(boolean fromStart) {
        if (mRefreshing || !(fromStart ? mMode.allowsStart() : mMode.allowsEnd())) {
            return;
        }
        mRefreshing = true;
        TextView label = fromStart ? mHeaderLabel : mFooterLabel;
        // Only a text label is shown here, while the library's loading layout also shows an arrow
        // or a progress image.
        label.setText(fromStart ? "正在刷新…" : "正在加载…");
        label.setVisibility(VISIBLE);
        if (mListener != null) {
            if (fromStart) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    private boolean atStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    private boolean atEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    /** True once a drag from an end that may be pulled has passed the touch slop. */
    private boolean track(MotionEvent ev) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mPulling) {
            float dy = ev.getY() - mDownY;
            mPulling = Math.abs(dy) > mPullThreshold / 4f
                    && ((dy > 0 && mMode.allowsStart() && atStart()) || (dy < 0 && mMode.allowsEnd() && atEnd()));
        }
        return mPulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!track(ev)) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && !mRefreshing && mMode != Mode.DISABLED;
        }
        float dy = ev.getY() - mDownY;
        TextView label = dy > 0 ? mHeaderLabel : mFooterLabel;
        switch (ev.getActionMasked()) {
            // The content does not follow the finger here, while the library scrolls the whole
            // layout by the pull so that the loading layout slides into view.
            case MotionEvent.ACTION_MOVE:
                label.setText(Math.abs(dy) > mPullThreshold ? "松开刷新" : dy > 0 ? "下拉刷新" : "上拉加载更多");
                label.setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                mPulling = false;
                label.setVisibility(GONE);
                if (Math.abs(dy) > mPullThreshold) {
                    startRefresh(dy > 0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                label.setVisibility(GONE);
                break;
            default:
                break;
        }
        return true;
    }

    /** Children given in a layout go into the refreshable view when it can hold them. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            // Here, a child given to a list or grid wrapper is appended to this layout after the
            // footer label, while the library passes every layout child to the refreshable view,
            // and an AdapterView throws on that.
            super.addView(child, index, params);
        }
    }
}

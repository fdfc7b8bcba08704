// Replacement for XRecyclerView (not served): a RecyclerView whose adapter gets a footer row for
// the "loading"/"no more" text. A drag down at the top calls LoadingListener.onRefresh; reaching
// the bottom (scrolling there, or a drag up at the bottom) calls onLoadMore, unless setNoMore(true).
// refreshComplete/loadMoreComplete end the two; a refresh allows loading more again.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private LoadingListener mListener;
    private WrapAdapter mWrap;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mNoMore;
    private String mLoadingText = "正在加载…";
    private String mNoMoreText = "没有更多了";
    private final int mPullThreshold;
    private float mDownY;
    private boolean mDownAtTop;
    private boolean mDownAtBottom;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullThreshold = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setLoadingListener(LoadingListener listener) {
        mListener = listener;
    }

    public void setFootViewText(String loading, String noMore) {
        mLoadingText = loading;
        mNoMoreText = noMore;
        footerChanged();
    }

    public void setNoMore(boolean noMore) {
        mLoadingMore = false;
        mNoMore = noMore;
        footerChanged();
    }

    public void refreshComplete() {
        mRefreshing = false;
        setNoMore(false);
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
        footerChanged();
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setAdapter(Adapter adapter) {
        mWrap = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrap);
    }

    private void footerChanged() {
        if (mWrap != null) {
            mWrap.notifyItemChanged(mWrap.getItemCount() - 1);
        }
    }

    private void refresh() {
        if (mListener != null && !mRefreshing && !mLoadingMore) {
            mRefreshing = true;
            mListener.onRefresh();
        }
    }

    private void loadMore() {
        if (mListener != null && !mRefreshing && !mLoadingMore && !mNoMore
                && mWrap != null && mWrap.inner.getItemCount() > 0) {
            mLoadingMore = true;
            footerChanged();
            mListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && !canScrollVertically(1)) {
            loadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDownAtTop = !canScrollVertically(-1);
            mDownAtBottom = !canScrollVertically(1);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - mDownY;
            // Refresh is judged only when the finger lifts, by how far it moved. No header row
            // follows the pull or shows progress, unlike XRecyclerView's arrow refresh header.
            if (dy > mPullThreshold && mDownAtTop) {
                refresh();
            } else if (-dy > mPullThreshold && mDownAtBottom) {
                loadMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The caller's adapter plus one footer row at the end. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // No refresh header row comes first here, so a row's adapter position equals its inner
            // position. In XRecyclerView the header takes position 0, and the caller's rows start
            // at 1.
            return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            FrameLayout row = new FrameLayout(parent.getContext());
            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            row.addView(text, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            return new ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
                return;
            }
            TextView text = (TextView) ((ViewGroup) holder.itemView).getChildAt(0);
            text.setText(mNoMore ? mNoMoreText : mLoadingText);
            text.setVisibility(mNoMore || mLoadingMore ? View.VISIBLE : View.GONE);
        }
    }
}

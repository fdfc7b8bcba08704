// Replacement for Android-PullToRefresh (not served): pull-to-refresh around a ListView. The
// header label sits in the list's first row, so item positions start at 1, as callers expect.
// setItemClickAble and showTheLastItem are the two extra methods of the app's fork.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    private boolean mItemClickAble = true;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    /**
     * Only the header label goes into the list, and the footer label stays below the list in this
     * layout, while by default the library also adds a footer row inside the list.
     */
    @Override
    protected void placeHeaderLabel(TextView label) {
        FrameLayout row = new FrameLayout(getContext());
        row.addView(label, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        getRefreshableView().addHeaderView(row, null, false);
    }

    /** With false, taps on items reach no item click listener. */
    public void setItemClickAble(boolean itemClickAble) {
        mItemClickAble = itemClickAble;
    }

    @Override
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickAble) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    /** Scrolls so that the adapter item at position (0-based, without the header) is shown. */
    public void showTheLastItem(int position) {
        ListView listView = getRefreshableView();
        listView.setSelection(position + listView.getHeaderViewsCount());
    }
}

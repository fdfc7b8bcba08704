// Replacement for PinnedSectionListView (not served): a ListView that keeps the section row of the
// rows at its top drawn pinned over them, when its adapter is a PinnedSectionListAdapter and
// reports that row's view type as pinned; the next section row pushes it up.
package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

    /** An adapter whose rows of some view types are section rows. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View mPinned;
    private int mPinnedPosition = -1;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Rows may have changed: the pinned copy is made again on the next draw. */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        mPinned = null;
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    /**
     * The pinned copy is only drawn, so taps on it reach the rows beneath it and no shadow is
     * drawn under it, while the library's view sends those taps to the pinned section and can draw
     * a shadow.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!(getAdapter() instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
        int first = getFirstVisiblePosition();
        int section = -1;
        for (int p = first; p >= 0; p--) {
            if (p < adapter.getCount() && isPinned(adapter, p)) {
                section = p;
                break;
            }
        }
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        if (section != mPinnedPosition || mPinned == null) {
            mPinned = adapter.getView(section, null, this);
            mPinnedPosition = section;
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            mPinned.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPinned.layout(0, 0, width, mPinned.getMeasuredHeight());
        }
        int top = getPaddingTop();
        for (int i = 1; i < getChildCount(); i++) {
            int p = first + i;
            if (p < adapter.getCount() && isPinned(adapter, p)) {
                top = Math.min(top, getChildAt(i).getTop() - mPinned.getHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        canvas.clipRect(0, 0, mPinned.getWidth(), mPinned.getHeight());
        mPinned.draw(canvas);
        canvas.restore();
    }
}

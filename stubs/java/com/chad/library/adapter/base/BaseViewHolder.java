// Replacement for BaseRecyclerViewAdapterHelper (not served): the row holder BaseQuickAdapter
// binds; subclasses look up their own views.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}

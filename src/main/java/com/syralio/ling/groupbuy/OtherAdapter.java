/*
 * Holds a private copy of items for a RecyclerView and keeps a LayoutInflater built once from the
 * constructor's context. setDatas replaces the contents and then asks the view to redraw
 * everything.
 */
package com.syralio.ling.groupbuy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class OtherAdapter extends RecyclerView.Adapter<OtherAdapter.ViewHolder> {

  private Context context;
  /**
   * setDatas copies into this list, so later changes to the caller's list do not show here. A null
   * argument fails at addAll.
   */
  private List<Object> datas = new ArrayList<>();
  private LayoutInflater inflater;

  public void setDatas( List<Object> datas) {
    this.datas.clear();
    this.datas.addAll(datas);
    notifyDataSetChanged();
  }

  public OtherAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public ViewHolder onCreateViewHolder( ViewGroup viewGroup, int i) {

    return null;
  }

  @Override
  public void onBindViewHolder( ViewHolder viewHolder, int i) {

  }

  @Override
  public int getItemCount() {
    return 0;
  }

  /**
   * The holder only passes the row view on to the base class.
   */
  class ViewHolder extends RecyclerView.ViewHolder{
    public ViewHolder( View itemView) {
      super(itemView);

    }
  }
}

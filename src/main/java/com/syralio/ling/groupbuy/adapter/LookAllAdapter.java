/*
 * A RecyclerView adapter typed for SpxqInfo.ListBean.GroupMessageBean items. getItemCount returns
 * 0, so RecyclerView shows no rows and never asks for a holder.
 */
package com.syralio.ling.groupbuy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syralio.ling.find.model.SpxqInfo;

import java.util.List;

public class LookAllAdapter extends RecyclerView.Adapter<LookAllAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater infalter;
    private List<SpxqInfo.ListBean.GroupMessageBean> list;

    public LookAllAdapter(Context context){
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // With a count of zero, onCreateViewHolder and onBindViewHolder are not called by
        // RecyclerView.
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * RecyclerView adapter that keeps a Context and a LayoutInflater built from it. Because
 * getItemCount reports zero, RecyclerView never asks onCreateViewHolder or onBindViewHolder for a
 * row, so the null holder is never reached.
 */
package com.syralio.ling.tuya.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ChoiseTuyaAdapter extends RecyclerView.Adapter<ChoiseTuyaAdapter.ViewHolder>
{

    private Context context;
    private LayoutInflater inflater;

    public ChoiseTuyaAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {

    }

    @Override
    public int getItemCount()
    {
        return 0;
    }

    /**
     * Holder only passes the row view to the base class and keeps no child views.
     */
    static  class  ViewHolder extends RecyclerView.ViewHolder
    {

        public ViewHolder(View itemView)
        {
            super(itemView);
        }
    }
}

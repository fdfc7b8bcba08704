/*
 * Shows rows of images loaded with Glide from path strings, with a placeholder until each one
 * loads. Taps are reported by position to an optional ZOnItemClickListener. setDatas copies the
 * given strings into the adapter's own list and redraws all rows.
 */
package com.syralio.ling.myservice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syralio.ling.R;
import com.syralio.ling.zq.listener.ZOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    /**
     * Package-private and read at click time, so a listener set after binding still receives taps.
     */
    ZOnItemClickListener zOnItemClickListener;
    private Context mContext;
    private LayoutInflater inflater;
    private List<String> datas = new ArrayList<>();

    public PhotoAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setzOnItemClickListener(ZOnItemClickListener zOnItemClickListener) {
        this.zOnItemClickListener = zOnItemClickListener;
    }

    public void setDatas(List<String> data) {
        this.datas.clear();
        this.datas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.zq_adapter_photo, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String path = datas.get(position);
        // Glide ties the load to mContext's lifecycle, and loading into the same ImageView again
        // replaces the earlier request, so a recycled row does not keep showing the previous path.
        Glide.with(mContext).load(path).placeholder(R.drawable.zwt).into(holder.photo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zOnItemClickListener != null) {
                    // The position is the one captured at bind time and indexes the list passed to
                    // setDatas.
                    zOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 rather than throwing when the list is null.
        return datas == null ? 0 : datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused on every bind of that holder.
            photo = (ImageView) itemView.findViewById(R.id.i);
        }
    }
}

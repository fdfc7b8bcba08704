/*
 * Binds address entries to adapter_manage_shdz rows and forwards default, edit and delete taps to
 * callbacks that the page registers. The adapter keeps no state beyond the list; it reports the
 * row position and leaves changing the data and refreshing to the callback owner. Each callback is
 * optional, and an unset one makes its tap do nothing.
 */
package com.syralio.ling.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.find.model.ShdzInfo;

import java.util.List;

/**
 * 管理收货地址的列表：每行可设为默认、编辑、删除，由页面通过接口处理
 */
public class ManageShdzAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ShdzInfo.ListBean> list;
    /**
     * Callbacks are set after construction and may stay null; every click handler checks for null
     * before calling.
     */
    private CheckMorenAddressInterface checkMorenAddressInterface;
    private EditInterface editInterface;
    private DeleteInterface deleteInterface;

    public ManageShdzAdapter(Context context, List<ShdzInfo.ListBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setCheckMorenAddressInterface(CheckMorenAddressInterface checkMorenAddressInterface) {
        this.checkMorenAddressInterface = checkMorenAddressInterface;
    }

    public void setEditInterface(EditInterface editInterface) {
        this.editInterface = editInterface;
    }

    public void setDeleteInterface(DeleteInterface deleteInterface) {
        this.deleteInterface = deleteInterface;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * position is final so the click listeners created below can capture it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_manage_shdz, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.moren = (CheckBox) convertView.findViewById(R.id.moren);
            holder.edit = (TextView) convertView.findViewById(R.id.edit);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShdzInfo.ListBean bean = list.get(position);
        holder.name.setText(bean.getName());
        holder.phone.setText(bean.getMobile());
        holder.address.setText(bean.getAddress());
        // The checked state is restored from the bean on every bind because a recycled row still
        // shows its previous entry's state.
        holder.moren.setChecked(bean.isMoren());
        // The box itself is handed to the callback; a CheckBox has already toggled when its click
        // listener runs, so the receiver sees the new state and can change it again.
        final CheckBox moren = holder.moren;
        // Listeners are replaced on every bind so a recycled row reports its current position; a
        // row reused from position 0 for position 5 calls delete(5), not delete(0).
        holder.moren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkMorenAddressInterface != null) {
                    checkMorenAddressInterface.checked(position, moren);
                }
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editInterface != null) {
                    editInterface.edit(position);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteInterface != null) {
                    deleteInterface.delete(position);
                }
            }
        });
        return convertView;
    }

    /** 设为默认地址 */
    public interface CheckMorenAddressInterface {
        void checked(int position, CheckBox checkBox);
    }

    /** 编辑地址 */
    public interface EditInterface {
        void edit(int position);
    }

    /** 删除地址 */
    public interface DeleteInterface {
        void delete(int position);
    }

    class ViewHolder {
        TextView name;
        TextView phone;
        TextView address;
        CheckBox moren;
        TextView edit;
        TextView delete;
    }
}

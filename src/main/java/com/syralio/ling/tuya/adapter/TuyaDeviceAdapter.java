/*
 * Lists devices in a RecyclerView, each row showing a name and an on/off image with status text
 * taken from the device's data points. setList replaces the backing list and refreshes, and
 * onBindViewHolder reads the bound device and wires three click paths to optional listeners
 * registered through the setters. The switch state read while binding is kept in one adapter-wide
 * field that isSwitchState exposes, so it reflects the last row bound rather than a chosen device.
 * getList hands back the adapter's own list.
 */
package com.syralio.ling.tuya.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.syralio.ling.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TuyaDeviceAdapter extends RecyclerView.Adapter<TuyaDeviceAdapter.ViewHolder> {

    private List<DeviceBean> mDevs = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Overwritten on every bind by each Boolean data point, and shared by all rows.
     */
    private boolean switchState;
    private static String TAG = " = TuyaDeviceAdapter=";
    private DeviceOnClickListener deviceOnClickListener;
    private DeviceOnLongClickListener deviceOnLongClickListener;
    private SwitchInterface switchInterface;
    private TextStateListener textStateListener;

    // 创建一个接口 点击某一项
    public interface DeviceOnClickListener {
        void onClick(int position);
    }

    // 创建接口 长按 监听器
    public interface DeviceOnLongClickListener {
        void onLongClick(int position);
    }

    /**
     * Called when a row's switch image is tapped, with the row position and the tapped view.
     */
    public interface SwitchInterface {
        void onSwitch(int position,View view);
    }

    /**
     * Receives the tapped row's status TextView after onSwitch, so the listener can change its
     * text.
     */
    public interface TextStateListener{
        void getTex(TextView textView);
    }



    public void setDeviceOnClickListener(DeviceOnClickListener deviceOnClickListener) {
        this.deviceOnClickListener = deviceOnClickListener;
    }

    public void setDeviceOnLongClickListener(DeviceOnLongClickListener deviceOnLongClickListener) {
        this.deviceOnLongClickListener = deviceOnLongClickListener;
    }

    public void setSwitchInterface(SwitchInterface switchInterface) {
        this.switchInterface = switchInterface;
    }

    public void setTextStateListener(TextStateListener textStateListener)
    {
        this.textStateListener = textStateListener;
    }

    public TuyaDeviceAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_tuya_main, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        DeviceBean devRespBeans = mDevs.get(position);
        String name = devRespBeans.getName();
        String iconUrl = devRespBeans.getIconUrl();
        ProductBean productBean = devRespBeans.getProductBean();
        String productId = devRespBeans.getProductId();
        // Assumes every device carries a product bean, since it is dereferenced here without a
        // check.
        String meshCategory = productBean.getMeshCategory();

        Boolean isOnline = devRespBeans.getIsOnline();
        Boolean isLocalOnline = devRespBeans.getIsLocalOnline();

        Log.e(TAG, "涂鸦 isOnline = " + isOnline + ",isLocalLine = " + isLocalOnline );

        Map<String, Object> dps = devRespBeans.getDps();

        // Every Boolean data point updates the image and text, so with several Boolean points the
        // last one in the map's iteration order decides what the row shows. Non-Boolean values are
        // ignored.
        Set<String> strings = dps.keySet();
        for (String key : strings) {
            Object value = dps.get(key);
            if (value instanceof Boolean) {
                switchState = (Boolean) value;
                if (switchState) {
                    // 现在是开的图片
                    holder.switchs.setImageResource(R.drawable.kaiguan_jsq);
                    holder.status.setText("已开启");

                } else {
                    // 现在是关的图片
                    holder.switchs.setImageResource(R.drawable.kaiguan_hui);
                    holder.status.setText("已关闭");
                }
            }
        }


        holder.name.setText(name);
        // Listeners capture the position at bind time. The setters can be called before or after
        // binding, because the listener fields are read only when a click happens.
        holder.switchs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (switchInterface != null) {
                    switchInterface.onSwitch(position,v);
                }

                // Runs after onSwitch, so the listener sees the status view after the switch
                // callback has acted.
                if(textStateListener != null)
                {
                    textStateListener.getTex(holder.status);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceOnClickListener != null) {
                    deviceOnClickListener.onClick(position);
                }
            }
        });


        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (deviceOnLongClickListener != null) {
                    deviceOnLongClickListener.onLongClick(position);
                }
                // The long press is consumed when a listener handled it, so the item click does
                // not also fire on release.
                return deviceOnLongClickListener != null;
            }
        });


    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show until
     * setList is called again. Passing null clears all rows.
     */
    public void setList(List<DeviceBean> lists) {

        mDevs.clear();
        if (lists != null) {
            mDevs.addAll(lists);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list. Changing it needs a notify call before the rows update.
     */
    public List<DeviceBean> getList() {
        return this.mDevs;
    }

    /**
     * Holds the last Boolean data point seen by the most recent bind, whichever row that was.
     */
    public boolean isSwitchState() {
        return switchState;
    }

    @Override
    public int getItemCount() {
        return mDevs == null ? 0 : mDevs.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not search the view
     * tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView name;
        TextView status;
        ImageView switchs;

        public ViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.logo);
            name = itemView.findViewById(R.id.name);
            status = itemView.findViewById(R.id.status);
            switchs = itemView.findViewById(R.id.switchs);

        }
    }

    // 开关状态回调
    public interface SwitchStateListener
    {
        void state(boolean iswitch);
    }

}

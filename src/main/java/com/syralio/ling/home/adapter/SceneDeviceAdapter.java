/*
 * Renders the devices of a scene one per row, with an icon, a name, a delay text and a description
 * line whose form depends on the device's ptype and ctype. For ptypes other than "67" and "68",
 * the row shows the delay in whole seconds. It shows the selected icon only when the device is
 * still known to DeviceManage and its endpoint status is "1". Taps on the delay text go to the
 * registered onDelayItemClickListener with the row position. setData replaces the list without a
 * refresh, so callers must notify the adapter themselves.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.control.AcDevControl;
import com.syralio.ling.home.entity.SceneDevice;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;

public class SceneDeviceAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SceneDevice> sds;
    /**
     * Optional; while it is null, taps on the delay text do nothing.
     */
    private onDelayItemClickListener delayItemClickListener = null;
    /**
     * Holds the row view most recently bound by getView.
     */
    private View vi;

    public SceneDeviceAdapter(Context context, ArrayList<SceneDevice> sds) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (sds == null) {
            this.sds = new ArrayList<SceneDevice>();
        } else {
            this.sds = sds;
        }
    }

    public int getCount() {
        return sds.size();
    }

    /**
     * Stores the list as given, without the null replacement the constructor applies.
     */
    public void setData(ArrayList<SceneDevice> sds) {
        this.sds = sds;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.scene_listview_item, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.scene_item_img);
            holder.status = (TextView) convertView.findViewById(R.id.dev_status);
            holder.details = (TextView) convertView.findViewById(R.id.details);
            holder.tv = (TextView) convertView.findViewById(R.id.dev_name);
            holder.rgb_view = convertView.findViewById(R.id.rgb_view);
            convertView.setTag(holder);
        }
        // In both branches the holder is read back from the tag, which was set on the view when it
        // was inflated.
        holder = (ViewHolder) convertView.getTag();
        this.vi = convertView;
        SceneDevice sd = sds.get(position);
        // Ptypes "67" and "68" always show the selected image and hide the delay text, so they
        // never get the delay click listener below.
        if (sd.getPtype().equals("67") || sd.getPtype().equals("68")) {
            holder.iv.setBackgroundDrawable(sd.getSelectImag());
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setVisibility(View.VISIBLE);


            // The delay is in milliseconds and is integer-divided into seconds. For example, 400
            // gives 0 and shows the half-second text, while 2500 gives 2 and shows the delay
            // label, then "2.0", then the seconds label, so fractions of a second are dropped.
            if (sd.getDelay() / 1000 == 0) {
                holder.status.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_DELAY_HALF_SEC));
            } else {
                holder.status.setText(Session.getInstance().getCurrentActivity().getString(R.string.T_DELAY) + sd.getDelay() / 1000 + ".0" + Session.getInstance().getCurrentActivity().getString(R.string.T_SEC));
            }
            // Shows the selected icon only if DeviceManage still finds the id, the entry has an
            // endpoint, and that endpoint's status is "1"; every other case shows the unselected
            // icon.
            if (DeviceManage.getInstance().inquireIDgetDevice(sd.getId()) != null) {
                if (sd.getDeviceEndpoint() != null && sd.getDeviceEndpoint().getStatus().equals("1")) {
                    holder.iv.setBackgroundDrawable(sd.getSelectImag());
                } else {
                    holder.iv.setBackgroundDrawable(sd.getNotSelectImag());
                }
            } else {

                holder.iv.setBackgroundDrawable(sd.getNotSelectImag());
            }

            // Set again on every bind, so a recycled row reports the position it now shows.
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delayItemClickListener != null) {
                        delayItemClickListener.onImageItemClick(v, position);
                    }
                }
            });
        }

        // Appending "" turns a null name into the text "null" instead of throwing.
        holder.tv.setText(sd.getName() + "");

        // When getDescribe returns null, neither the details text nor the color swatch is set
        // during this bind.
        if (sd.getDescribe() != null) {
            // For type "64", the description must be an ArrayList<String>, which parseList turns
            // into text. If the cast or parse throws, the raw toString is shown and the
            // description is replaced with an empty list.
            if (sd.getPtype().equals("64")) {
                String result = "";

                ArrayList<String> orginal = null;
                try {
                    orginal = (ArrayList<String>) sd.getDescribe();
                    result = AcDevControl.getInstance().parseList(orginal);
                    // A non-empty parse result is shown as is; an empty result shows a fixed
                    // placeholder text and stores the parsed list back as the description.
                    if (result.length() != 0) {
                        result.substring(result.length() - 1, result.length());
                        holder.details.setText(result + "");
                    } else {
                        sd.setDescribe(orginal);
                        holder.details.setText("暂无！");
                    }
                } catch (Exception e) {
                    String strt = sd.getDescribe().toString();
                    holder.details.setText(strt + "");
                    sd.setDescribe(new ArrayList<Integer>());
                }


            } else {
                // Only ptype "3" with ctype "4" shows the color swatch, filled with getRgb cast to
                // an int color; every other type outside "64" hides it.
                if (sd.getPtype().equals("3") && sd.getCtype().equals("4")) {
                    holder.rgb_view.setVisibility(View.VISIBLE);
                    holder.rgb_view.setBackgroundColor((int) sd.getRgb());
                } else {
                    holder.rgb_view.setVisibility(View.GONE);
                }
                // Any other description is shown through string concatenation, so its toString
                // decides the text.
                holder.details.setText(sd.getDescribe() + "");
            }

        }
        return convertView;
    }

    class ViewHolder {
        public ImageView iv;
        public TextView tv;
        public TextView status;
        public TextView details;
        public View rgb_view;

    }

    /**
     * Receives the delay text view that was tapped and the position of its row.
     */
    public interface onDelayItemClickListener {
        void onImageItemClick(View v, int position);
    }

    public void setOnDelayClickListener(onDelayItemClickListener onDelayClicklistener) {
        this.delayItemClickListener = onDelayClicklistener;
    }
}

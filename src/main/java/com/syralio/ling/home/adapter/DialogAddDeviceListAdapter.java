/*
 * Lists device categories for the add-device dialog, where each row is a category title over a
 * grid of that category's device types. The constructor builds one SortDeviceAdapter per category
 * with a non-null list, keyed by the category's zid, and getView looks each row's adapter up by
 * that key. Tapping a device type closes the add-device dialog and passes the category and the
 * chosen type to AddNewDevice. Tapping the title row shows or hides that row's grid.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.ling.home.control.AddNewDevice;
import com.syralio.ling.home.entity.Classify;
import com.syralio.ling.home.entity.DeviceSort;
import com.syralio.ling.home.view.NoScrollGridView;
import com.syralio.ling.home.view.dialog.DialogManage;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogAddDeviceListAdapter extends BaseAdapter {

    ArrayList<Classify> devices;
    /**
     * Keyed by zid, so categories that share a zid also share the adapter built last.
     */
    HashMap<String, SortDeviceAdapter> arrayList = new HashMap<String, SortDeviceAdapter>();

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<DeviceSort> DeviceSorts;

    public DialogAddDeviceListAdapter(Context context, ArrayList<DeviceSort> ds) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.DeviceSorts = ds;
        newAdapate();
    }

    @Override
    public int getCount() {
        // Counts every category, including those without an adapter, which are drawn as a bare
        // title.
        return DeviceSorts.size();
    }

    @Override
    public Object getItem(int i) {
        return DeviceSorts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The map is cleared first, and a category with a null list gets no entry, which getView
     * treats as empty.
     */
    private void newAdapate() {
        arrayList.clear();
        for (int i = 0; i < DeviceSorts.size(); i++) {
            if (DeviceSorts.get(i).getArrayList() != null) {
                SortDeviceAdapter adapter = new SortDeviceAdapter(context, DeviceSorts.get(i).getArrayList());
                arrayList.put(DeviceSorts.get(i).getZid(), adapter);
            }
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHodler hodler;
        if (view == null) {
            view = inflater.inflate(R.layout.add_device_ctype_item, viewGroup, false);
            hodler = new ViewHodler();
            hodler.devicesort_rl = (RelativeLayout) view.findViewById(R.id.devicesort_rl);
            hodler.arrowimg = (ImageView) view.findViewById(R.id.arrowimg);
            hodler.devicesort_txt = (TextView) view.findViewById(R.id.devicesort_txt);
            hodler.adddevice_gv = (NoScrollGridView) view.findViewById(R.id.adddevice_gv);
            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }
        // A row whose category has no devices gets only its title; its grid and listeners are
        // cleared.
        SortDeviceAdapter sortAdapter = arrayList.get(DeviceSorts.get(position).getZid());
        if (sortAdapter == null || sortAdapter.getDevices() == null
                || sortAdapter.getDevices().size() == 0) {
            hodler.devicesort_txt.setText(DeviceSorts.get(position).getName());
            hodler.adddevice_gv.setAdapter(null);
            hodler.adddevice_gv.setOnItemClickListener(null);
            hodler.devicesort_rl.setOnClickListener(null);
            return view;
        }
        hodler.devicesort_txt.setText(DeviceSorts.get(position).getName());

        // A transparent colour (0) removes the pressed highlight on grid cells.
        hodler.adddevice_gv.setSelector(new ColorDrawable(0));
        hodler.adddevice_gv.setAdapter(arrayList.get(DeviceSorts.get(position).getZid()));

        hodler.adddevice_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (DialogManage.addNewsDeviceDialog != null)
                    DialogManage.addNewsDeviceDialog.dismiss();
                // position is captured from this bind, and arg2 indexes the same category list
                // that the grid adapter was built from.
                AddNewDevice.getInstance().addDevictSelectRoom(DeviceSorts.get(position), DeviceSorts.get(position).getArrayList().get(arg2), context);

            }
        });

        // Final copy for the listener; the listener is replaced on every bind, so it always refers
        // to this view's current holder.
        final ViewHodler viewHodler = hodler;
        hodler.devicesort_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // exptag is taken from this row's own grid. Each tap flips that row's state and
                // shows or hides this row's grid and arrow to match.
                exptag = viewHodler.adddevice_gv.getVisibility() != View.VISIBLE;


                if (exptag) {
                    viewHodler.adddevice_gv.setVisibility(View.VISIBLE);
                    viewHodler.arrowimg.setBackgroundResource(R.drawable.dialog_arrow_down);
                } else {
                    viewHodler.adddevice_gv.setVisibility(View.GONE);
                    viewHodler.arrowimg.setBackgroundResource(R.drawable.dialog_arrow_right);
                }

            }
        });
        return view;
    }

    /**
     * A single field for all rows that holds the state of the last tapped row only; each row's
     * real state is its grid's visibility.
     */
    private boolean exptag;

    class ViewHodler {
        private RelativeLayout devicesort_rl;
        private ImageView arrowimg;
        private TextView devicesort_txt;// 设备类型
        private NoScrollGridView adddevice_gv; // 设备名称
    }
}

/*
 * Shows a list of places, each a string-keyed map, as rows with name, address and distance text
 * plus a phone icon that opens the dialer. getView inflates a row once and stores its four views
 * in an ObjectClass tag. On reuse it reads those views back, so a recycled row only repeats the
 * binding step. The backing list is a public field that setList can swap; binding and clicks both
 * read whatever list the field holds at that moment.
 */
package com.syralio.ling.abnearby.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;

import java.util.List;
import java.util.Map;

public class PoiListAdapter extends BaseAdapter {
    public List<Map<String, Object>> list;
    public Context context;

    private LayoutInflater layoutInflater;

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view can be attached before data arrives.
        return (list == null) ? 0 : list.size();
    }

    public PoiListAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only the reference is replaced; nothing redraws until notifyDataSetChanged is called on this
     * adapter.
     */
    public void setList(List<Map<String, Object>> list){
        this.list = list;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tx_name;
        TextView tx_address;
        TextView tx_distance;
        ImageView img_phone;

        ObjectClass objectClass;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // views are looked up once and stored as the tag.
        if (null == convertView) {
            View view = layoutInflater.inflate(R.layout.list_pois_item_model, null);
            tx_name = (TextView) view.findViewById(R.id.tx_name);
            tx_address = (TextView) view.findViewById(R.id.tx_address);
            tx_distance = (TextView) view.findViewById(R.id.tx_distance);
            img_phone = view.findViewById(R.id.img_phone);
            objectClass = new ObjectClass(tx_name, tx_address,tx_distance, img_phone);
            view.setTag(objectClass);
            convertView = view;
        } else {
            objectClass = (ObjectClass) convertView.getTag();
            tx_name = objectClass.tx_name;
            tx_address = objectClass.tx_address;
            tx_distance = objectClass.tx_distance;
            img_phone = objectClass.img_phone;
        }
            // A missing key shows as empty text, so every field of a recycled row is rebound.
            try{
                tx_name.setText(textOf(list.get(position).get("name")));
                tx_address.setText(textOf(list.get(position).get("address")));
                tx_distance.setText(textOf(list.get(position).get("distance")));
                // The icon hides when the phone value is absent or its text is the literal "null".
                // For example, a null value becomes "" through textOf and the icon goes GONE,
                // while any other text shows it.
                if("".equals(textOf(list.get(position).get("phonenum"))) ||
                        null==(textOf(list.get(position).get("phonenum"))) ||
                        "null".equals(textOf(list.get(position).get("phonenum")))){
                    img_phone.setVisibility(View.GONE);
                } else {
                    img_phone.setVisibility(View.VISIBLE);
                }
                // The listener is set again on each bind, so a recycled row dials its current
                // position. The number is read from the list at click time and prefixed with tel:.
                img_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+textOf(list.get(position).get("phonenum"))));
                        context.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
         return convertView;
    }

    /**
     * Turns any value into its toString text, or into an empty string for null, so setText never
     * receives null.
     */
    private static String textOf(Object value) {
        return (value == null) ? "" : value.toString();
    }

    private final class ObjectClass {
        TextView tx_name;
        TextView tx_address;
        TextView tx_distance;
        ImageView img_phone;

        public ObjectClass(TextView tx_name,
                           TextView tx_address,
                           TextView tx_distance,
                           ImageView img_phone) {
            this.tx_name = tx_name;
            this.tx_address = tx_address;
            this.tx_distance = tx_distance;
            this.img_phone = img_phone;
        }
    }
}

/*
 * Shows a receipt for a completed stored-payment order, built from the JSON string in the "json"
 * intent extra. onCreate walks data.propertyCostStoredOrderRoomVoList and inflates one item view
 * per room entry into ll_billpaysuccess_parent. Each row takes its month from the entry's first
 * propertyCostStoredOrderItemVoList item and its amount from storedRoomMoney. Amounts pass through
 * twoDecimalPlaces with the shared myformat, and the time stamp comes from getCurrentTime.
 */
package com.syralio.ling.bill.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.StatusBarutil;
import com.syralio.ling.util.HeaderBar;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;



public class BillPrestoreSuccessActivity extends VolleyBaseActivity {


    private LayoutInflater inflate;


    private LinearLayout ll_billpaysuccess_parent;
    private TextView tx_ordertime;
    private TextView  tx_orderid;
    private TextView  tx_smallcommunity;
    private TextView  tx_month;
    private TextView  tx_room;
    private TextView  tx_paytype;
    private TextView  tx_realprice;
    private org.json.JSONObject obj;

    /**
     * With the pattern "0.00", 150.5 is shown as "150.50" and 7 as "7.00".
     */
    DecimalFormat myformat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billprestoresuccess);
        StatusBarutil.StatusBarLightMode(this, StatusBarutil.StatusBarLightMode(this));
        HeaderBar.createCommomBack(this, "预存成功", getString(R.string.back), this);

        inflate = LayoutInflater.from(mContext);
        try {
            String json= getIntent().getStringExtra("json");
            obj=new JSONObject(json);
            JSONObject data=obj.getJSONObject("data");

            JSONArray jsonArray=data.getJSONArray("propertyCostStoredOrderRoomVoList");
            ll_billpaysuccess_parent=(LinearLayout)findViewById(R.id.ll_billpaysuccess_parent);
            for(int i=0;i<jsonArray.length();i++)
            {

                View view = inflate.inflate(R.layout.layout_billprestoresuccess_item, null);
                LinearLayout ll_title=(LinearLayout)view.findViewById(R.id.ll_title);
                // Only the first row keeps its title block, so several rooms appear under a single
                // header.
                if(i>0)
                {
                    ll_title.setVisibility(View.GONE);
                }
                JSONObject obj1=jsonArray.getJSONObject(i);
                // Each room entry carries its own nested list of order items.
                JSONArray roomarray=obj1.getJSONArray("propertyCostStoredOrderItemVoList");
                tx_ordertime=(TextView)view.findViewById(R.id.tx_ordertime);
                tx_ordertime.setText(getCurrentTime());
                tx_orderid=(TextView)view.findViewById(R.id.tx_orderid);
                // The order number comes from the outer data object and is the same on every row.
                tx_orderid.setText(data.getString("orderNo"));
                tx_smallcommunity=(TextView)view.findViewById(R.id.tx_smallcommunity);
                tx_smallcommunity.setText(obj1.getString("xiaoquName"));
                tx_month=(TextView)view.findViewById(R.id.tx_month);
                // Only the first item's paymentMonth is shown. An empty item list makes
                // getJSONObject(0) throw, which ends the loop in the catch below.
                tx_month.setText(roomarray.getJSONObject(0).getString("paymentMonth"));
                tx_room=(TextView)view.findViewById(R.id.tx_room);
                tx_room.setText(obj1.getString("roomName"));

                tx_paytype=(TextView)view.findViewById(R.id.tx_paytype);
                tx_paytype.setText(getIntent().getStringExtra("type"));

                tx_realprice=(TextView)view.findViewById(R.id.tx_realprice);
                // storedRoomMoney is formatted with two decimals, so "150.5" is shown as
                // "150.50元".
                tx_realprice.setText(twoDecimalPlaces(obj1.getString("storedRoomMoney"))+"元");

                ll_billpaysuccess_parent.addView(view);

            }


        }catch (Exception E)
        {
            // A failure stops the loop. Rooms added before it stay visible, and the rest are not
            // shown.
            E.printStackTrace();
        }


    }


    private String twoDecimalPlaces(double price) {
        return myformat.format(Double.valueOf(price));
    }

    private String twoDecimalPlaces(String v) {
        // Double.valueOf throws for a null or non-numeric string; onCreate's catch handles that.
        Double price = Double.valueOf(v);
        return myformat.format(price);
    }


    private String getCurrentTime(){
        Date date = new Date();
        // Uses the device's default time zone, with the year, month and day joined by quoted
        // literal characters and followed by the 24-hour hour and minute.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy'年'MM'月'dd'日' HH:mm");
        String dateString= formatter.format(date);
        return dateString;
    }
}

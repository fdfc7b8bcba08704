/*
 * Shows a receipt for a completed bill payment, built from the JSON string passed in the "json"
 * intent extra. onCreate parses data.propertyCostOrderProVoList and inflates one item view per
 * entry into ll_billpaysuccess_parent. Each row is filled from its entry, from data.orderNo and
 * from the "type" extra. The twoDecimalPlaces overloads format amounts through the shared
 * myformat, and getCurrentTime supplies the time stamp on each row.
 */
package com.syralio.ling.bill.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.StatusBarutil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;



public class BillPaySuccessActivity extends VolleyBaseActivity {

    private ImageView img_back;
    private LayoutInflater inflate;
    private LinearLayout ll_billpaysuccess_parent;
    private TextView tx_ordertime;
    private TextView  tx_orderid;
    private TextView  tx_smallcommunity;
    private TextView  tx_month;
    private TextView  tx_room;
    private TextView  tx_type;
    private TextView  tx_paytype;
    private TextView  tx_totalprice;
    private TextView  tx_realprice;
    private org.json.JSONObject obj;

    /**
     * The pattern "0.00" always gives two decimals and at least one integer digit, so 12.5 becomes
     * "12.50" and 0.3 becomes "0.30".
     */
    DecimalFormat myformat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billpaysuccess);
        StatusBarutil.StatusBarLightMode(this, StatusBarutil.StatusBarLightMode(this));
        img_back=(ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        inflate = LayoutInflater.from(mContext);
        try {
            String json= getIntent().getStringExtra("json");
            obj=new JSONObject(json);
            JSONObject data=obj.getJSONObject("data");

            JSONArray jsonArray=data.getJSONArray("propertyCostOrderProVoList");
            ll_billpaysuccess_parent=(LinearLayout)findViewById(R.id.ll_billpaysuccess_parent);
            for(int i=0;i<jsonArray.length();i++)
            {

                View view = inflate.inflate(R.layout.layout_billpaysuccess_item, null);
                LinearLayout ll_title=(LinearLayout)view.findViewById(R.id.ll_title);
                // Only the first row keeps its title block. A list of three entries therefore
                // shows one header above three row bodies.
                if(i>0)
                {
                    ll_title.setVisibility(View.GONE);
                }
                JSONObject obj1=jsonArray.getJSONObject(i);
                tx_ordertime=(TextView)view.findViewById(R.id.tx_ordertime);
                // The order time is the device clock when the screen opens, not a value from the
                // JSON.
                tx_ordertime.setText(getCurrentTime());
                tx_orderid=(TextView)view.findViewById(R.id.tx_orderid);
                // orderNo is read from the outer data object, so every row shows the same order
                // number.
                tx_orderid.setText(data.getString("orderNo"));
                tx_smallcommunity=(TextView)view.findViewById(R.id.tx_smallcommunity);
                tx_smallcommunity.setText(obj1.getString("xiaoquName"));
                tx_month=(TextView)view.findViewById(R.id.tx_month);
                tx_month.setText(obj1.getString("paymentMonth"));
                tx_room=(TextView)view.findViewById(R.id.tx_room);
                tx_room.setText(obj1.getString("roomName"));
                tx_type=(TextView)view.findViewById(R.id.tx_type);
                tx_type.setText(obj1.getString("costName"));
                tx_paytype=(TextView)view.findViewById(R.id.tx_paytype);
                tx_paytype.setText(getIntent().getStringExtra("type"));
                tx_totalprice=(TextView)view.findViewById(R.id.tx_totalprice);
                // The total and the paid amount both come from costMoney, so the two always match;
                // "80" shows as "80.00元". A non-numeric string throws NumberFormatException and
                // ends the loop.
                tx_totalprice.setText(twoDecimalPlaces(obj1.getString("costMoney"))+"元");
                tx_realprice=(TextView)view.findViewById(R.id.tx_realprice);
                tx_realprice.setText(twoDecimalPlaces(obj1.getString("costMoney"))+"元");
                ll_billpaysuccess_parent.addView(view);

            }


        }catch (Exception E)
        {
                // Any parse or lookup failure stops the loop. Rows added before the failure stay
                // on screen, and the rows after it are not shown.
                E.printStackTrace();
        }


    }


    private String twoDecimalPlaces(double price) {
        return myformat.format(Double.valueOf(price));
    }

    /**
     * Parses the string with Double.valueOf and formats it with myformat. A null string throws
     * NullPointerException, and a non-numeric one throws NumberFormatException.
     */
    private String twoDecimalPlaces(String v) {
        Double price = Double.valueOf(v);
        return myformat.format(price);
    }


    private String getCurrentTime(){
        Date date = new Date();
        // Formats in the device's default time zone. The output is a four-digit year, then a
        // two-digit month and day separated by the quoted literal characters, then the 24-hour
        // hour and minute.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy'年'MM'月'dd'日' HH:mm");
        String dateString= formatter.format(date);
        return dateString;
    }

}

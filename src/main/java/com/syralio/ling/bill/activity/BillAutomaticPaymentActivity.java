/*
 * Shows an automatic-payment agreement page in a WebView and, when the user accepts, asks the
 * server to switch automatic payment on. onCreate loads the page from the "url" intent extra and
 * routes both buttons to onClick. Accepting calls initAutomaticPayment, which posts the body built
 * by getAutomaticPaymentData. automaticPaymentResponseListener then either opens
 * BillPrestoreActivity or shows an error toast. Declining leaves through exitActivity without
 * sending any request.
 */
package com.syralio.ling.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.StatusBarutil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import org.json.JSONObject;



public class BillAutomaticPaymentActivity extends VolleyBaseActivity {
    private Button btn_bill_notagree;
    private Button btn_bill_agree;
    private WebView web_auto;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billautomaticpayment);
        StatusBarutil.StatusBarLightMode(this, StatusBarutil.StatusBarLightMode(this));
        HeaderBar.createCommomBack(this, "自动缴费协议", getString(R.string.back), this);
        btn_bill_notagree=(Button)findViewById(R.id.btn_bill_notagree);
        btn_bill_agree=(Button)findViewById(R.id.btn_bill_agree);
        web_auto=(WebView)findViewById(R.id.web_auto);
        WebSettings webSettings = web_auto.getSettings();
        // Loads the agreement from the network rather than the WebView cache, so the current terms
        // are shown each time the screen opens.
        web_auto.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript is switched on so that script-driven content in the agreement page can run.
        webSettings.setJavaScriptEnabled(true);
        // A failure reading the extra or loading the page is only printed. The code below still
        // runs, so both buttons are wired up even when the page is empty.
        try {
            Intent intent=getIntent();
            String url=intent.getStringExtra("url");
            web_auto.loadUrl(url);

        } catch (Exception e) {
        e.printStackTrace();
        }
        web_auto.getSettings().setBlockNetworkImage(false);


        btn_bill_notagree.setOnClickListener(this);
        btn_bill_agree.setOnClickListener(this);

    }



    /**
     * The endpoint is the shared property-service prefix plus a fixed path. The POST reply reaches
     * automaticPaymentResponseListener, and transport failures go to the base class errorListener.
     */
    private void initAutomaticPayment() {
        StringBuffer url=new StringBuffer();
        url=url.append(UrlConstants.getPropertyPrefixAndPortUrl()).append("/psms/phone/costInfo/updateAutoPaymentStatus");
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, url.toString(), getAutomaticPaymentData(), automaticPaymentResponseListener(), errorListener());
        executeRequest(request);

    }
    /**
     * The request body holds the userId saved in the "nearbySetting" store through Tools, and
     * status true to turn automatic payment on. If building it throws, null is returned and used
     * as the body.
     */
    private JSONObject getAutomaticPaymentData() {
        JSONObjectUtil data = new JSONObjectUtil();
        try {
            data.put("userId", new Tools(mContext, "nearbySetting").getValue("userId"));
            data.put("status", true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return data;
    }
    private Response.Listener<JSONObject> automaticPaymentResponseListener(){
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                        try{
                            // Only the string "0" under "result" counts as success; a missing key
                            // or any other value shows the error toast.
                            if(response.has("result")&&"0".equals(response.getString("result"))){
                                Intent  intent=new Intent(mContext,BillPrestoreActivity.class);
                                   startActivity(intent);
                                // Finishing here removes the agreement screen, so going back from
                                // BillPrestoreActivity skips it.
                                finish();
                            }else{
                                showErrortoast();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

            }
        };
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_bill_agree:
                initAutomaticPayment();
                break;
            case R.id.btn_bill_notagree:
                  exitActivity();
                break;
        }
    }
}

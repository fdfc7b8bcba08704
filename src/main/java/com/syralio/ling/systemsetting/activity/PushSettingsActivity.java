/*
 * Settings screen for message push, with one master switch and three category switches. On open it
 * posts the stored user id to the push endpoint and sets the switches and the string flags ("1"
 * on, "0" off) from the reply. Each switch change updates the flags, keeps the master switch in
 * step with the three categories, and posts all three flags to the set endpoint. The four String
 * fields are the shared state: the fetch writes them, onCheckedChanged changes them, and
 * getPushSetting sends them.
 */
package com.syralio.ling.systemsetting.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.kyleduo.switchbutton.SwitchButton;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import org.json.JSONObject;

public class PushSettingsActivity extends VolleyBaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * The master switch is "all"; "system", "property" and "lower" map to sysMsgRemind,
     * psMsgRemind and legalMsgRemind respectively.
     */
    SwitchButton all,system,property,lower;
    /**
     * Flags are kept as the strings "1" or "0" and sent as strings; allpush only mirrors the
     * master switch and is never put in the set request body.
     */
    String allpush="0";
    String sysMsgRemind = "0";
    String psMsgRemind = "0";
    String legalMsgRemind = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_push_swither);
        HeaderBar.createCommomBack(this, "消息推送", getString(R.string.back), this);
        all = findViewById(R.id.sb_all);
        system = findViewById(R.id.sb_system);
        property = findViewById(R.id.sb_property);
        lower = findViewById(R.id.sb_low);
        all.setOnCheckedChangeListener(this);
        system.setOnCheckedChangeListener(this);
        property.setOnCheckedChangeListener(this);
        lower.setOnCheckedChangeListener(this);
        // Runs after every switch reference is assigned, because both the reply handler and the
        // error handler slide all four switches.
        initPush();
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch that handles a switch ends with initPushSet, so every handled change sends
        // one set request carrying all three flags.
        switch (buttonView.getId()){
            case R.id.sb_all:
                // Turning the master on or off forces all three categories and their flags to the
                // same value, then sends them in a single request.
                if (all.isChecked()){
                    system.slideToChecked(true);
                    property.slideToChecked(true);
                    lower.slideToChecked(true);
                    sysMsgRemind = "1";
                    psMsgRemind = "1";
                    legalMsgRemind = "1";
                    allpush = "1";
                    initPushSet();
                }else {
                    system.slideToChecked(false);
                    property.slideToChecked(false);
                    lower.slideToChecked(false);
                    sysMsgRemind = "0";
                    psMsgRemind = "0";
                    legalMsgRemind = "0";
                    allpush = "0";
                    initPushSet();
                }
                break;
            case R.id.sb_low:
                if (lower.isChecked()){
                    legalMsgRemind = "1";
                }else {
                    legalMsgRemind = "0";
                }
                // Example: with sysMsgRemind "1" and psMsgRemind "1", turning lower on makes all
                // three "1", so the master turns on. With sys "1" and ps "0", turning lower off
                // gives a mix, so neither test passes and the master keeps its current state.
                if ("1".equals(sysMsgRemind) && "1".equals(psMsgRemind) && "1".equals(legalMsgRemind)){
                    allpush = "1";
                    all.slideToChecked(true);
                }else {
                    if ("0".equals(sysMsgRemind) && "0".equals(psMsgRemind) && "0".equals(legalMsgRemind)){
                        allpush = "0";
                        all.slideToChecked(false);
                    }
                }
                // Sends the full current set of flags, not just the one that changed.
                initPushSet();
                break;
            // Same rule as the lower branch, applied to psMsgRemind.
            case R.id.sb_property:
                if (property.isChecked()){
                    psMsgRemind = "1";
                }else {
                    psMsgRemind = "0";
                }
                if ("1".equals(sysMsgRemind) && "1".equals(psMsgRemind) && "1".equals(legalMsgRemind)){
                    allpush = "1";
                    all.slideToChecked(true);
                }else {
                    if ("0".equals(sysMsgRemind) && "0".equals(psMsgRemind) && "0".equals(legalMsgRemind)){
                        allpush = "0";
                        all.slideToChecked(false);
                    }
                }
                initPushSet();
                break;
            // Same rule again, applied to sysMsgRemind.
            case R.id.sb_system:
                if (system.isChecked()){
                    sysMsgRemind = "1";
                }else {
                    sysMsgRemind = "0";
                }
                if ("1".equals(sysMsgRemind) && "1".equals(psMsgRemind) && "1".equals(legalMsgRemind)){
                    allpush = "1";
                    all.slideToChecked(true);
                }else {
                    if ("0".equals(sysMsgRemind) && "0".equals(psMsgRemind) && "0".equals(legalMsgRemind)){
                        allpush = "0";
                        all.slideToChecked(false);
                    }
                }
                initPushSet();
                break;
            default:
                break;
        }
    }

    /**
     * The URL is the server address and port from UrlConstants plus the push path, and the body
     * comes from getpush. A network failure shows the shared error toast and slides all four
     * switches off, but leaves the flag fields as they were.
     */
    public void initPush(){
        String url = UrlConstants.getBcpServerUrl() + ":" + UrlConstants.getBcpServerPort()
                + "/mobileInterface/user/msgRemind/push";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url , getpush(), pushResponseListener(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrortoast();
                all.slideToChecked(false);
                system.slideToChecked(false);
                property.slideToChecked(false);
                lower.slideToChecked(false);
            }
        });
        executeRequest(request);
    }

    /**
     * Builds {"id": userId}, with userId read from the "nearbySetting" store through Tools. If
     * anything throws, it returns null, and the request is then built with no JSON body.
     */
    public JSONObject getpush(){
        JSONObjectUtil json = new JSONObjectUtil();
        try {
            Tools tools = new Tools(mContext, "nearbySetting");
            json.put("id",tools.getValue("userId"));
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only a "result" of "0" counts as success. On any other result the message, if there is one,
     * is shown as a toast and the switches are cleared. If there is no message, nothing changes.
     */
    private Response.Listener<JSONObject> pushResponseListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int k = 0;
                    // org.json's getString turns a numeric 0 into "0", so the result passes
                    // whether the server sends it as a number or as a string.
                    if (!response.has("result") || !response.getString("result").equals("0")) {
                        if (response.has("message")) {
                            Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                            all.slideToChecked(false);
                            system.slideToChecked(false);
                            property.slideToChecked(false);
                            lower.slideToChecked(false);
                        }
                        return;
                    }

                        // optInt gives 0 for a missing or non-numeric key, so an absent category
                        // reads as off. A string "1" is converted to 1 and reads as on.
                        if (1 == response.optInt("sysMsgRemind")) {
                            sysMsgRemind = "1";
                            k++;
                            system.slideToChecked(true);
                        }else {
                            sysMsgRemind = "0";
                            system.slideToChecked(false);
                        }
                        if (1 == response.optInt("psMsgRemind")) {
                            psMsgRemind = "1";
                            k++;
                            property.slideToChecked(true);
                        }else {
                            psMsgRemind = "0";
                            property.slideToChecked(false);
                        }
                        if (1 == response.optInt("legalMsgRemind")) {
                            legalMsgRemind = "1";
                            k++;
                            lower.slideToChecked(true);
                        }else {
                            legalMsgRemind = "0";
                            lower.slideToChecked(false);
                        }
                        // k counts the categories that are on, so the master switch turns on only
                        // when all three are on; for example, 1, 1, 0 gives k = 2 and the master
                        // stays off.
                        if (3 == k) {
                            allpush = "1";
                            all.slideToChecked(true);
                        }else {
                            all.slideToChecked(false);
                        }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Posts to the same server as initPush, at the set path; failures go to the errorListener
     * inherited from the base activity.
     */
    public void initPushSet(){
        String url = UrlConstants.getBcpServerUrl() + ":" + UrlConstants.getBcpServerPort()
                + "/mobileInterface/user/msgRemind/set";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url , getPushSetting(), pushSettingResponseListener(), errorListener());
        executeRequest(request);
    }

    /**
     * Only surfaces a failure message. The switches and flags are not rolled back when the server
     * rejects the change.
     */
    private Response.Listener<JSONObject> pushSettingResponseListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.has("result") || !response.getString("result").equals("0")) {
                        if (response.has("message")) {
                            Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * The body uses the key "userId", where getpush uses "id", together with the three category
     * flags as "1"/"0" strings.
     */
    public JSONObject getPushSetting(){
        JSONObjectUtil json = new JSONObjectUtil();
        try {
            Tools tools = new Tools(mContext, "nearbySetting");
            json.put("userId",tools.getValue("userId"));
            json.put("sysMsgRemind",sysMsgRemind);
            json.put("psMsgRemind",psMsgRemind);
            json.put("legalMsgRemind",legalMsgRemind);
            Log.i("11111", json+"");
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

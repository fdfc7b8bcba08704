/*
 * Lets the user add a new delivery address or edit one passed in, then posts it to the server.
 * With no ListBean extra, it fetches the community's default area; once that arrives, an empty
 * address field is prefilled with it on focus. With an extra, the form is filled from the bean
 * instead. Saving trims the inputs, checks they are filled and that the phone matches a mobile
 * pattern, then sends a request with flag "add" or "edit". Replies reach requestSuccess by request
 * code, where a result of "0" closes the screen.
 */
package com.syralio.ling.find.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.find.model.ShdzInfo;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddShdzActiivty extends VolleyBaseActivity {
    private static String TAG = "== AddShdzActiivty";
    private Button save;
    private EditText eName;//姓名
    private EditText ePhone;//电话
    private EditText eYoubian;//邮编
    private TextView eArea;//地区
    private EditText eAddress;//详细地址


    /**
     * These hold the values last read in onClick, and saveShdz and editShdz send them, so onClick
     * must fill them first.
     */
    private String name = "";//收货人姓名
    private String address = "";//收货地址
    private String phone = "";//电话
    private String area = "";//地区
    /**
     * Null means add mode. When set from the intent it means edit mode and supplies the id that
     * editShdz sends.
     */
    private ShdzInfo.ListBean listBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shdz);
        // initWidget must run before getBundle, since getBundle writes into the views it looks up.
        initWidget();
        getBundle();
    }

    private void initWidget() {
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        setActivityHeaderStyle(HeaderBar.createCommomBack(this, "新增收货地址", "", this));
        save = (Button) findViewById(R.id.save);
        eName = (EditText) findViewById(R.id.name);
        ePhone = (EditText) findViewById(R.id.phone);
        eYoubian = (EditText) findViewById(R.id.youbian);
        eArea = (TextView) findViewById(R.id.area);
        eAddress = (EditText) findViewById(R.id.address);
        save.setOnClickListener(this);
    }

    private void getBundle() {
        // In edit mode the area comes from the bean, so getArea is not called and the focus
        // listener that prefills the address is never installed.
        listBean = getIntent().getParcelableExtra("ListBean");
        if (listBean != null) {
            eName.setText(listBean.getName());
            ePhone.setText(listBean.getMobile());
            eArea.setText(listBean.getArea());
            eAddress.setText(listBean.getAddress());
        } else {
            getArea();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.save) {
            name = eName.getText().toString().trim();
            phone = ePhone.getText().toString().trim();
            area = eArea.getText().toString();
            address = eAddress.getText().toString().trim();
            // The phone pattern is checked only when all four fields are non-empty. Otherwise the
            // first empty field, in the order name, phone, address, shows its toast and stops.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(area) || TextUtils.isEmpty(address)) {
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "请输入收货人", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                if (!AbStrUtil.isMobileNo(phone)) {
                    Toast.makeText(this, "手机号码格式不对，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                // listBean picks the request: null posts a new address, otherwise the existing one
                // is updated.
                if (listBean == null) {
                    saveShdz();//开始请求
                    Log.e(TAG, " 保存");
                } else {
                    Log.e(TAG, "编辑");
                    editShdz();//编辑
                }
            }
        }
    }

    //保存收货地址
    private void saveShdz() {
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        try {
            // The account is identified by the registered mobile, and the address is tied to the
            // current small community code. A failed put is only logged, and the request is still
            // sent with whatever was added.
            jsonObjectUtil.put("uname", mSession.getRegisterMobile());
            jsonObjectUtil.put("name", name);
            jsonObjectUtil.put("address", address);
            jsonObjectUtil.put("mobile", phone);
            jsonObjectUtil.put("cell_id", mSession.getSmallCommunityCode());
            jsonObjectUtil.put("flag", "add");
        } catch (Exception e) {
            e.printStackTrace();
        }
        WizardAPI.addAddress2(this, jsonObjectUtil, this);
    }

    //编辑收货地址
    private void editShdz() {
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        try {
            jsonObjectUtil.put("uname", mSession.getRegisterMobile());
            jsonObjectUtil.put("name", name);
            jsonObjectUtil.put("address", address);
            // Same payload as saveShdz plus the bean's id, with flag "edit" so the server updates
            // that entry.
            jsonObjectUtil.put("id", listBean.getId());
            jsonObjectUtil.put("mobile", phone);
            jsonObjectUtil.put("cell_id", mSession.getSmallCommunityCode());
            jsonObjectUtil.put("flag", "edit");
        } catch (Exception e) {
            e.printStackTrace();
        }
        WizardAPI.addAddress2(this, jsonObjectUtil, this);
    }

    /**
     * 获取默认地区
     **/
    String defaultArea = "";

    /**
     * Asks the server for the community's default area; the reply is handled in the area case of
     * requestSuccess.
     */
    private void getArea() {
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        try {
            jsonObjectUtil.put("flag", "get");
            jsonObjectUtil.put("cell_id", mSession.getSmallCommunityCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WizardAPI.getShArea(this, jsonObjectUtil, this);
    }

    @Override
    public void requestSuccess(JSONObject jsonObject, int requestCode) throws JSONException {
        super.requestSuccess(jsonObject, requestCode);
        switch (requestCode) {
            // Result "0" means saved: the message is shown, the button is disabled and the screen
            // closes. Result "1" shows the server message and keeps the form open; any other
            // result does nothing.
            case 50:
                if ("0".equals(jsonObject.getString("result"))) {
                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    save.setEnabled(false);//把保存键设置为不可用状态
                    finish();
                } else if ("1".equals(jsonObject.getString("result"))) {
                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
                break;
            // getString throws JSONException when "area" is absent, so nothing below runs in that
            // case. Only a non-empty area replaces the text already shown.
            case 71:
                //收货地址  访问接口获取默认区域
                if (!TextUtils.isEmpty(jsonObject.getString("area"))) {
                    defaultArea = jsonObject.getString("area");
                    eArea.setText(defaultArea);//显示网络获取的默认地区
                }
                // The listener is installed only after the default area arrives. Every time the
                // address field gains focus while empty, its text is set to defaultArea.
                eAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {//获取
                            if (TextUtils.isEmpty(eAddress.getText())) {
                                eAddress.setText(defaultArea);
                            }
                            // Moving the cursor to the end lets typing continue after the
                            // prefilled area.
                            eAddress.setSelection(eAddress.getText().length());//将光标调到最后
                            //弹出输入法
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.showSoftInput(eAddress, 0);
                        }
                    }

                });
                break;
            default:
                break;
        }
    }

    @Override
    public void requestError(VolleyError error, int requestCode) {
        super.requestError(error, requestCode);
        // A failed request leaves the form open, and this keeps the button clickable so the user
        // can send again.
        save.setClickable(true);
    }

}

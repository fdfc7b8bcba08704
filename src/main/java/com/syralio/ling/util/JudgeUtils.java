/*
 * Holds small input checks and the routing that follows a login response. startActivity reads the
 * response together with the stored Session to pick the next screen: set a password, choose a
 * city, choose among several houses, reset a password, or the main screen. The phone-number and
 * security-code checks show a toast for the first rule that fails.
 */
package com.syralio.ling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.activity.userlogin.ActivityChoiceHouse;
import com.syralio.ling.activity.userlogin.ChooseCityActivity;
import com.syralio.ling.activity.userlogin.ResetPasswordActivity;
import com.syralio.ling.activity.userlogin.SetLoginPwdActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JudgeUtils {
    /**
     * True for null, "" and whitespace-only text such as "  ", because trim removes the spaces
     * before the length test.
     */
    public static boolean textIsEmpty(String str){
        return ((str == null) || (str.length() == 0) || (str.trim().length() == 0));
    }


    /**
     * 根据 json 信息跳转页面
     * @param c 当前页面
     * @param jObject 登录返回的 json
     * @param isClose 无密码时是否跳转设置登录密码页
     * @param isHouse 是否为选择房屋，是则直接返回结果并关闭当前页面
     * @throws Exception
     */
    public static void startActivity(Activity c, JSONObject jObject,boolean isClose,boolean isHouse) throws  Exception{
        ArrayList<Map<String,String>> mList = new ArrayList<>();
        String smallCommunityCode = JSONObjectUtil.getJSONValueTrim("smallCommunityCode",jObject);
        String mobile = JSONObjectUtil.getJSONValueTrim("mobile",jObject);
        Session session = Session.get(c);
        Intent intent = new Intent();

        // The branches are tried in order. A user of type "0" with no stored community code and no
        // "list" in the response goes to set a password when the response says there is none and
        // isClose is set. Otherwise that user goes to choose a city.
        if ("0".equals(session.getUserType()) && TextUtils.isEmpty(session.getSmallCommunityCode()) && !jObject.has("list")) {
            if ("No".equals(jObject.optString("havePassword")) && isClose) {
                intent.setClass(c,SetLoginPwdActivity.class);
                intent.putExtra("NoPassWord", "1");
                intent.putExtra("jumpType", "1");
            } else {
                intent.setClass(c,ChooseCityActivity.class);
                intent.putExtra("propertyMode","property_switch");
            }
        }else if (jObject.has("list")) {
            // Each house entry is flattened into a map of string values, so numbers arrive as
            // their text. The ArrayList of HashMaps is serializable, which lets it travel as an
            // Intent extra.
            JSONArray array = jObject.getJSONArray("list");
            for (int i=0;i<array.length();i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                Map<String,String> map = new HashMap<>();
                Iterator<String> it1 = jsonObject.keys();
                while (it1.hasNext()) {
                    String key1 = it1.next();
                    String value1 = jsonObject.getString(key1);
                    map.put(key1,value1);
                }
                mList.add(map);
            }

            if ("No".equals(jObject.optString("havePassword"))) {// 免密登录
                intent.setClass(c,ResetPasswordActivity.class);
                intent.putExtra("list", mList);
                intent.putExtra("NoPassWord", "1");
                intent.putExtra("jumpType", "2");
            }else {
                intent.setClass(c,ActivityChoiceHouse.class);
                intent.putExtra("mobile", mobile); // 电话号码
                intent.putExtra("list", mList);
            }
        }else if (TextUtils.isEmpty(session.getSmallCommunityCode()) && TextUtils.isEmpty(smallCommunityCode)) {
            return;

        }else {
            // getString throws a JSONException when "havePassword" is absent, and it propagates to
            // the caller because this method declares Exception.
            if ("No".equals(jObject.getString("havePassword"))) {
                intent.setClass(c,ResetPasswordActivity.class);
                intent.putExtra("NoPassWord", "1");
                intent.putExtra("jumpType", "3");
            }else {
                if (isHouse) {// 选择房屋
                    // Result code 100 with an empty Intent goes back to the caller, and the
                    // current screen closes without starting another.
                    c.setResult(100, intent);
                    c.finish();
                    return;
                }
                // Going to the main screen also finishes the current one. The method then returns
                // so the shared startActivity at the end does not run a second time.
                intent.setClass(c,RefactorMainActivity.class);
                c.startActivity(intent);
                c.finish();
                return;
            }
        }
        // Reached by the branches that only set a target and extras; the current screen is not
        // finished and stays in the back stack.
        c.startActivity(intent);
    }

    /**
     * 手机号码验证
     * @param context 上下文
     * @param phoneNumber 手机号
     * @param isToast 是否开启土司
     * @return 是否通过验证
     */
    public static boolean isPhoneNumber(Context context , String phoneNumber , boolean isToast){
        // All checks sit inside isToast, so with isToast false any input passes, even null.
        if (isToast){
            if (TextUtils.isEmpty(phoneNumber)){
                ToastUtils.showToast(context, context.getResources().getString(R.string.phonenumber_can_not_null));
                return false;
            }
            // Only the length is checked: a 10-character value fails, and any 11 characters pass,
            // digits or not.
            if (phoneNumber.length() != 11){
                ToastUtils.showToast(context, context.getResources().getString(R.string.phonenumber_length_only_11));
                return false;
            }
        }
        return true;
    }

    /**
     * 验证码
     * @param context 上下文
     * @param securityCode 验证码
     * @param isToast 开启弹框
     * @return 是否通过验证
     */
    public static boolean  isSecurityCode(Context context,String securityCode,boolean isToast){
        // Same pattern as isPhoneNumber: with isToast false it always returns true. Otherwise the
        // code must be non-empty and exactly 6 characters long.
        if (isToast){
            if (TextUtils.isEmpty(securityCode)){
                ToastUtils.showToast(context, context.getResources().getString(R.string.verificationCode_can_not_null));
                return false;
            }
            if (6 != securityCode.length()){
                ToastUtils.showToast(context, context.getResources().getString(R.string.verificationCode_length_only_6));
                return false;
            }
        }
        return true;
    }
}

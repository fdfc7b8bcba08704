/*
 * Supplies the pages of an image pager from a list of maps, one ImageView per entry, reusing views
 * through a holder kept in each view's tag. With infinite looping on, the pager is given a huge
 * page count and every pager position is folded back onto the list with a modulo. Tapping an entry
 * that has a usable "link" value posts a login request to the shop server, built from locally
 * stored settings and a shortened MD5 digest. Network failures on that request show a toast. The
 * list and its cached size must be replaced together through updatenotify so they stay in step.
 */
package com.syralio.ling.view.autoscrollviewpager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.base.HasClosePointWebViewActivity;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.volley.VolleyRequestManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
    private boolean isInfiniteLoop;
    /**
     * Cached list length used only by getPosition; kept equal to list_adv.size() by the
     * constructor and updatenotify.
     */
    private int size;
    private Context context;
    private List<Map<String, Object>> list_adv;
    /**
     * Swaps in the new list and its size before notifying, so pages rebuilt during the refresh
     * never fold positions with a stale length.
     */
    public void updatenotify(List<Map<String, Object>> list){
        this.list_adv = list;
        this.size = list.size();
        notifyDataSetChanged();
    }
    public ImagePagerAdapter(Context context, List<Map<String, Object>> list_img) {
        this.context=context;
        this.list_adv = list_img;
        this.size = list_img.size();
        // Looping starts off; setInfiniteLoop turns it on and returns the adapter so calls can be
        // chained.
        isInfiniteLoop = false;
    }

    /**
     * With looping on, reporting Integer.MAX_VALUE pages lets the user keep swiping in either
     * direction; otherwise there is exactly one page per list entry.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : list_adv.size();
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // Folds a pager position onto the list, for example size 3 and position 7 give 7 % 3 = 1;
        // the size check avoids a division by zero on an empty list.
        if (isInfiniteLoop && size > 0) {
            return position % size;
        }
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        // A fresh ImageView is created only when the pager has no recycled view; a recycled one
        // already carries its holder in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = holder.imageView = new ImageView(context);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        // On an empty list the page is returned as a bare ImageView with no image or click
        // handling.
        if(list_adv.size()>0){
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Every entry must hold a "titlePicPath" value, since a missing key gives null and
            // toString would then throw.
            String url = list_adv.get(getPosition(position)).get("titlePicPath").toString();
            if(!TextUtils.isEmpty(url))
                PictureHelper.showPictureWithSquare(context,holder.imageView,url);
            if(list_adv.get(getPosition(position)).containsKey("link")){
                // A click handler is attached only when the link text is neither empty nor the
                // literal string "null".
                if (list_adv.get(getPosition(position)).get("link").toString()!=null
                        &&!"".equals(list_adv.get(getPosition(position)).get("link").toString())
                        &&!"null".equals(list_adv.get(getPosition(position)).get("link").toString())){
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            include_auto_login(getPosition(position));
                        }
                    });
                }
            }
        }
        return view;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private static class ViewHolder {
        ImageView imageView;
    }
    /**
     * Builds the address as server URL, a colon, the port and the PHP path, then posts the
     * parameters as a JSON body.
     */
    private void include_auto_login(final int position){
        StringBuffer url = new StringBuffer();

        url.append(UrlConstants.getShopServerUrl());
        url.append(":");
        url.append(UrlConstants.getShopServerPort());
        url.append("/includes/include_auto_login.php");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url.toString(), getinclude_auto_loginparams(), include_auto_loginResponseListener(position),
                errorListener());
        // Ten-second timeout, no retries and a backoff multiplier of 1.0, so a single slow attempt
        // goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
        VolleyRequestManager.addRequest(request, this);
    }
    /**
     * Reads the stored mobile, community code and room code from the "nearbySetting" store; any
     * exception while doing so returns null rather than a partly filled object.
     */
    private JSONObject getinclude_auto_loginparams(){
        JSONObjectUtil jsonObj = new JSONObjectUtil();
        try {
            Tools tools = new Tools(context, "nearbySetting");
            StringBuffer md5Value = new StringBuffer();
            // The password sent is the shortened digest of "user", the registered mobile and a
            // fixed suffix joined in that order.
            md5Value.append("user").append(tools.getValue("registerMobile"))
                    .append("shop-key.example");
            String roomCode = tools.getValue("newRoomCode");
            jsonObj.put("userController","advlinks");
            jsonObj.put("user",tools.getValue("registerMobile"));
            jsonObj.put("password", Md5(md5Value.toString()));
            jsonObj.put("smallUnitCode", tools.getValue("smallCommunityCode"));
            jsonObj.put("houseNo",roomCode);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jsonObj;
    }
    /**
     * MD5 yields 16 bytes, written as 32 lowercase hex digits, two per byte; cutting the last 16
     * keeps the first 16 digits. Returns null only if MD5 is unavailable.
     */
    protected String Md5(String strValue) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(strValue.getBytes());
            byte[] byteArray = md.digest();
            StringBuffer md5StrBuff = new StringBuffer("");
            for (int i = 0; i < byteArray.length; i++) {
                // Masking with 0xFF turns a signed byte into 0 to 255, so a byte of -1 gives "ff"
                // rather than "ffffffff"; values under 16 get a leading zero, so 0x0A becomes
                // "0a".
                int v = byteArray[i] & 0xFF;
                if (v < 16) {
                    md5StrBuff.append("0");
                }
                md5StrBuff.append(Integer.toHexString(v));
            }
            // 字符串长度超过16，截取0-16
            String md5ValueStr = md5StrBuff.toString();
            if (md5ValueStr != null && md5ValueStr.length() > 16)
                md5ValueStr = md5ValueStr.substring(0, md5ValueStr.length() - 16);

            return md5ValueStr;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
    private Response.Listener<JSONObject> include_auto_loginResponseListener(final int postion) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        };
    }
    /**
     * Return the ErrorListener for the auto-login request.
     */
    protected Response.ErrorListener errorListener() {
        // Any Volley failure, including the ten-second timeout, ends in the same generic toast.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrortoast();
            }
        };
    }
    /**
     * Opens the given address in HasClosePointWebViewActivity, passed under the extra key "url".
     */
    private void TranslateToAdvtisingActivity(String url){
        Intent intent = new Intent(context, HasClosePointWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
    private void showErrortoast() {
        ToastUtils.showToast(context,"网络不给力，请稍后再试！");
    }

}

/*
 * Hosts a shared H5 page in a WebView built at runtime, loads the URL passed under the url
 * argument, and exposes CommualJsInterface to page scripts as nearby. For URLs under one portal
 * prefix, it first appends values read from the nearbySetting store through Tools: the user's
 * mobile number, a hash derived from it, the community code and the house number, plus fixed
 * version and edition flags. The hosting RefactorMainActivity drives back navigation through
 * canback and backcab. Results from picking activities go back into the page, either through a
 * JavaScript addpictures call or by loading a forum note URL. onActivityCreated has to run before
 * onResume and onActivityResult, because it creates wv and commualJsInterface.
 */
package com.syralio.ling.aballmessage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.syralio.ling.R;
import com.syralio.ling.ZHJLApplication;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.base.BaseWebFragment;
import com.syralio.ling.custom.fragment.js.communal.CommualJsInterface;
import com.syralio.ling.function.web.NearbyWebChromeClient;
import com.syralio.ling.function.web.NearbyWebViewClient;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * <p><b>类名</b>：共用h5页面 </p>
 */
public class MyWebViewFragment  extends BaseWebFragment implements RefactorMainActivity.back {
    /**
     * Single shared instance handed out by getInstance; it is created on the first call and never
     * reset here.
     */
    public static MyWebViewFragment mwf = null;

    public static MyWebViewFragment getInstance() {
        if(mwf == null)
            mwf = new MyWebViewFragment();
        return mwf;
    }

    public MyWebViewFragment() {

    }
    /**
     * The same WebView as wv once onActivityCreated has run; null before that.
     */
    WebView mwv;
    public WebView getMwv() {
        return mwv;
    }

    public void setMwv(WebView wv) {
        this.mwv = wv;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayoutId(inflater, container);
        return root;
    }

    /**
     * root is the base-class field that initWebView later searches for the container layout.
     */
    protected void setLayoutId(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_base, container, false);
    }

    public void selectPersonalMode() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();

        // Has to run before the settings below, since it creates wv.
        initWebView();
        WebSettings webSettings = wv.getSettings();
        NearbyWebViewClient nearbyWebViewClient = new NearbyWebViewClient(this);
        nearbyWebViewClient.setVa((ZHJLApplication)getActivity().getApplication());
        // Caching is turned off, so every load fetches the page again; JavaScript is turned on for
        // page scripts and the nearby interface.
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.setWebViewClient(nearbyWebViewClient);
        wv.setWebChromeClient(new NearbyWebChromeClient(this, alertDialog));
        webSettings.setJavaScriptEnabled(true);
        wv.getSettings().setBlockNetworkImage(false);
        // The url argument is required, and there is no fallback address.
        String url = getArguments().getString("url");
        // Parameters are added only for the portal prefix and only when none of the marker
        // parameters is already present, so a URL that already carries them is loaded as it is.
        if (url.startsWith("http://www.portal.example") && !url.contains("&u_user=") && !url.contains("?u_user=") &&
                !url.contains("&u_password=") &&
                !url.contains("&smallUnitCode=") &&
                !url.contains("&houseNo=") &&
                !url.contains("&version=versionnew") &&
                !url.contains("&edition=sdkalipay")) {
            //防止出现两个?
            if (url.contains("?")) {
                // The query continues with &, and here houseNo is read from roomCode.
                Tools tools = new Tools(getActivity(), "nearbySetting");
                String registerMobile = tools.getValue("registerMobile");
                // u_password is the shortened hash from Md5 over a fixed prefix, the registered
                // mobile number and a fixed suffix.
                String u_password = Md5(new StringBuffer().append("user")
                        .append(tools.getValue("registerMobile"))
                        .append("vendor.example").toString());
                url = new StringBuffer(url).append("&u_user=")
                        .append(registerMobile).append("&u_password=")
                        .append(u_password).append("&smallUnitCode=")
                        .append(tools.getValue("smallCommunityCode"))
                        .append("&houseNo=")
                        .append(tools.getValue("roomCode"))
                        .append("&version=versionnew")
                        .append("&edition=sdkalipay").toString();
            } else {
                // With no query yet, the parameters start with ?, and here the house number is
                // read from newRoomCode.
                Tools tools = new Tools(getActivity(), "nearbySetting");
                String registerMobile = tools.getValue("registerMobile");
                String u_password = Md5(new StringBuffer().append("user")
                        .append(tools.getValue("registerMobile"))
                        .append("vendor.example").toString());
                url = new StringBuffer(url).append("?u_user=")
                        .append(registerMobile).append("&u_password=")
                        .append(u_password).append("&smallUnitCode=")
                        .append(tools.getValue("smallCommunityCode"))
                        .append("&houseNo=")
                        .append(tools.getValue("newRoomCode"))
                        .append("&version=versionnew")
                        .append("&edition=sdkalipay").toString();
            }
        }
        wv.loadUrl(url);
        checkdeviceid();

        // Built after wv exists, given the same WebView, and registered under the name nearby,
        // which page scripts use to reach it.
        commualJsInterface = new CommualJsInterface(this, alertDialog, handler);
        commualJsInterface.wv = wv;
        wv.addJavascriptInterface(commualJsInterface, "nearby");
        setMwv(wv);
        Log.i("Morepage", "chc---------------phonedeviceid" + PhoneDeviceId);
    }


    /**
     * Hex-encodes the MD5 digest byte by byte and returns only the first 16 of the 32 hex
     * characters, or null if MD5 is unavailable; msg.getBytes uses the platform default charset.
     */
    private String Md5(String msg) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(msg.getBytes());
            byte[] bs = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer("");
            for (int i = 0; i < bs.length; i++) {
                int temp = 0;
                temp = bs[i];
                // Bytes are signed, so -1 becomes 255 and prints as ff; values under 16, such as
                // 10, get a leading zero and print as 0a.
                if (temp < 0) {
                    temp += 256;
                }
                if (temp < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(temp));
            }
            String result = stringBuffer.toString();
            // An MD5 digest is 16 bytes, so result has 32 characters and the substring keeps
            // characters 0 to 15.
            if (result.length() > 16) {
                return result.substring(0, result.length() - 16);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;


    }

    protected void initWebView() {
        // The WebView is created in code and added to this container so that it fills it.
        LinearLayout ll = (LinearLayout) root.findViewById(R.id.home_framelayout_linearLayout);
        wv = new WebView(getActivity());
        wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ll.addView(wv);
    }


    @Override
    public void onResume() {
        // The JS interface raises a token mark; the page reloads once and the mark is cleared, so
        // later resumes do not reload again.
        if (commualJsInterface.getTokenMark()) {
            commualJsInterface.setTokenMark(false);
            wv.reload();
        }
        super.onResume();
    }


    /**
     * Back-handling hook for RefactorMainActivity: the host asks here whether web history remains
     * before stepping back through backcab.
     */
    @Override
    public boolean canback() {

        return wv.canGoBack();
    }

    @Override
    public void backcab() {

        if (wv.canGoBack()) {

            wv.goBack();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is a multi-image pick that returns two parallel lists: thumbnail paths
        // under samllPath and ids under imageId.
        if (1 == requestCode) {
            if (data != null) {
                if (data.getExtras().getSerializable("imageId") != null) {
                    List<String> localPathList = (List<String>) data.getExtras().getSerializable("samllPath");
                    List<String> imgidList = (List<String>) data.getExtras().getSerializable("imageId");
                    String ids = "";
                    String paths = "";
                    try {
                        // Builds comma-joined strings: ids a, b, c give a,b,c, with ids
                        // URL-encoded and paths left as they are. With one image only the i == 0
                        // branch runs, so both strings end in a comma.
                        for (int i = 0; i < localPathList.size(); i++) {
                            if (i == 0) {
                                ids = URLEncoder.encode(imgidList.get(i), "UTF-8") + ",";
                                paths = localPathList.get(i) + ",";
                            } else if (i == localPathList.size() - 1) {
                                ids = ids + URLEncoder.encode(imgidList.get(i), "UTF-8");
                                paths = paths + localPathList.get(i);
                            } else {
                                ids = ids + URLEncoder.encode(imgidList.get(i), "UTF-8") + ",";
                                paths = paths + localPathList.get(i) + ",";
                            }
                        }
                        // The joined strings go to the page's addpictures function; any exception,
                        // including imgidList being shorter than localPathList, is printed and
                        // nothing is sent.
                        wv.loadUrl("javascript:addpictures('" + ids + "','" + paths + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        } else if (requestCode == 0) {
            // Request code 0 returns a single image id as a string. The page then navigates to the
            // forum note add action, with session values taken from the base-class helpers.
            if (data != null) {
                if (data.getStringExtra("imageId") != null) {
                    String imgid = data.getStringExtra("imageId");
                    String url = UrlConstants.getBcpServerUrl() + ":" + UrlConstants.getBcpServerPort() + "/psms/note!toAdd.action" + "?imageId=" +
                            imgid + "&token=" + gettokent() + "&PhoneDeviceId=" + getseriNo() + "&userType=" + getut() + "&smallCommitityCode=" + smallcommunitycode() + "&mobilePhone=" + registermobile() + "&userId=" + getUserId();

                    // labelType is added only when the page has set notetype on the JS interface.
                    if (commualJsInterface.notetype != null) {
                        url += "&forumNote.labelType=" + commualJsInterface.notetype;
                    }
                    Log.i("test", imgid + ":imageId");
                    wv.loadUrl(url);
                }
            }

        }
    }


}

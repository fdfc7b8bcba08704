/*
 * Runs the same remote version check for the about screen, reporting to the handler of the
 * AboutUsActivity given to startSevice. The thread compares the server versionCode with the
 * installed one. It sends HAS_NEW with the parsed fields and detail lines, or NO_NEW when nothing
 * newer exists or when fetching or parsing fails. Unlike the main-screen service it does not read
 * isForce, and it starts the check from onStart, which the inherited onStartCommand calls.
 */
package com.syralio.ling.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.systemsetting.activity.AboutUsActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateAppServiceAboutUs extends Service {
	private String path = "";
	private boolean started;
	private Handler handler;
	private UpdateThread updateThread;
	private String saveFileName;
	private static Context context;
	private static AboutUsActivity aboutUsActivity;
    private Context mContext =this;
    private String respon_str = null;
    private Map<String, Object> map_updateinfo;
    private Map<String, Object> map_detail;
    
    /**
     * Message codes shared with the activity's handler; only HAS_NEW (3) and NO_NEW (4) are sent
     * here.
     */
    private final int DOWN_UPDATE = 1;
    private final int DOWN_OVER = 2;
    private final int HAS_NEW = 3;
    private final int NO_NEW = 4;
    
    
    public static final String KEY_ISSAVE  = "show_picture";
	
	/**
	 * Uses the static context stored by startSevice, so that call must come first; each call
	 * starts a new thread.
	 */
	public void checkupdate() {
		updateThread = new UpdateThread(context);
		updateThread.start();
	}
	
	 /**
     * 检查版本
     */
    private String GetDate(String url){       
        // Returns null when the request or read fails; the JSON parse in run then throws and the
        // catch reports NO_NEW.
        HttpGet httpGet = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        String temp = null;
        try {
            HttpResponse mHttpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = mHttpResponse.getEntity();
            temp = EntityUtils.toString(httpEntity, "UTF-8");
        } catch (Exception e) {
        }
        return temp;
    }

	@Override
	public void onCreate() {

		super.onCreate();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public static void startSevice(Context context) {
		UpdateAppServiceAboutUs.context = context;
		// Throws ClassCastException unless called with an AboutUsActivity.
		aboutUsActivity = (AboutUsActivity) context;
		context.startService(new Intent(context, UpdateAppServiceAboutUs.class));
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The inherited onStartCommand calls onStart, so each start request reaches this check.
		checkupdate();
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Left to the superclass so that onStart, and with it checkupdate, still runs.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	class UpdateThread extends Thread implements Runnable {
		private Context context;

		public UpdateThread(Context context) {
			this.context = context;
			try {
			    
				// A failed cast or getHandler is only printed, leaving handler as it was.
				handler = ((AboutUsActivity) context).getHandler();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void run() {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// Without an active network nothing is sent, not even NO_NEW.
			if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()){
				try {
					respon_str = GetDate(WizardAPI.getVersionurl());	
					map_updateinfo = new HashMap<String, Object>();
					map_detail = new HashMap<String, Object>();
				    JSONArray array = new JSONArray(respon_str);
				    // Only the first array element is used.
				    JSONObject obj = array.getJSONObject(0);
				    if(obj.has("versionCode") && obj.getString("versionCode").trim().length() > 0){
                        map_updateinfo.put("versionCode", obj.getString("versionCode"));
                    }
                    if(obj.has("downLoadUrl") && obj.getString("downLoadUrl").trim().length() > 0){
                        map_updateinfo.put("downLoadUrl", obj.getString("downLoadUrl"));
                    }	
                    if(obj.has("versionNo") && obj.getString("versionNo").trim().length() > 0){
                        map_updateinfo.put("versionNo", obj.getString("versionNo"));
                    }	
                    if(obj.has("detail") && obj.getJSONArray("detail").length() > 0){
                        for (int i=0; i<(obj.getJSONArray("detail")).length(); i++) {
                            JSONObject objInterior = obj.getJSONArray("detail").getJSONObject(i);
                           // Zero-based keys with numbered lines, e.g. two entries "Fix A" and
                           // "Fix B" give {"0":"1:Fix A","1":"2:Fix B"}.
                           map_detail.put(String.valueOf(i), (i+1)+":"+objInterior.get("info").toString());
                           
                        }
                    }
                    
				    if(!"".equals(map_updateinfo) && null != map_updateinfo){
				        PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);

                        // Parsed as a long and compared with the installed versionCode, e.g.
                        // server "12" over installed 11 sends HAS_NEW with both maps; an equal or
                        // lower code sends NO_NEW.
                        if(Long.parseLong(map_updateinfo.get("versionCode").toString()) > info.versionCode){
                             Message msg = handler.obtainMessage();
                             msg.what = HAS_NEW;
                             Bundle bundle = new Bundle();
                             bundle.putSerializable("map_updateinfo", (Serializable) map_updateinfo);
                             bundle.putSerializable("map_detail", (Serializable) map_detail);
                             msg.obj = bundle;
                             handler.sendMessage(msg);
                            
                        }else{
                            Message msg = handler.obtainMessage();
                            msg = new Message();
                            msg.what = NO_NEW; 
                            handler.sendMessage(msg);
                           
                        }
				    }else{
				        Message msg = handler.obtainMessage();
				        msg = new Message();
	                    msg.what = NO_NEW; 
	                    handler.sendMessage(msg);
				    }
				   
				} catch (Exception e) {
					// Any failure here, such as a null body from GetDate, a malformed array or a
					// missing versionCode, is reported as NO_NEW so the screen still gets an
					// answer.
					e.printStackTrace();
					Message msg = handler.obtainMessage();
		               msg = new Message();
		               msg.what = NO_NEW; 
		               handler.sendMessage(msg);
				}
			}
		}
	}
}

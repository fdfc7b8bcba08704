/*
 * Checks for a newer version on behalf of the main screen. Each start runs UpdateThread, which
 * fetches JSON from WizardAPI.getVersionurl(), reads the first object's version fields and detail
 * list, and compares versionCode with the installed one. The result goes to the handler of the
 * RefactorMainActivity given to startSevice: 7 for a forced update, 5 for an optional one, 6 when
 * nothing newer exists. startSevice must be used because it stores the static context that
 * checkupdate passes to the thread.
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
import android.util.Log;

import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.common.WizardAPI;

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

public class UpdateAppService extends Service {
	private String path = "";
	private boolean started;
	private Handler handler;
	private UpdateThread updateThread;
	private String saveFileName;
	/**
	 * Set only by startSevice and shared by every instance; UpdateThread casts it to
	 * RefactorMainActivity to reach its handler.
	 */
	private static Context context;
    private Context mContext = this;
	private static RefactorMainActivity mainActivity;
    private String respon_str = null;
	private Map<String, Object> map_updateinfo;
    private Map<String, Object> map_detail;
    
    public static final String KEY_ISSAVE  = "show_picture";
	
	/**
	 * Each call starts a new thread, so every start request runs its own check.
	 */
	public void checkupdate() {
		updateThread = new UpdateThread(context);
		updateThread.start();
	}
    
    /**
     * 检查版本
     */
    private String GetDate(String url){       
        // Returns the body decoded as UTF-8, or null if the request or read fails, since
        // exceptions are swallowed; a null body makes the JSON parse in run throw.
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
		UpdateAppService.context = context;
		// The cast throws ClassCastException before the service starts unless context is a
		// RefactorMainActivity.
		mainActivity = (RefactorMainActivity) context;
		context.startService(new Intent(context, UpdateAppService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    // Runs the check on every start command, including repeated startService calls while the
	    // service is already running.
	    checkupdate();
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
			    
				// If the cast or getHandler fails, the exception is only printed and handler keeps
				// its previous value.
				handler =((RefactorMainActivity) context).getHandler();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void run() {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network the thread ends without sending any message.
			if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()){
				try {
					respon_str = GetDate(WizardAPI.getVersionurl());					
				    Log.e("== CheckUpdate =", " = ="+respon_str);
					map_updateinfo = new HashMap<String, Object>();
                    map_detail = new HashMap<String, Object>();
				    JSONArray array = new JSONArray(respon_str);
					
				    // Only the first element of the returned array is read.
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
                    // isForce is copied even when blank, unlike the three fields above.
                    if(obj.has("isForce")){
                        map_updateinfo.put("isForce", obj.getString("isForce"));
                    }
                    if(obj.has("detail") && obj.getJSONArray("detail").length() > 0){
                        for (int i=0; i<(obj.getJSONArray("detail")).length(); i++) {
                            JSONObject objInterior = obj.getJSONArray("detail").getJSONObject(i);
                           // Keys are zero-based indexes and values are numbered lines, e.g.
                           // detail [{"info":"Fix A"},{"info":"Fix B"}] gives {"0":"1:Fix
                           // A","1":"2:Fix B"}.
                           map_detail.put(String.valueOf(i), (i+1)+":"+objInterior.get("info").toString());
                           
                        }
                    }
                    
				    if(!"".equals(map_updateinfo) && null != map_updateinfo){
				        PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);

                        // The server code is parsed as a long and compared with the installed
                        // versionCode, e.g. "12" against 11 counts as newer. If versionCode or
                        // isForce is absent, get returns null and toString throws, so the catch
                        // only prints the trace and no message is sent.
                        if(Long.parseLong(map_updateinfo.get("versionCode").toString()) > info.versionCode){
                             // Only the exact string "1" marks a forced update.
                             if("1".equals(map_updateinfo.get("isForce").toString())){
                                 Message msg = new Message();
                                 msg.what = 7;
                                 Bundle bundle = new Bundle();
                                 bundle.putSerializable("map_updateinfo", (Serializable) map_updateinfo);
                                 bundle.putSerializable("map_detail", (Serializable) map_detail);                      
                                 msg.obj = bundle;
                                 handler.sendMessage(msg);
                             }else {
                                 Message msg = handler.obtainMessage();
                                 msg.what = 5;
                                 Bundle bundle = new Bundle();
                                 bundle.putSerializable("map_updateinfo", (Serializable) map_updateinfo);
                                 bundle.putSerializable("map_detail", (Serializable) map_detail);
                                 msg.obj = bundle;
                                 handler.sendMessage(msg);
                             }
                        }else{
                            Message msg = handler.obtainMessage();
                            msg.what = 6; 
                            handler.sendMessage(msg);
                        }
				    }else{
				        Message msg = handler.obtainMessage();
				        msg.what = 6; 
				        handler.sendMessage(msg);
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}

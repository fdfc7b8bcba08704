/*
 * Holds shared session state in a singleton: the version, the server IP, the channel id and the
 * current activity. Static fields carry the context, uid and login/service flags across the app.
 * getSession builds the instance on its first call, while getInstance only returns it, so
 * getInstance gives null until getSession has run. isRole reads the stored user role from
 * preferences.
 */
package com.syralio.ling.home;

import android.app.Activity;
import android.content.Context;

import com.syralio.ling.home.util.SharedPreferencesUtil;

/**信息会话
 */
public class Session {

	 public static final String LOG_TAG = "smarthome";
	 
	 public static final String MAIN_SERVICE_START="com.SmartHome2uCamera.mainservice";
	 private String versionName;			//版本的名字
	 private int  versionCode;				//版本CODE
	  
	 private static Session	mInstance;									
	 /**
	  * Static, and written by every constructor call, so the newest Session's context is the one
	  * getContext returns.
	  */
	 public static Context	mContext;
	 private Activity currentActivity;
	 public static boolean outLogin=true;
	 public static boolean isStartService=true;
	 public String IP;
	 public String channelId;
	 public static String uid;

	 public int getVersionCode() {
			return versionCode;
		}

		public void setVersionCode(int versionCode) {
			this.versionCode = versionCode;
		}

		public String getVersionName() {
			return versionName;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}
	  

	    /**
	     * Only the first caller's context builds the instance; later calls return that same object
	     * and their context is ignored.
	     */
	    public static Session getSession(Context context) {
	        if (mInstance == null) {
	            mInstance = new Session(context);
	        }
	        return mInstance;
	    }
        
	    /**
	     * 获取单例
	     * @return
	     */
	    public static Session getInstance() {
	    	// Callers such as MainActivity.onResume depend on goHomeLogin or the application's
	    	// onCreate having already created the instance.
	    	return mInstance;
	    }
	    
	    public Activity getCurrentActivity() {
			return currentActivity;
		}

		public void setCurrentActivity(Activity currentActivity) {
			this.currentActivity = currentActivity;
		}

		public Context getContext() 
	    {
	    	return mContext;
	    }
	    
	    /**
		    * 获取保存的channelId
		    * @return
		    */
		    public String getChannelId() {
				return channelId;
			}
		   /**
		     * 保存channelId
		     * @param channelId
		     */
			public void setChannelId(String channelId) {
				this.channelId = channelId;
			}
			
			public String getIP() {
				return IP;
			}
			
			public void setIP(String iP) {
				IP = iP;
			}

	    /**
	     * 构造函数
	     * 
	     * @param context
	     */
	    public Session(Context context) {
	    	mContext = context;
	    }
	    
	    public static boolean isRole(){
	    	// True only when the stored user_role string equals "1"; any other stored value gives
	    	// false.
	    	return SharedPreferencesUtil.queryValue("user_role").equals("1");
	    }
}

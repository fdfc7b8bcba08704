/*
 * Keeps one shared instance that runs a location client and turns each accepted network-located
 * address into a city code. It then fetches weather and PM2.5 data on worker threads and posts the
 * parsed JSON to the Handler given at first creation. getInstance builds the object once,
 * preparing the city-code database and registering MyLocationListener; start and stop then switch
 * the client on and off and set the static isStart flag. The listener returns early while the
 * weather_time value in shared preferences is at most an hour old. Otherwise it saves the latest
 * address and city code, then runs queryWeather and queryPM, whose results reach the UI only as
 * Message objects with what set to VIEW_UPDATE or VIEW_PM.
 */
package com.syralio.ling.home.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.syralio.ling.home.Session;
import com.syralio.ling.home.util.CityCodeDBHelper;
import com.syralio.ling.home.util.SharedPreferencesUtil;

import io.xlink.net.MyLog;
import io.xlink.net.XlinkAgent;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherManage{

	/**
	 * Set by start and cleared by stop; being static, it can be read without holding the instance.
	 */
	public static boolean isStart = false;
	
	/**定位SDk 管理类**/
	public  LocationClient mLocationClient = null;
	
	/**
	 * City code put into both weather URLs; on each accepted fix it is replaced by the saved
	 * lastcityId or by a database lookup.
	 */
	String cityId = "101010100";  //默认是北京的城市id
	
	/**
	 * Receives VIEW_UPDATE and VIEW_PM messages from worker threads; it is fixed by the first
	 * getInstance call.
	 */
	Handler handler ;//用于更新UI
	
	private Thread wthread;
	
	private Thread pthread;
	
	//最近一次地址
	String lastaddr ;
	
	//最近一次的cityID
	String lastcityId ;
	
	//定义最近一次更新时间，实现减少更新
	long lasttime ;
	
	//更新天气
	public static final int VIEW_UPDATE =  1;
	//更新pm2.5
	public static final int VIEW_PM = 3;
	
	private static WeatherManage weatherManage = null;
	
	/**
	 * Sets up the database helper, the location client with its options and the listener; no fixes
	 * arrive until start is called.
	 */
	private WeatherManage(Handler handler){

		this.handler = handler;
		db = new CityCodeDBHelper(Session.getInstance().getContext());
		
		db.createDataBase();
		//定位sdk 设置
		mLocationClient = new LocationClient(Session.getInstance().getContext().getApplicationContext());
		
		// 必须设置在mLoctionClient 定位之前
		setLocationOption();
		mMyLocationListener = new MyLocationListener();
		
		// 注册定位监听
		mLocationClient.registerLocationListener(mMyLocationListener);
	}
	
	/**
	 * Builds the instance on the first call only, so a handler passed on later calls is ignored.
	 */
	public static WeatherManage getInstance(Handler handler){
		if(weatherManage == null){
			weatherManage = new WeatherManage(handler);
		}
		return weatherManage;
	}
	
	/**
	 * Only stops the location client; a query already posted to a worker thread still runs and may
	 * still send to the handler.
	 */
	public void stop(){
		mLocationClient.stop();
		isStart = false;
	}
	
	public void start(){
		//是否启动
		isStart = true;
		mLocationClient.start();
		// Asks for a fix right after starting, in addition to the periodic scans set in
		// setLocationOption.
		mLocationClient.requestLocation();
	}
	
	CityCodeDBHelper db ;
	
	/**
	 * 百度定位参数配置入口
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("gcj02");// 国测局经纬度坐标系
		// 1000*60*60 = 3,600,000 ms, one scan per hour, the same span as the one-hour skip window
		// in onReceiveLocation.
		option.setScanSpan(1000 * 60 * 60);// 1小时定位一次
		// Address text is required because only getAddrStr results are used to find the city.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}
	
	
	
	/**
	 * Gives true only when an active network exists, reports itself connected and is in the
	 * CONNECTED state; a missing ConnectivityManager or no active network gives false.
	 */
	public static boolean checkNetwork(Context context) {  
        boolean flag = false;  
        ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (cwjManager != null){
        	NetworkInfo info=cwjManager.getActiveNetworkInfo(); 
        	if(info != null && info.isConnected()){
        		if (info.getState() == NetworkInfo.State.CONNECTED){
        			flag=true;  
        		}
        	}
        }
          
        return flag;  
    }
	
	
	public MyLocationListener mMyLocationListener ;
	
	/**
	 * City name from formatCity; the queryPM runnable reads it when it runs on the worker thread.
	 */
	private String city;
	
	/**
	 * Handles each fix in order: freshness check, city resolution, saving the result, then the two
	 * queries.
	 */
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;	
			}
			
			//查询最近的上次
			long weatherTime = SharedPreferencesUtil.queryLongValue("weather_time");
			lasttime = System.currentTimeMillis();
			// Example: a saved time 45 minutes ago gives 45 <= 60, so nothing is fetched; at 61
			// minutes the fetch proceeds, and a stored 0 never skips.
			if( weatherTime != 0 && ((lasttime - weatherTime)/1000/60 <= 60)){  //一小时内已经获取过天气信息就无需再次获取
				Log.e("WeatherManage", "最近一小时内已经获取过天气，不再重复获取."+"相差"+(lasttime - weatherTime)/1000/60+"分钟");
				return;
			}
			
			final int locType = location.getLocType() ;
			final String addrStr = location.getAddrStr() ;
			
			 // Previous address and city code from shared preferences, with fixed fallbacks when
			 // nothing was saved yet.
			 lastaddr = SharedPreferencesUtil.queryValue("lastaddr", "深圳") ;
			 lastcityId = SharedPreferencesUtil.queryValue("lastcityId", "101280601") ;
			
			// 仅处理网络定位结果
			if( locType == BDLocation.TypeNetWorkLocation && addrStr != null) {
				System.out.println(addrStr);
				HashMap<String, String> loc = new HashMap<String, String>();
				loc.put("location", addrStr);
				MyLog.e("weather", "更新天气:"+addrStr);
				// Can be null when the address holds none of the markers formatCity looks for.
				city = formatCity(addrStr);
				// An unchanged address reuses the saved code and skips the database query.
				if(addrStr.equals(lastaddr)){
					cityId = lastcityId;
				}else{
					cityId = db.queryCodeByCity(city);
					if(db != null){
						db.close();
					}
				}
				
				//保存当前的位置和cityID
				SharedPreferencesUtil.keepShared("lastaddr", addrStr);
				// Saved before the queries run, so the next fix with the same address takes the
				// shortcut above even if these requests fail.
				SharedPreferencesUtil.keepShared("lastcityId", cityId);
				
				//天气数据
				queryWeather();
				//PM2.5
				queryPM();
			}
			
		}
		
		/**
		 * On a worker thread, fetches the PM2.5 array for city and sends its first element as
		 * VIEW_PM; a thrown request, empty body or bad JSON ends without any message.
		 */
		private void queryPM(){
			XlinkAgent.postToWorkerThread(new Runnable() {
				
				@Override
				public void run() {
					
					// The ling.server system property, when set, replaces the base of this URL and
					// of both weather URLs.
					String pmUrl = System.getProperty("ling.server", "http://www.pm25.in")+"/api/querys/pm2_5.json?city="+city+"&token=YOUR_PM25_TOKEN&stations=no" ;
					HttpGet httpRequest=new HttpGet(pmUrl);
					
					
					HttpResponse httpResponse1;
					String strResult1 = "" ;
					try {
						HttpClient httpClient1 = new DefaultHttpClient();
						
						httpResponse1= httpClient1.execute(httpRequest);
						strResult1 = EntityUtils.toString(httpResponse1.getEntity());
						System.out.println("=============PM=============="+strResult1);
					} catch (Exception e) {
					}
					// strResult1 stays empty when the request threw, so a failed request returns
					// here.
					if(strResult1 == null || "".equals(strResult1)){
						
						return ;
					}else{
						try {
							JSONArray jsonArray = new JSONArray(strResult1);
							// Only the first element is used; an empty array throws a
							// JSONException that is caught and dropped.
							JSONObject jsonObject = jsonArray.getJSONObject(0) ;
							
							Message msg = new Message() ;
							msg.what = VIEW_PM ;
							msg.obj = jsonObject ;
							handler.sendMessage(msg) ;
							
						} catch (JSONException e) {
						} 
					}
						
				}
			});
		}
		
		/**
		 * Fetches the cityinfo and sk documents for cityId, takes the weatherinfo object from each
		 * and sends both in one map under data1 and data2 as VIEW_UPDATE.
		 */
		private void queryWeather(){
			XlinkAgent.postToWorkerThread(new Runnable() {
				
				@Override
				public void run() {
					
					String url = System.getProperty("ling.server", "http://www.weather.com.cn")+"/data/cityinfo/"+cityId+".html";
					String url1 = System.getProperty("ling.server", "http://www.weather.com.cn")+"/data/sk/"+cityId+".html";
					
					HttpGet httpRequest=new HttpGet(url);
					HttpGet httpRequest1=new HttpGet(url1);
					
					HttpResponse httpResponse;
					HttpResponse httpResponse1;
					String strResult = "" ;
					String strResult1 = "" ;
					try {
						// The two requests run one after the other on the same thread; if the
						// first throws, the second is never sent.
						HttpClient httpClient = new DefaultHttpClient();
						HttpClient httpClient1 = new DefaultHttpClient();
						httpResponse = httpClient.execute(httpRequest);
						httpResponse1= httpClient1.execute(httpRequest1);
						// Bodies are read only when both responses are 200, otherwise both strings
						// stay empty.
						if(httpResponse.getStatusLine().getStatusCode() == 200 && httpResponse1.getStatusLine().getStatusCode() == 200){
							strResult = EntityUtils.toString(httpResponse.getEntity());
							strResult1 = EntityUtils.toString(httpResponse1.getEntity());
							System.out.println("Weather_Result1"+strResult+"Weather_Result2"+strResult1);
						}
					} catch (Exception e) {
					}
					if(!((strResult != null && !"".equals(strResult)) || (strResult1 != null && "".equals(strResult1)))){
						
						return ;
					}else{
						// A JSONException from either document, including an empty body, drops the
						// update without a message.
						try {
							JSONObject jsonObject1 = new JSONObject(strResult) ;
							JSONObject obj1 = jsonObject1.getJSONObject("weatherinfo") ;
							
							JSONObject jsonObject2 = new JSONObject(strResult1) ;
							JSONObject obj2 = jsonObject2.getJSONObject("weatherinfo") ;
							
							HashMap<String, JSONObject> map = new HashMap<String, JSONObject>();
							map.put("data1", obj1);
							map.put("data2", obj2);
							
							Message msg = new Message() ;
							msg.what = VIEW_UPDATE ;
							msg.obj = map ;
							handler.sendMessage(msg) ;
							
						} catch (JSONException e) {

						} 
					}
				}
			});

		}
		
		/**
		 * Cuts a city or district name out of an address using the markers 市, 县, 区 and 省; the
		 * first rule that matches wins and null is returned when none applies, e.g. "XX省YY市ZZ区"
		 * has one 市 and a 省, so it yields YY.
		 */
		public String formatCity(String loc){
			String city = null ;
			if(loc.contains("北京市") && loc.contains("区")){
				city = loc.substring(loc.indexOf("市")+1, loc.indexOf("区"));
			}else if(loc.contains("市") && loc.contains("县")){
				// When 县 comes before the first 市 the substring would be invalid, so city stays
				// null.
				if(loc.indexOf("市")+1 < loc.indexOf("县")){
					city = loc.substring(loc.indexOf("市")+1, loc.indexOf("县")) ;
				}
			}else if(loc.indexOf("市") != loc.lastIndexOf("市")){
				city = loc.substring(loc.indexOf("市")+1, loc.lastIndexOf("市")) ;
			}else if(loc.contains("省") && loc.contains("市")){
				city = loc.substring(loc.indexOf("省")+1, loc.indexOf("市")) ;
			}else if(loc.contains("市")){  //某市没有省
				// A single 市 with no 省: everything before it.
				city = loc.substring(0, loc.indexOf("市")) ;
			}
			
			return city  ;
		}

		/**
		 * Hotspot messages are ignored.
		 */
		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}
	}
}

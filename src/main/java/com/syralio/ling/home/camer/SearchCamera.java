/*
 * Finds cameras by running two searches at once and merging the results into one list. startSearch
 * clears the list, shows a loading dialog, registers itself as the BridgeService callback and
 * starts the native search on a new thread. It also schedules a stop after three seconds, which
 * posts brand1SearchEnd. searchLocalDevice starts a ShakeManager search that reports into the same
 * handler with messages 17 and 18. After both end flags are set, the handler dismisses the dialog
 * and shows either a toast or a selection dialog. Results from both searches pass through addCs,
 * which drops duplicate device ids.
 */
package com.syralio.ling.home.camer;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.p2p.shake.ShakeManager;
import com.syralio.ling.home.Session;
import com.syralio.ling.home.camera.widget.NormalDialog;
import com.syralio.ling.home.entity.Camera;
import com.syralio.ling.home.fragment.CameraFramgent;
import com.syralio.ling.home.listener.IBtnCallListener;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.smartappliances.R;

import java.net.InetAddress;
import java.util.ArrayList;

import vstc2.nativecaller.NativeCaller;

/**
 * 摄像头搜索
 */
public class SearchCamera implements BridgeService.AddCameraInterface{
	/**
	 * Delay in milliseconds before the native search is stopped.
	 */
	private static final int SEARCH_TIME=3000;
	private static final int brand1SearchEnd=1;
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static SearchCamera instance;
	Context con;
	NormalDialog dialog;
	ArrayList<Camera> cs = new ArrayList<Camera>();
	SearchListAdapter listAdapter;
	private MyBroadCast receiver;
	/**
	 * Results appear only after both flags are true; both are reset when the selection dialog
	 * opens or when nothing is found.
	 */
	private boolean brand1stop=false;
	private boolean brand2stop=false;
	private boolean isDialogCanel=false;
	private SearchCamera(){}
	
	public static SearchCamera getInstance(){
	      if(instance==null){
            instance=new SearchCamera();
          }
	      return instance;
	}

	/**
	 * Native search callback: strPass is stored as the device id and did as the MAC, strIP and
	 * port are not kept, and Ctype "1" marks cameras from this path while "2" marks ShakeManager
	 * results.
	 */
	@Override
	public void callBackSearchResultData(int dt, String did, String strName,
			String strPass, String strIP, int port) {
		System.out.println(dt);
		System.out.println(did);
		System.out.println(strName);
		System.out.println(strPass);
		
		Camera c=new Camera();
		c.setCameraType(dt);
		c.setStrDeviceID(strPass);
		c.setStrMac(did);
		c.setStrName(strName);
		c.setCtype("1");
		
		addCs(c);
	}
	/**
	 * 摄像头列表去重
	 * @param c
	 */
	private void addCs(Camera c){
		// Linear scan by device id that stops at the first match; the adapter is notified only
		// when a new camera is added.
		boolean f=false;
		for(Camera ca:cs){
			if(c.getStrDeviceID().equals(ca.getStrDeviceID())){
				f=true;
				break;
			}
		}
		if(!f){
			cs.add(c);
			if(listAdapter!=null){
				listAdapter.notifyDataSetChanged();
			}
		}
		
		
	}
	
	
	private void  showSelectCamera(){
		
		// Resetting the flags here makes the next round wait for both searches again.
		brand1stop=false;
		brand2stop=false;
		
		// Built over the shared cs list, so cameras that addCs adds later appear in this dialog.
		listAdapter=new SearchListAdapter(con, cs);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(con);
		builder.setTitle("选择摄像头");
		builder.setPositiveButton("重新搜索", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Re-search repeats both searches, just as the first search does.
				startSearch(con);
				searchLocalDevice();
			}
			
		});
		
       builder.setNegativeButton("取消", null);
		
		builder.setAdapter(listAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Camera binListItem = listAdapter.getItemContent(which);
				if(binListItem==null){
				  return;
				}
				// The name is overwritten with "admin" before the camera goes to CameraFramgent's
				// static listener, and nothing is sent if that listener is null.
				binListItem.setStrName("admin");
				IBtnCallListener iBtnCallListener = CameraFramgent.iBtnCallListener;
				if(iBtnCallListener!=null){
				  iBtnCallListener.transfermsg(null,binListItem);
				} 
		    }
			
		});
		builder.show();
	}
	
	
	private Intent intentbrod = null;

	private void showSearchDialog(Context con){
		dialog = new NormalDialog(con);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				 isDialogCanel=true;
			}
		});
		dialog.setTitle(con.getResources().getString(R.string.load_ing));
		dialog.showLoadingDialog();
		dialog.setCanceledOnTouchOutside(false);
		isDialogCanel=false;
	}
	
	public void startSearch(Context con){
		// Saved first because the selection dialog and the re-search button use this context
		// later.
		this.con=con;
		cs.clear();
		if(listAdapter!=null){
		  listAdapter.notifyDataSetChanged();
		}
		
		manager = (android.net.wifi.WifiManager) con
				.getSystemService(Context.WIFI_SERVICE);

		receiver = new MyBroadCast();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("finish");
		con.registerReceiver(receiver, mFilter);
		intentbrod = new Intent("drop");
		showSearchDialog(con);
		BridgeService.setAddCameraInterface(this);
		new Thread(new SearchThread()).start();
		// Stops the native search after SEARCH_TIME, which marks the first search as done.
		mHandler.postDelayed(updateThread, SEARCH_TIME);
	}
	
	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("ip", "AddCameraActivity.this.finish()");
		}
	}
	 private Handler mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// brand1SearchEnd comes from updateThread, while 17 and 18 come from ShakeManager.
				case brand1SearchEnd:
					brand1stop=true;
				    break;
				case 17:// 局域网搜索结束
					brand2stop=true;
					Intent intent = new Intent();
					intent.setAction("com.cu2.LOCAL_DEVICE_SEARCH_END");
					Session.mContext.sendBroadcast(intent);
					break;
				case 18:// 摄像头搜索到摄像头
					Bundle bundle = msg.getData();
					String device_id = bundle.getString("id");
					String device_name = bundle.getString("name");
					int status = bundle.getInt("flag", 1);// 设备状态
					int device_type = bundle.getInt("type", 0);
					InetAddress inetAddress = (InetAddress) bundle.getSerializable("address");
					Camera  camera=new Camera();
					camera.setCameraType(device_type);
					camera.setStrDeviceID(device_id);
					camera.setCtype("2");
					camera.setAddress(inetAddress);
					camera.setStrName(device_name);
					addCs(camera);
					break;
				default:
					break;
				}
				
				// Checked after every message, so the dialog closes as soon as the second search
				// finishes, whichever search that is.
				if(brand1stop && brand2stop){
					if(dialog!=null){
						dialog.dismiss();
						dialog=null;
					}
					if(cs.size()==0){
						brand1stop=false;
						brand2stop=false;
						ToastUtil.make("没搜索到");
					}else{
						showSelectCamera();
					}
					CameraFramgent.isOnsearch = true;
				}
				return false;
			}
		});
	 Runnable updateThread = new Runnable() {
			@Override
			public void run() {
				
				// Stops the native search, then posts brand1SearchEnd so the handler records that
				// search as finished.
				NativeCaller.StopSearch();
				mHandler.sendEmptyMessage(brand1SearchEnd);
			}
		};
		
		private WifiManager manager=null;
		/**
		 * 透传摄像头搜索
		 */
		public void searchLocalDevice() {
			// ShakeManager searches for 5000 ms and posts to mHandler: 18 for each camera found
			// and 17 when done.
			ShakeManager.getInstance().setSearchTime(5000L);
			ShakeManager.getInstance().setHandler(mHandler);
			ShakeManager.getInstance().shaking();
		}
		
		private class SearchThread implements Runnable {
			@Override
			public void run() {
				Log.d("tag", "startSearch");
				// Runs on its own thread; cameras arrive through callBackSearchResultData.
				NativeCaller.StartSearch();
			}
		}
}

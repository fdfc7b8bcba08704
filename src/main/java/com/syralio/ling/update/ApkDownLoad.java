/*
 * Downloads an update APK to Wizard/APK/Wizard.apk on external storage and opens the installer
 * once the file is complete. The constructor checks free space and deletes any earlier file. It
 * then enqueues a DownloadManager request and registers CompleteReceiver to install when that
 * request completes. If that setup throws, it falls back to a FinalHttp download whose
 * AjaxCallBack drives a custom progress notification through sendNotification and the handler.
 * Both paths end in install, which accepts the file only when its package name and signature set
 * match the running app, and then stops both update services.
 */
package com.syralio.ling.update;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.webkit.MimeTypeMap;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.syralio.ling.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ApkDownLoad {
    /**
     * Percent from 0 to 100, written by the FinalHttp callback and read by the handler when it
     * redraws the notification.
     */
    private long progress;
    private String url;
    private Context context;
    private String notificationTitle;
    private String notificationDescription;
    private DownloadManager downloadManager;
    private CompleteReceiver completeReceiver;
    public final static String DOWNLOAD_FOLDER_NAME = "Wizard/APK";
    public final static String DOWNLOAD_FILE_NAME = "Wizard.apk";
    public final static String APK_DOWNLOAD_ID = "apkDownloadId";
    public final static String TAG = "MainActivity";
    private AjaxCallBack<File> callBack;
    private NotificationManager manager;
    private RemoteViews contentView;
    private Notification notification;
    private Message msg;
    
    public ApkDownLoad(Context context,String url,String notificationTitle,String notificationDescription){   	
    	// Needs more than 30 MB free on external storage; unmounted storage counts as 0 MB, so
    	// only the toast runs and no field is set.
    	if(getAvailableExternalMemorySize()>30){
       this.context = context;
       this.url = url;
       this.notificationTitle = notificationTitle;
       this.notificationDescription = notificationDescription;
       //删除之前下载的大小不完整的apk
       File apkFile = new File(getPath());
        if(apkFile.exists()){
       	 apkFile.delete();
        }
       
        try {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // The receiver is registered before execute enqueues the request, so the completion
            // broadcast for the new ID cannot arrive unheard; it unregisters itself after a
            // successful download.
            completeReceiver = new CompleteReceiver();
            /** register download success broadcast **/
            context.registerReceiver(completeReceiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            execute();
        } catch (Exception e) {
            // Any exception while getting the service, registering or enqueuing lands here and
            // switches to a FinalHttp download shown with the app's own notification.
            e.printStackTrace();
            //使用FinalHttp进行下载
            this.manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification(R.drawable.logo, "开始下载",
					System.currentTimeMillis());
			 // The callback must be assigned before download(url) below, because download hands
			 // this field to FinalHttp.
			 callBack = new AjaxCallBack<File>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(context, "文件下载失败",Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStart() {
					super.onStart();
					// Builds contentView and posts the 0% notification; the handler later updates
					// that same view, so this has to run before any onLoading.
					sendNotification();
				}

				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					// Cancels notification id 0, the one sendNotification and the handler post,
					// then installs from the same fixed path the download wrote to.
					manager.cancel(0);
					String path = getPath();
					install(context, path);
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					// A finished transfer and a current count of zero are both shown as 100%.
					if (current == count || current == 0) {
						progress = 100;
					} else {
						// Otherwise the ratio is scaled to a whole percent, e.g. current 50 of
						// count 200 gives 0.25 * 100 = 25.
						progress =  (int) (((float) current / count) * 100);
					}
					
					// Calls handleMessage directly on the callback's thread instead of posting, so
					// the notification is redrawn once per progress report.
					handler.handleMessage(msg);
				}
			};
			
			download(url);

        }
    }else{
    	Toast.makeText(context, "设备剩余存储内存不足，请删除部分无用文件后继续。", Toast.LENGTH_SHORT).show();
    }
    }

	
	
    /**
	 * 
	 * @Title: getAvailableExternalMemorySize
	 * @return float
	 * @throws
	 */
	private float getAvailableExternalMemorySize() {
		File path = getSDPath();
		// No mounted storage means getSDPath returned null, reported as 0 MB.
		if (path == null) {
			return 0;
		}
		StatFs stat = new StatFs(path.getAbsolutePath());

		return calculateSizeInMB(stat);

	}
	
	private float calculateSizeInMB(StatFs stat) {
		if (stat != null) {
			float blockSize = stat.getBlockSize();
			float availableBlocks = stat.getAvailableBlocks();
			// Converts bytes to MB: blockSize / 1048576 is one block in MB, e.g. 4096-byte blocks
			// give 0.00390625, and 262144 free blocks times that is 1024 MB.
			float count =  availableBlocks * (blockSize / 1048576);
			return count ;
		}
		return 0;
	}
	
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this object. handleMessage rewrites the bar, title and percent text on contentView and
     * reposts id 0 over the earlier notification.
     */
    private Handler handler = new Handler() {  
		@Override
		public void handleMessage(Message msg) {
			contentView.setProgressBar(R.id.pb, 100, (int) progress, false);
			contentView.setTextViewText(R.id.tx_title, notificationTitle
					+ "　　" + notificationDescription);
			contentView.setTextViewText(R.id.tx_percent, progress + "%");
			notification.contentView = contentView;
			manager.notify(0, notification);
			super.handleMessage(msg);  
		}  
	};
    /**
     * 使用FinalHttp框架下载
     * @param url
     */
	public void download(String url) {
		FinalHttp finalHttp = new FinalHttp();
		// With storage unmounted a toast is shown and nothing is fetched, so the callback never
		// fires.
		if (!isExternalStorageAvaliable()) {
			return;
		}
		String target = getPath();
		File file = new File(target);
		// FinalHttp writes straight to target, so any existing file there is removed first.
		if (file.exists()) {
			file.delete();
		}
		finalHttp.download(url, target, callBack);
		
	}
    
    private static File getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()); // must be absolute path
		}
		return sdDir;
	}
    
    /**
     * Builds <external storage>/Wizard/APK/Wizard.apk, the location execute gives DownloadManager
     * and CompleteReceiver rebuilds; returns an empty string when storage is not mounted.
     */
    private String getPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			return new StringBuilder(Environment.getExternalStorageDirectory()
					.getAbsolutePath()).append(File.separator)
					.append(DOWNLOAD_FOLDER_NAME).append(File.separator)
					.append(DOWNLOAD_FILE_NAME).toString();
		}
		return "";
	}
    
    /**
     * @Description: 检测是否安装支持下载的软件
     * @return
     */
    public boolean checkDownloadprovider(String providerPackage){
        // A null or empty package name counts as not installed.
        if (providerPackage == null || "".equals(providerPackage)){
            return false;
        }
        //检测是否安装支持下载的软件
        try
        {
            // Succeeds when PackageManager knows the package, including one removed with its data
            // kept (GET_UNINSTALLED_PACKAGES); NameNotFoundException means it is absent.
            context.getPackageManager().getApplicationInfo(
            		providerPackage, PackageManager.GET_UNINSTALLED_PACKAGES);
          return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
    
    /**
     * @Description: 开始下载apk
     */
    public void execute(){
        
        // Any stored ID other than -1 is cancelled in DownloadManager and dropped from
        // preferences, so only one APK request is tracked at a time.
        long downloadApkId = PreferencesUtils.getLong(context, APK_DOWNLOAD_ID);
        //移除之前的下载任务
        if (downloadApkId != -1) {
            downloadManager.remove(downloadApkId);
            PreferencesUtils.removeSharedPreferenceByKey(context, APK_DOWNLOAD_ID);
        } 
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 下载时，通知栏显示的标题
        request.setTitle(notificationTitle);
        
        // 下载时，通知栏显示的描述
        request.setDescription(notificationDescription);
        
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        // getAndroidSDKVersion yields 0 when parsing fails, and then this visibility setting is
        // skipped.
        if(11 <= getAndroidSDKVersion()){
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        /** set download apk invisible **/
        request.setVisibleInDownloadsUi(false);
        /** set download dir and name to Wizard/APK/Wizard.apk **/
        File mydir = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);//获取到目录对象
		// The public directory is created first because the request destination is set inside it.
		if ( !mydir.exists() || !mydir.isDirectory() ){//如果目录不存在
		    mydir.mkdirs();        //创建
		}
		request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);
        
        /** set the mimeType of a download request **/
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(url)));
        // enqueue returns the new request ID; storing it lets CompleteReceiver match the broadcast
        // and lets the next execute cancel this request.
        downloadApkId = downloadManager.enqueue(request);
		PreferencesUtils.putLong(context, APK_DOWNLOAD_ID,downloadApkId);
    }
    
    /**
     * @Description: 获取sdk的版本号
     * @return
     */
    public int getAndroidSDKVersion() {
        int version = 0;
        try {
            // Build.VERSION.SDK holds the level as a string; on NumberFormatException version
            // stays 0.
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }
    
    /**
     * @Description: 判断sd卡上的内置SDCard是否存在
     * @return
     */
    public boolean isExternalStorageAvaliable() {

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        } else {
            Toast.makeText(context, "未检测到SD卡...", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    
    
    class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //判断是否下载完成的广播
            long downloadIdIntent = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            long downloadApkId = PreferencesUtils.getLong(context, ApkDownLoad.APK_DOWNLOAD_ID);
            // Acts only on the broadcast for the stored ID, and only when DownloadManager reports
            // STATUS_SUCCESSFUL; an intent without the extra reads as 0. Other completions are
            // ignored and the receiver stays registered.
            if (downloadIdIntent == downloadApkId
                    && queryDownloadStatus(downloadManager, downloadApkId) == DownloadManager.STATUS_SUCCESSFUL) {
                PreferencesUtils.removeSharedPreferenceByKey(context, APK_DOWNLOAD_ID);
                // Unregistering here means the receiver installs at most once for each
                // registration made by the constructor.
                context.unregisterReceiver(completeReceiver);
                /** 安装APK **/
                String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator
                        + DOWNLOAD_FOLDER_NAME
                        + File.separator + DOWNLOAD_FILE_NAME;
                install(context,path);
            }
        }
        
    }
    
    /**
     * @Description: 安装apk
     * @param context
     * @param filePath
     * @return
     */
    public static boolean  install(Context context,String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        // Rejects a missing path, a directory or a zero-length file before any package inspection;
        // false means no installer was started.
        if ((null == file) || (file.length() <= 0) || !file.exists() || !file.isFile()) {
            return false;
        }
        // An APK whose package name or signatures differ from the running app is refused.
        if (!isSignedAsInstalledApp(context, filePath)) {
            return false;
        }
        i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        // After the installer opens, both update-check services are stopped, whichever one is
        // running.
        Intent intent =new Intent(context,UpdateAppService.class);
		Intent intentAboutUs=new Intent(context,UpdateAppServiceAboutUs.class);
		context.stopService(intent);
		context.stopService(intentAboutUs);
        
        return true;
    }
    
    /**
     * @Description: 校验apk的包名和签名与当前应用一致
     * @param context
     * @param filePath
     * @return
     */
    private static boolean isSignedAsInstalledApp(Context context, String filePath) {
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageArchiveInfo parses the downloaded file and returns null if it is not a
            // readable package, which fails the check below.
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Missing signatures on either side fail the check.
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            if (!context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            // Compares signatures as sets, so order and duplicates do not matter, e.g. {A,B}
            // matches {B,A} but not {A}.
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * @Description: 根据下载ID查询下载状态
     * @param downloadApkId
     * @return
     */
    public static int queryDownloadStatus(DownloadManager downloadManager, long downloadApkId) {
        // Returns the COLUMN_STATUS of the first row for this ID, or -1 when there is no cursor or
        // no row; the cursor is closed in finally on every path.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadApkId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                return status;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return -1;
    }
    
    /**
     * 下载时通知栏
     */
    public void sendNotification() {
        // Creates the custom layout with an empty bar and posts it as id 0. The handler depends on
        // contentView being set here, and on notification and manager set in the constructor's
        // fallback branch.
        contentView = new RemoteViews(context.getPackageName(), R.layout.layout_updatenotification);
        contentView.setProgressBar(R.id.pb, 100, 0, false);
        notification.contentView = contentView;
        manager.notify(0, notification);

    }
}

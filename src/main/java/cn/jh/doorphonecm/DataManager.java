/*
 * Keeps one process-wide store of proxy settings (server address, SIP number, region code, an
 * '@'-separated unlock number list and a video-off flag), mirrored from the private
 * SharedPreferences file "share". init must run before any setter, because setters write through
 * mPreferences, which only init assigns. Getters return in-memory copies, while setters update
 * memory and then commit to disk. init also starts DataProxyManager's unlock broadcast receiver,
 * and getLocalIpAddress reports the device's first non-loopback IPv4 address.
 */
package cn.jh.doorphonecm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jh.doorphonecm.datatransfer.DataProxyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class DataManager {

	private static final String SERVER = "serverIp";
	private static final String SIP = "sipNumber";
	private static final String REGION_CODE = "REGION_CODE";
	/**
	 * The stored key text differs from the constant's name; changing the text would orphan lists
	 * already saved under it.
	 */
	private static final String LOCK_NUM_LIST = "LUCK_NUM_LIST"; // 保存的 开锁号码集合
	private static final String CLOSE_VIDEO = "CLOSE_VIDEO";
	private Context mContext;
	private SharedPreferences mPreferences;
	private String mServerIp;
	private String mSipNumber;
	private String mRegionCode;
	private String mLockNumList;
	/**
	 * Guards init so that the preference load and the receiver start happen once per process,
	 * whichever caller comes first.
	 */
	private boolean isInit = false;

	/**
	 * 手机用户是否关闭视频，默认 true
	 */
	private boolean isMobileCloseVieo = true;
	
	private static DataManager mDataManager = new DataManager();
	private static String TAG = "===== SIP =";

	private DataManager() {

	}

	public static DataManager getInstance() {

		return mDataManager;
	}

	public void init(Context context) {
		// Later calls return at once, so settings saved afterwards are not reloaded from disk;
		// they are already in memory through the setters.
		if (isInit)
			return;
		isInit = true;
		// The application context is kept so the long-lived singleton holds no Activity; missing
		// keys fall back to "" except region "JH0001" and the video flag true.
		mContext = context.getApplicationContext();
		mPreferences = mContext.getSharedPreferences("share", Context.MODE_PRIVATE);
		mServerIp = mPreferences.getString(SERVER, "");
		mSipNumber = mPreferences.getString(SIP, "");
		mRegionCode = mPreferences.getString(REGION_CODE, "JH0001");
		mLockNumList = mPreferences.getString(LOCK_NUM_LIST, "");
		isMobileCloseVieo = mPreferences.getBoolean(CLOSE_VIDEO, true);
		// 启动开关门广播监听
		DataProxyManager.getInstance().startUnlockBroadReceiver(context.getApplicationContext());
	}

	public String getServerIp() {
		return mServerIp;
	}

	/**
	 * mPreferences is null until init has run, so calling this or any other setter first throws
	 * NullPointerException.
	 */
	public void setServerIp(String serverIp) {
		this.mServerIp = serverIp;
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(SERVER, serverIp);
		// commit writes synchronously on the calling thread, so the value is on disk when the
		// setter returns.
		editor.commit();
	}

	public String getSipNumber() {
		return mSipNumber;
	}

	public void setSipNumber(String sipNumber) {
		this.mSipNumber = sipNumber;
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(SIP, sipNumber);
		editor.commit();
	}

	public String getRegionCode() {
		return mRegionCode;
	}

	public void setRegionCode(String mRegionCode) {
		this.mRegionCode = mRegionCode;
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(REGION_CODE, mRegionCode);
		editor.commit();
	}

	public String[] getLockNumList() {
		// Splits on '@': "101@102" gives ["101","102"], and a saved "" gives [""], not null; null
		// is returned only while mLockNumList is null, as before init.
		String[] lockNumList = null;
		if (mLockNumList != null) {
			lockNumList = mLockNumList.split("@");
		}
		if (lockNumList == null) {
			Log.e("proxy", "getLockNumList is null");
		}
		return lockNumList;
	}

	public String getLockNumString() {
		return mLockNumList;
	}

	public void setLockNumList(String lockNumList) {
		this.mLockNumList = lockNumList;
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(LOCK_NUM_LIST, lockNumList);
		editor.commit();

	}

	public boolean isMobileCloseVieo() {
		return isMobileCloseVieo;
	}

	public void setMobileCloseVieo(boolean b) {
		this.isMobileCloseVieo = b;
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(CLOSE_VIDEO, b);

		editor.commit();
	}

	/**
	 * 获取自身ip
	 */
	public String getLocalIpAddress() {
		try {
			// Returns the first address, in interface enumeration order, that is not loopback and
			// whose text is IPv4; IPv6 addresses are skipped, and if none is found or any
			// exception is thrown, the result is null.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				List<InetAddress> inetAddrs = Collections.list(intf.getInetAddresses());
				for (InetAddress inetAddress : inetAddrs) {
					if (!inetAddress.isLoopbackAddress()) {
						String ipv4 = inetAddress.getHostAddress().toUpperCase();
						if (InetAddressUtils.isIPv4Address(ipv4)) {
							return ipv4;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

}

/*
 * Bound Android service whose onBind returns mStub, which answers each IRemoteData call from the
 * DataManager and DataProxyManager singletons.
 */
package cn.jh.doorphonecm.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import cn.jh.doorphonecm.DataManager;
import cn.jh.doorphonecm.datatransfer.DataProxyManager;

import java.io.IOException;

public class RemoteDataService extends Service {
	public IBinder onBind(Intent intent) {
		return this.mStub;
	}
	
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}

	IRemoteData.Stub mStub = new IRemoteData.Stub() {
	
		public boolean getVideoState() throws RemoteException {
			// Starts true, so the answer is true whenever the proxy manager is not yet
			// initialised.
			boolean bol = true;
			if (DataProxyManager.getInstance().isInited()) {
				// Video is off on mobile data when the user has chosen so
				if (!DataProxyManager.getInstance().getWifiState() && DataManager.getInstance().isMobileCloseVieo()) {
					bol = false;
				}
			}
			return bol;
		}

		@Override
		public String getDoorNumber() throws RemoteException {
			return DataManager.getInstance().getLockNumString();
		}

		@Override
		public void openVieoChannel() throws RemoteException {
				// Ignored until the proxy manager is initialised; an IOException is only printed,
				// so the remote caller sees a normal return either way.
				if (DataProxyManager.getInstance().isInited()) {
					try {
						DataProxyManager.getInstance().openVieoChannel();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		}
	};
}

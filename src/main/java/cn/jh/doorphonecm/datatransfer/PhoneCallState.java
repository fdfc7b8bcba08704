/*
 * Keeps one process-wide flag that tells whether the phone has a call ringing or in progress,
 * updated by a telephony call-state listener. Callers take the lazily created singleton, call init
 * with a Context to register the listener once, and then poll isIdle.
 */
package cn.jh.doorphonecm.datatransfer;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneCallState {
	
	private static PhoneCallState mPhoneCallState;
	
	/**
	 * Starts true, so isIdle reports idle until the first callback arrives. Ringing and off-hook
	 * set it false, and idle sets it back to true.
	 */
	private boolean isIdle = true;
	
	private boolean isInit = false;
	
	private PhoneCallState(){
		
	}
	
	public static PhoneCallState getInstance(){
		if(mPhoneCallState == null){
			mPhoneCallState = new PhoneCallState();
		}
		return mPhoneCallState;
	}
	
	public void init(Context context){
		if(isInit){
			return;
		}
		startListener(context);
		// Set only after registration succeeds, so a startListener that throws leaves init
		// retryable.
		isInit = true;
	}
	
	private void startListener(Context context){
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		manager.listen(new PhoneStateListener(){
           @Override
            public void onCallStateChanged(int state, String incomingNumber) {
               switch(state){
			       case TelephonyManager.CALL_STATE_RINGING:
					   isIdle = false;
					   break;
				   case TelephonyManager.CALL_STATE_OFFHOOK:
					       isIdle = false;
						   break;
				   case TelephonyManager.CALL_STATE_IDLE:
					       isIdle = true;
					       break;
				   
               }
               Log.i("proxy","PhoneCallState   ==== " + isIdle );
                
            }},PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	public boolean isIdle(){
		return isIdle;
	}
}

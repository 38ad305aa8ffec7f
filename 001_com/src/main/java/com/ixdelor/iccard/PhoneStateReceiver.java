package com.ixdelor.iccard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Registered for PHONE_STATE. On the first broadcast it attaches a CallStateListener, which
 * reports the current call state at once and every change after that, until detach.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

	private CallStateListener callStateListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (callStateListener == null) {
			callStateListener = new CallStateListener(this);
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			manager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	/** Called by the screen that unregisters this receiver. */
	void detach(Context context) {
		if (callStateListener != null) {
			((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}
}

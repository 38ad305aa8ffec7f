/*
 * Reports incoming calls to the audio handler: on RINGING it posts code 1004, which is
 * AudioController.MSG_SHOW_NOTIFICATION, so a warning notification appears; other states only
 * reach the superclass call.
 */
package com.ixdelor.audio;

import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
	
	final PhoneStateReceiver receiver;
	
    CallStateListener(PhoneStateReceiver phoneStateReceiver) {
		super();
		this.receiver = phoneStateReceiver;
	}

	@Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                Message msg = new Message();
                msg.what = 1004;
                Handler handler = HandlerHolder.instance.handler;
                // Skips posting while no handler is set, though HandlerHolder.instance itself must
                // already exist.
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                
                break;
            default:
                break;
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}

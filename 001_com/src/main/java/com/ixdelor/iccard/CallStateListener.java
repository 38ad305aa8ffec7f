/*
 * Watches phone call state. When the state is 1 (TelephonyManager.CALL_STATE_RINGING), it sends a
 * message with what 1004 to the handler stored in HandlerHolder. Every state is also passed on to
 * the superclass.
 */
package com.ixdelor.iccard;

import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;

final class CallStateListener extends PhoneStateListener {

    final PhoneStateReceiver receiver;

    CallStateListener(PhoneStateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        Message msg;
        switch (state) {
        case 1:
            msg = new Message();
            msg.what = 1004;
            // HandlerHolder.instance has to exist by now; only the handler inside it is
            // null-checked.
            Handler handler = HandlerHolder.instance.handler;
            if (handler != null) {
                handler.sendMessage(msg);
            }
            break;
        }

        super.onCallStateChanged(state, incomingNumber);
    }
}

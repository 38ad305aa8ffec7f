/*
 * Handles splash screen messages: 8001 loads the snapshot and 8005 calls exitSystem. A null
 * message, or any other code, has no effect.
 */
package com.ixdelor.ui;

import android.os.Handler;
import android.os.Message;

final class SplashMessageHandler extends Handler {
    final SplashScreenActivity activity;

    SplashMessageHandler(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Each branch checks msg for null first, so a null message passes through all of them.
        if(msg != null && msg.what == 8001) {
            this.activity.loadSnapshot();
        }
        else if(msg != null && (msg.what == 8005)) {
            this.activity.exitSystem();
        }
        else if(msg != null) {
            int what = msg.what;
        }
    }
}

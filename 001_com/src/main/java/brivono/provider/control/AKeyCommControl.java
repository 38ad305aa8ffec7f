/*
 * Chooses which registered link the device talks over, using the per-link states gathered by the
 * base class. On each change it picks the first link in registration order whose state is 0,
 * switches to it if needed and tells every listener (0, type). When no link has state 0 it tells
 * listeners (1, current type), sends an unplug broadcast, and cancels and releases the current
 * link. A newly registered listener is also told the stored state of the current link at once.
 */
package brivono.provider.control;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import brivono.provider.config.AppConfig2;
import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.OnDeviceConnectionListener;

/**
 * AKEY设备通信管理类
 *
 */
public class AKeyCommControl extends CommControlBase {

    public AKeyCommControl(Context context) {
        super(context);
    }

    /**
     * Starts at 1, becomes 0 once a link with state 0 has been announced, and goes back to 1 on
     * the no-link path; it keeps the same link from being announced twice in a row.
     */
    int stateFlag = 1;

    @Override
    public byte[] getParams(int index) throws AKeyException {
        return comm.getParams(index);
    }

    @Override
    protected void notifyStateChange() {
        System.out.println("=====onAKeyStateChange ");
        for (int commType : connectStates.keySet()) {
            if (connectStates.get(commType) == 0) {
                // Example: states {1:1, 3:0} with current type 3 and flag 1 switch to 3, set the
                // flag to 0 and send one (0, 3); a second call with the same states returns
                // without notifying anyone.
                if (getCurrCommType() != commType || stateFlag != 0) {
                    stateFlag = 0;
                    switchCommType(commType);
                    if (AppConfig2.debugEnabled) {
                        String commName = "";
                        switch (commType) {
                            case 1:
                                commName = "USB  ";
                                break;
                            case 2:
                                commName = "";
                                break;
                            case 3:
                                commName = "";
                                break;
                            default:
                                break;
                        }
                        Toast.makeText(context, commName + connectStates.get(commType), Toast.LENGTH_SHORT).show();
                    }
                    synchronized (listeners) {
                        for (OnDeviceConnectionListener listener : listeners.values()) {
                            listener.onConnectionChange(0, commType);
                        }
                    }
                    return;
                } else {
                    return;
                }
            }
        }
        stateFlag = 1;
        synchronized (listeners) {
            for (OnDeviceConnectionListener listener : listeners.values()) {
                listener.onConnectionChange(1, getCurrCommType());
            }
        }
        context.sendBroadcast(new Intent("com.brivono.akey.UNPLUGIN_DEVICE"));
        cancel();
        release();
    }

    @Override
    public void registOnStateChangeListener(OnDeviceConnectionListener listener) {
        super.registOnStateChangeListener(listener);
        // try to notify new listener of current commType
        for (int commType : connectStates.keySet()) {
            // Matches only when the current type already has a recorded state; otherwise the new
            // listener hears nothing until the next change.
            if (getCurrCommType() == commType) {
                listener.onConnectionChange(connectStates.get(commType), commType);
                return;
            }
        }
    }
}

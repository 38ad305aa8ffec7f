/*
 * Receives the location result for UpdateManager.requestLocationPage and passes the stored page
 * type, target and extra to openLocatedPage. Code 2001 passes the message bundle as located data,
 * code 3001 passes no data with located set to false, and other codes are ignored.
 */
package com.ixdelor.common;

import android.os.Handler;
import android.os.Message;

import com.ixdelor.ui.BaseViewCopy;

final class RouteHandler extends Handler{
    private final String type;
    private final BaseViewCopy copy;
    final UpdateManager owner;
    private final String target;
    private final String extra;

    RouteHandler(UpdateManager owner, BaseViewCopy copy, String type, String target, String extra){
        this.owner = owner;
        this.copy = copy;
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2001:
                owner.openLocatedPage(copy, type, target, msg.getData(), extra, true);
                break;
            case 3001:
                owner.openLocatedPage(copy, type, target, null, extra, false);
                break;
            default:
                break;
        }


    }
}

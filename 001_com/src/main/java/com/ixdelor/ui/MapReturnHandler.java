/*
 * Handler that reacts to every message, whatever its what or obj, by calling exitApp on the
 * application instance and then starting BOCMainHome from the map activity.
 */
package com.ixdelor.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ixdelor.IxdelorApplication;

final class MapReturnHandler extends Handler {
    private final BOCMyMapViewActivity activity;

    MapReturnHandler(BOCMyMapViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        IxdelorApplication.getInstance2().exitApp();
        Intent intent = new Intent();
        intent.setClass(this.activity, BOCMainHome.class);
        this.activity.startActivity(intent);
    }
}

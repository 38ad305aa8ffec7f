/*
 * Does the splash screen's loading work off the UI thread: unpacks offline resources, creates the
 * main page manager, prepares main data, and only then posts message 1000 to the activity's
 * handler.
 */
package com.ixdelor.ui;

import com.ixdelor.common.AppContext;
import com.ixdelor.ui.views.MainPageManager;

final class SplashLoadThread extends Thread {
    final SplashScreenActivity activity;

    SplashLoadThread(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        super.run();
        this.activity.appController.updateManager.unzipOfflineResources();
        AppContext.getInstance().updateManager.mainView = new MainPageManager(this.activity);
        this.activity.prepareMainData();
        this.activity.handler.sendEmptyMessage(1000);
    }
}

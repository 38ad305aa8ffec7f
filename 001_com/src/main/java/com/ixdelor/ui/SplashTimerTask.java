/*
 * Timer task that, when it fires, starts the splash screen's load thread through
 * SplashScreenActivity.startLoadThread.
 */
package com.ixdelor.ui;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {
    final SplashScreenActivity activity;

    SplashTimerTask(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SplashScreenActivity.startLoadThread(this.activity);
    }
}

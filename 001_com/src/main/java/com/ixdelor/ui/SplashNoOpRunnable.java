/*
 * Runnable tied to the splash screen activity whose run method does nothing.
 */
package com.ixdelor.ui;

final class SplashNoOpRunnable implements Runnable {
    final SplashScreenActivity activity;

    SplashNoOpRunnable(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
    }
}

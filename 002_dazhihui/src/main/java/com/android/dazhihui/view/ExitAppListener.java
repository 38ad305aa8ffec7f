/*
 * Dialog button handler that shuts the app down: it runs app cleanup, finishes the init screen,
 * stops the refresh timer's holder and then the timer, clears the timer instance, and releases the
 * screen's resources.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.os.Process;

import com.android.dazhihui.RefreshTimer;
import com.android.dazhihui.util.AppUtils;

/**
 * 退出应用点击事件.
 */
class ExitAppListener implements DialogInterface.OnClickListener {

    final InitScreen screen;

    ExitAppListener(InitScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.cleanup();
        screen.finish();
        RefreshTimer.getInstance().getHolder().stop();
        RefreshTimer.getInstance().stop();
        RefreshTimer.clearInstance();
        screen.releaseResources();
        // Killing the process comes last, so every cleanup call above must run before it.
        Process.killProcess(Process.myPid());
    }
}

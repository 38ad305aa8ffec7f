/*
 * Routes a dialog click by the screenId given at construction. 5 opens MainScreen, 7 and 25 finish
 * WarnActivity.currentScreen, and 27 or 33 open RegisterScreen with 502. 10, 11 and other ids only
 * finish the dialog activity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.MainScreen;
import com.android.dazhihui.view.RegisterScreen;

class WarnRouteListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;
    private final int screenId;

    WarnRouteListener(WarnActivity warnactivity, int i) {
        activity = warnactivity;
        screenId = i;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        if (screenId == 5) {
            DrawUtils.openScreen(activity, MainScreen.class);
        } else if (screenId == 10 || screenId == 11) {
        } else if (screenId == 7 || screenId == 25) {
            // For 7 only, a BrowserScreen on top first navigates back before the current screen is
            // finished; a MainScreen on top gets no extra step.
            if (screenId == 7) {
                WindowsManager windowsmanager = WindowsManager.topScreen;
                if (windowsmanager instanceof BrowserScreen) {
                    ((BrowserScreen) windowsmanager).navigateBack();
                } else if (windowsmanager instanceof MainScreen) {
                }
            }
            WarnActivity.currentScreen.finish();
        } else if (screenId == 27 || screenId == 33) {
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 502);
            WarnActivity.currentScreen.openScreen(RegisterScreen.class, bundle);
        }
        activity.finish();
    }
}

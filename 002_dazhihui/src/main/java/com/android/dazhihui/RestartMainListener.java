/*
 * Dialog button handler that resets app state through AppUtils, asks the WindowsManager singleton
 * to change to MainScreen and finish itself, then finishes the ProtectionActivity.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.util.AppUtils;

class RestartMainListener implements DialogInterface.OnClickListener {

    final ProtectionActivity activity;

    RestartMainListener(ProtectionActivity activity1) {
        activity = activity1;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        AppUtils.reset();
        WindowsManager.getInstance().changeTo(com.android.dazhihui.view.MainScreen.class);
        WindowsManager.getInstance().finish();
        activity.finish();
    }
}

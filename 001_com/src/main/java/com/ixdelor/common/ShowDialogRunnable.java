/*
 * Posted to the UI thread by ErrorDialogHelper; it shows the dialog only while the activity is not
 * finishing, because a finishing activity's window may no longer accept a new dialog.
 */
package com.ixdelor.common;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 客户端错误对话框
 */
final class ShowDialogRunnable implements Runnable {
    private final Activity activity;
    private final AlertDialog.Builder builder;
    final ErrorDialogHelper owner;

    ShowDialogRunnable(ErrorDialogHelper owner, Activity activity, AlertDialog.Builder builder) {
        super();
        this.owner = owner;
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public final void run() {
        if (!this.activity.isFinishing()) {
            this.builder.show();
        }
    }
}

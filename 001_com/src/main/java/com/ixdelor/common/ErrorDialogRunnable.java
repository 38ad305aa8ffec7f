/*
 * HelloTask.onFailure posts this to the UI thread when errorState is 3; it shows the owner's
 * non-cancelable alert with the task's error message.
 */
package com.ixdelor.common;

import android.app.Activity;

final class ErrorDialogRunnable implements Runnable{
    private final Activity activity;

    final HelloTask task;
    ErrorDialogRunnable(HelloTask task, Activity activity){
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void run() {
        task.owner.showAlert(task.getErrMsg(), activity);
    }
}

/*
 * Posted to the controller's handler at the start of each key task. It creates the shared
 * WaitProgressDialog on the current activity when none is usable, sets the dialog window's volume
 * stream, and shows it unless it is already showing.
 */
package com.ixdelor.download;

import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.ui.WaitProgressDialog;

final class ShowProgressRunnable
        implements Runnable
{
    ShowProgressRunnable(UsbKeyTask usbKeyTask) {
        this.task = usbKeyTask;}
    UsbKeyTask task;
    public final void run()
    {
        // a dismissed WaitProgressDialog is spent (its dialog_ is null): a new one is made
        if (this.task.host.view.progressDialog == null || this.task.host.view.progressDialog.dialog_ == null) {
            this.task.host.view.progressDialog = new WaitProgressDialog(AppConfig2.currentActivity);
        }
        this.task.host.view.progressDialog.dialog_.getWindow().setVolumeControlStream(3);
        if (!this.task.host.view.progressDialog.isShowing()) {
            this.task.host.view.progressDialog.show(null, true);
        }
    }
}

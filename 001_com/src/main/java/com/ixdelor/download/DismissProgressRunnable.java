/*
 * Posted to the controller's handler when a key task ends; it closes the shared progress dialog
 * only if one exists, still holds its inner dialog and is showing.
 */
package com.ixdelor.download;

final class DismissProgressRunnable implements Runnable
{
	UsbKeyTask task;
	
    DismissProgressRunnable(UsbKeyTask usbKeyTask)
    {
    	 this.task = usbKeyTask;
    }

    public final void run()
    {
        if ((this.task.host.view.progressDialog != null) && (this.task.host.view.progressDialog.dialog_ != null) && (this.task.host.view.progressDialog.isShowing())) {
        	this.task.host.view.progressDialog.dismiss();
        }
    }
}

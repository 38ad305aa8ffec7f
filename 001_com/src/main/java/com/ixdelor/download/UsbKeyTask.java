/*
 * Base thread for key operations. run posts the progress dialog to the handler, calls performTask
 * on this thread, and posts the dismissal in finally, so the dialog is closed even when
 * performTask throws.
 */
package com.ixdelor.download;

abstract class UsbKeyTask extends Thread{
    final UsbKeyController host;
    UsbKeyTask(UsbKeyController controller) {
        this.host = controller;
    }

    private void postDismiss() {
        this.host.handler.post(new DismissProgressRunnable(this));
    }

    abstract void performTask();

    public void run() {
        this.host.handler.post(new ShowProgressRunnable(this));
        try {
            performTask();
        } finally {
            postDismiss();
        }
    }
}

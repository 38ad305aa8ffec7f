/*
 * Waits 500 ms on the current thread, then sends msgHideLoading to the handler held by
 * HandlerHolder, which dismisses the loading dialog.
 */
package com.ixdelor.iccard;

import android.os.Handler;
import android.os.Message;

final class DelayedMessageRunnable implements Runnable {

    final BaseActivity activity;

    DelayedMessageRunnable(BaseActivity baseActivity) {

        this.activity = baseActivity;
    }

    @Override
    public final void run() {

        try {
            Message message = new Message();
            message.what = BaseActivity.msgHideLoading;
            Handler handler = HandlerHolder.instance.handler;

            // The handler is read before the sleep and is not null-checked, and an interrupt skips
            // sendMessage, so the dialog then stays up.
            Thread.sleep(500);
            handler.sendMessage(message);
        } catch (InterruptedException _ex) {
            _ex.printStackTrace();
        }
    }
}

/*
 * Bound to the Looper of the thread that creates it, and drives the activity's progress dialog
 * from messages that background tasks post: MerchantTask and ViewStackTask send 2 on success and 3
 * with the error text on failure.
 */
package com.ixdelor.ui;

import android.os.Handler;
import android.os.Message;

final class DialogHandler extends Handler {
    final BOC_SpecialShop_main_Activity activity;

    DialogHandler(BOC_SpecialShop_main_Activity activity) {
        this.activity = activity;
    }

    // 1 shows the progress dialog, 2 hides it, 3 hides it and reports the error in obj
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Shows only when the dialog exists and is not already showing, so a repeated 1
                // does nothing.
                if (!(this.activity.progressDialog == null || this.activity.progressDialog.isShowing())) {
                    this.activity.progressDialog.show();
                    return;
                }
                return;
            case 2:
                this.activity.progressDialog.dismiss();
                return;
            case 3:
                this.activity.progressDialog.dismiss();
                if (msg.obj != null) {
                    this.activity.handleResponse(msg.obj.toString());
                    return;
                }
                return;
            default:
                return;
        }
    }
}

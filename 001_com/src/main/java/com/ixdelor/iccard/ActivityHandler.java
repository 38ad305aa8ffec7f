/*
 * Acts on main-thread messages for a BaseActivity, choosing the action from msg.what. Code 1000
 * runs a start sequence on the activity: loadSnapshot, muteVolumes, then runInBackground. The
 * other codes show or dismiss the loading dialog, show a toast, post a notification or restore
 * volumes. Each branch checks msg for null on its own.
 */
package com.ixdelor.iccard;

import android.os.Handler;
import android.os.Message;

import com.zalnolia.tools.utils.LPToastUtil;
import com.ixdelor.R;

final class ActivityHandler extends Handler {
    
    final BaseActivity activity;
    
    ActivityHandler(BaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // Code 1000 is a literal, not a BaseActivity constant, and its three calls run in this
        // order on the handler's thread.
        if (msg != null
                && msg.what == 1000) {           
            activity.loadSnapshot();
            activity.muteVolumes();
            activity.runInBackground(activity);
            
        }
        if (msg != null
                && msg.what == BaseActivity.msgHideLoading) {
            // The dialog is dismissed only while it is showing, so a hide message with no visible
            // dialog does nothing.
            if (activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
        }
        if (msg != null
                && msg.what == BaseActivity.msgShowLoading) {
            activity.loadingDialog.show();
        }
        if (msg != null && msg.what == BaseActivity.msgShowToast) {
            // msg.obj must hold a String here, or the cast throws ClassCastException.
            String msgContent = (String) msg.obj;
            LPToastUtil.getInstance().getToast(msgContent,
                    activity);
        }
        if (msg != null && msg.what == BaseActivity.msgCallNotice) {
            // The tel_notice string fills both the first and the last argument, with button_ensure
            // between them.
            BaseActivity.showNotification(activity,
                    (activity.getString(R.string.tel_notice)),
                    activity.getString(R.string.button_ensure),
                    (activity.getString(R.string.tel_notice)));
        }

        if (msg != null && msg.what == BaseActivity.msgRestoreVolumes) {

            activity.restoreVolumes();

        }
    }
}

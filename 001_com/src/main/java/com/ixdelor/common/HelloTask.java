/*
 * Background task that opens the encrypted channel. run performs the client hello against
 * Utils.SERVER_URI and stores the reply in owner.replyText. onSuccess applies that reply to the
 * main page, sends 999 to the handler and continues with UpdateManager.handleUpdateCheck.
 * onFailure picks an error text from owner.errorState and either shows an alert or posts 1001 to
 * the handler. UpdateManager.establishEncryptedChannel resets errorState to -1 before queuing this
 * task.
 */
package com.ixdelor.common;

import android.app.Activity;
import android.os.Handler;

import com.ixdelor.R;
import com.zalnolia.tools.clienthello.ClientHello;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

final class HelloTask extends WaitDialog.Task {
    private final Activity activity;
    private final Handler handler;

    final UpdateManager owner;

    HelloTask(UpdateManager owner, Activity a, Handler h) {
        super(0);
        this.owner = owner;
        activity = a;
        handler = h;
    }

    @Override
    public void onFailure(WaitDialog dialog) {
        LPToastUtil.isBuildChannel = false;
        // When the stored contract number is empty (not null) and a default server URI is pending,
        // SERVER_URI switches to that default. The default is then cleared, so the switch happens
        // only once.
        if ("".equalsIgnoreCase(PackageManagerAndroid.ANDROIDDB
                .get("CONTRACTNO_DB"))
                && !"".equals(AppContext.getInstance().defaultServerUri)) {
            Utils.SERVER_URI = AppContext.getInstance().defaultServerUri;
            AppContext.getInstance().defaultServerUri = "";
        }
        if (owner.errorState == 3)
            activity.runOnUiThread(new ErrorDialogRunnable(this, activity));
        else {
            String errMsg;
            if (owner.errorState == 1)
                errMsg = activity
                        .getString(R.string.dialog_prompt_net_not_connect);
            else {
                errMsg = getErrMsg();
                // The generic text replaces the message when it is null, blank, or contains both
                // "java.lang." and "Exception". For example, "java.lang.NullPointerException" is
                // replaced, but "java.lang.Error" is kept.
                if (errMsg == null || "".equals(errMsg.trim())
                        || errMsg.indexOf("java.lang.") != -1
                        && errMsg.indexOf("Exception") != -1)
                    errMsg = activity
                            .getString(R.string.dialog_prompt_security_create_error);
            }
            handler.obtainMessage(1001, errMsg).sendToTarget();
        }
    }

    @Override
    public void onSuccess(WaitDialog dialog) {
        Utils.printOutToConsole("----reply----" + owner.replyText);
        AppContext.getInstance().updateManager.mainView.applyMainPageJson(owner.replyText);
        handler.sendEmptyMessage(999);
        owner.handleUpdateCheck(activity, handler);
    }

    @Override
    public void run(WaitDialog dialog) throws Exception {
        // With no network, errorState is set to 1 before throwing, and onFailure maps that state
        // to the not-connected prompt.
        if (!Utils.isConnectByNet()) {
            owner.errorState = 1;
            throw new Exception(activity
                    .getString(R.string.dialog_prompt_net_not_connect));
        } else {
            // The ClientHello object is built only for the work its constructor does; the reply is
            // then read through the static getText.
            new ClientHello(activity, Utils.SERVER_URI,
                    owner.app.versionName, AppConfig2.helloPath,
                    AppConfig2.exchangePath, AppConfig2.handshakePath,
                    Utils.CERTIFICATE, "");
            owner.replyText = ClientHello.getText();
        }
    }
}

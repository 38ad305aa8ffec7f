/*
 * Background task queued by UpdateManager.establishChannelSilently. It performs the same client
 * hello as HelloTask and stores the reply in owner.replyText. Failure handling matches HelloTask,
 * except that errorState 3 shows its error through ShowErrorRunnable. On success it renders the
 * reply as the current page's view rather than applying it as main page JSON, marks the channel as
 * built and then runs handleUpdateCheck.
 */
package com.ixdelor.common;

import android.app.Activity;
import android.os.Handler;

import com.ixdelor.R;
import com.ixdelor.ui.EMPView;
import com.zalnolia.tools.clienthello.ClientHello;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.ComponentCopy;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

final class ViewHelloTask extends WaitDialog.Task {
    private final Activity activity;
    private final Handler handler;

    final UpdateManager owner;

    ViewHelloTask(UpdateManager owner, Activity a, Handler h) {
        super(0);
        this.owner = owner;
        activity = a;
        handler = h;
    }

    @Override
    public void onFailure(WaitDialog dialog) {
        LPToastUtil.isBuildChannel = false;
        // When the stored contract number is empty (not null) and a default URI is pending,
        // SERVER_URI switches to that default once and the default is then cleared.
        if ("".equalsIgnoreCase(PackageManagerAndroid.ANDROIDDB
                .get("CONTRACTNO_DB"))
                && !"".equals(AppContext.getInstance().defaultServerUri)) {
            Utils.SERVER_URI = AppContext.getInstance().defaultServerUri;
            AppContext.getInstance().defaultServerUri = "";
        }
        if (owner.errorState == 3)
            activity.runOnUiThread(new ShowErrorRunnable(this, activity));
        else {
            String errMsg;
            if (owner.errorState == 1)
                errMsg = activity
                        .getString(R.string.dialog_prompt_net_not_connect);
            else {
                errMsg = getErrMsg();
                // A null or blank message, or one like "java.lang.IllegalStateException", is
                // replaced by the generic security error text. The chosen text is sent to the
                // handler as 1001.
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
        // The route flag is set on every success. Everything after it runs only when
        // ComponentCopy.COMPONENT is non-null; otherwise nothing is rendered and no update check
        // follows.
        Utils.is531RouteSuccess = true;
        if (ComponentCopy.COMPONENT != null) {
            // activity must be an EMPView for the cast below. The shared action list is cleared
            // before the reply XML is rendered.
            Component.ACTIONV.clear();
            Utils.printOutToConsole("--------------> 解析报文，走扩展方法parserXMLToViewByThread()");
            ((EMPView) activity).renderXmlOnUi(owner.replyText);
            // 标记信道已建立
            LPToastUtil.isBuildChannel = true;

            // The wait-dialog runnable is posted to the UI thread after rendering, and then
            // handleUpdateCheck runs with the same activity and handler.
            activity.runOnUiThread(new ShowWaitDialogRunnable(this, activity));

            owner.handleUpdateCheck(activity, handler);
        }
    }

    @Override
    public void run(WaitDialog dialog) throws Exception {
        // With no network, errorState is set to 1 before throwing, and onFailure turns that state
        // into the not-connected prompt.
        if (!Utils.isConnectByNet()) {
            owner.errorState = 1;
            throw new Exception(activity
                    .getString(R.string.dialog_prompt_net_not_connect));
        } else {
            new ClientHello(activity, Utils.SERVER_URI,
                    owner.app.versionName, AppConfig2.helloPath,
                    AppConfig2.exchangePath, AppConfig2.handshakePath,
                    Utils.CERTIFICATE, "");
            owner.replyText = ClientHello.getText();
        }
    }
}

/*
 * Background task run by a WaitDialog that performs the client hello exchange and fetches
 * main-page text. run() first checks connectivity, then builds a ClientHello on the activity and
 * reads ClientHello.getText() into result. onSuccess hands a non-empty result to the main view's
 * applyMainPageJson and posts an empty Message to activity.handler, while onFailure passes the
 * task's error message to activity.handleResponse.
 */
package com.ixdelor.ui;

import android.os.Message;

import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.zalnolia.tools.clienthello.ClientHello;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

final class MapNetworkTask extends WaitDialog.Task {
    private BOCMyMapViewActivity activity;
    String result = null;

    MapNetworkTask(BOCMyMapViewActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final void onFailure(WaitDialog waitDialog) {
        this.activity.handleResponse(getErrMsg());
        super.onFailure(waitDialog);
    }

    @Override
    public final void onSuccess(WaitDialog waitDialog) {
        // Null or empty text skips both the page update and the handler message, but
        // super.onSuccess still runs; a missing mainView skips only the page update.
        if (!(this.result == null || "".equalsIgnoreCase(this.result))) {
            if (AppContext.getInstance().updateManager.mainView != null) {
                AppContext.getInstance().updateManager.mainView.applyMainPageJson(this.result);
            }
            Message message = new Message();
            this.activity.handler.sendMessage(message);
        }
        super.onSuccess(waitDialog);
    }

    @Override
    public final void run(WaitDialog waitDialog) throws Exception {
        if (!Utils.isConnectByNet()) {
            throw new Exception("当前网络不可用，请稍后再试！");
        }
        // The ClientHello instance is stored on the activity, while the text is read through the
        // static getText() after construction.
        this.activity.clientHello = new ClientHello(this.activity, Utils.SERVER_URI, AppContext.getInstance().versionName, AppConfig2.helloPath, AppConfig2.exchangePath, AppConfig2.handshakePath, Utils.CERTIFICATE, "");
        this.result = ClientHello.getText();
    }
}

/*
 * Sends one POST request for the home activity behind a wait dialog and routes the reply. On the
 * worker side, run builds and AES-encrypts a PIN body for request type 0, prefixes relative URLs
 * with the server URI, and decrypts the reply into responseBody. onSuccess then reads that field,
 * stores or clears the remembered user name, and either hands a non-XML login reply to the app
 * config or opens EMPView with the reply. Failures go to the home activity's error handler.
 */
package com.ixdelor.ui;

import android.content.Intent;

import com.ixdelor.common.AppContext;
import com.ixdelor.ui.views.MainPageManager;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.httpconnect.HttpManager;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

final class HomeRequestTask extends WaitDialog.Task {
    final BOCMainHome home;
    private final int requestType;
    private final String requestUrl;
    /**
     * Written by run and read later by onSuccess; it stays null when no reply arrives.
     */
    String responseBody;

    HomeRequestTask(BOCMainHome home, int requestType, String requestUrl) {
        super(0);
        this.home = home;
        this.responseBody = null;
        this.requestType = requestType;
        this.requestUrl = requestUrl;
    }

    @Override
    public final void onFailure(WaitDialog dialog) {
        super.onFailure(dialog);
        // Lets the base class finish its failure handling before the home activity shows the error
        // text.
        this.home.handleResponseError(this.getErrMsg());
    }

    @Override
    public final void onSuccess(WaitDialog dialog) {
        // Trimmed once here, so a reply of only whitespace counts as empty and skips all the
        // handling below.
        if(this.responseBody != null) {
            this.responseBody = this.responseBody.trim();
        }
        if(this.responseBody != null && !"".equalsIgnoreCase(this.responseBody)) {
            if(this.home.rememberCheckBox.isChecked()) {
                AppContext.getInstance().showUserName = this.home.aliasEdit.getText().toString();
            }
            else {
                AppContext.getInstance().showUserName = null;
            }

            // a login reply that is not an XML page is handled in place
            if(this.requestType == 0 && !this.responseBody.trim().startsWith("<?xml")) {
                try {
                    Utils.printOutToConsole("logtype-------" + this.requestType);
                    BOCMainHome.appConfig.handleLogin(this.responseBody);
                    // Only after a successful login does the handler get message 1 after 500 ms
                    // and message 1000 at once.
                    if(MainPageManager.isLoggedIn) {
                        Utils.printOutToConsole("mData.isLogin-------" + MainPageManager.isLoggedIn);
                        this.home.homeHandler.sendEmptyMessageDelayed(1, 500);
                        this.home.homeHandler.obtainMessage(1000).sendToTarget();
                    }

                }
                catch(Exception ex) {
                    ex.printStackTrace();
                    this.home.handleResponseError(ex.toString());
                }
            }
            else {
                // XML replies, and replies to any request type other than 0, open EMPView with the
                // reply text in the reply extra.
                this.home.homeHandler.sendEmptyMessageDelayed(1, 500);
                Intent intent = new Intent(this.home, EMPView.class);
                intent.putExtra("reply", String.valueOf(this.responseBody));
                this.home.startActivity(intent);
            }
        }

        // Reached on every path, including empty replies and caught login exceptions.
        super.onSuccess(dialog);
    }

    @Override
    public final void run(WaitDialog dialog) throws Exception {
        HttpManager httpManager = AppContext.getInstance().httpManager;
        String body = null;
        if(this.requestType == 0) {
            body = this.home.buildPinParam(this);
            // For other request types, or when no PIN body is built, the POST goes out with a null
            // body.
            if(body != null) {
                body = AESCipher.encrypt(body, AESCipher.clientKey_, AESCipher.clientIv_);
            }
        }

        String url = this.requestUrl;
        // Example: a request URL of /app_s/run becomes SERVER_URI followed by /app_s/run. Absolute
        // URLs pass through unchanged.
        if(url != null && url.startsWith("/")) {
            url = Utils.SERVER_URI + url;
        }

        this.responseBody = ((String)httpManager.sendPostRequest(url, body, this, null, null));
        if(this.responseBody != null) {
            this.responseBody = AESCipher.decrypt(this.responseBody, AESCipher.serverKey_, AESCipher.serverIv_);
            Utils.printOutToConsole("result --->  " + this.responseBody);
        }
    }
}

/*
 * Routes WebView page events into BrowserScreen: JavaScript alerts become long toasts, and load
 * progress is logged and passed to the screen's progress view.
 */
package com.android.dazhihui.view;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.dazhihui.util.AppUtils;

class BrowserChromeClient extends WebChromeClient {
    final BrowserScreen screen;

    BrowserChromeClient(BrowserScreen browserScreen) {
        this.screen = browserScreen;
    }

    /**
     * Cancelling the result and returning true marks the alert as handled, so the WebView shows no
     * alert dialog of its own.
     */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Toast.makeText(this.screen.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        result.cancel();
        return true;
    }

    public void onProgressChanged(WebView view, int progress) {
        AppUtils.log("progress= " + progress);
        this.screen.progressView.updateProgress(progress);
    }
}

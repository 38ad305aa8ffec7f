/*
 * Web view client for BOCWebViewActivity that closes the activity's progress dialog when a page
 * finishes or fails to load and routes links by scheme. tel: links open the dialer with a DIAL
 * intent, sms: links open a SENDTO intent, and every other URL, null included, is loaded into the
 * same web view.
 */
package com.ixdelor.ui;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewClientHandler extends WebViewClient {
    final BOCWebViewActivity activity;

    WebViewClientHandler(BOCWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        this.activity.progressDialog.dismiss();
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        this.activity.progressDialog.dismiss();
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Refuse pages whose certificate cannot be verified.
        sslErrorHandler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url != null && url.startsWith("tel:")) {
            this.activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse(url)));
        } else if (url == null || !url.startsWith("sms:")) {
            webView.loadUrl(url);
        } else {
            this.activity.startActivity(new Intent("android.intent.action.SENDTO", Uri.parse(url)));
        }
        // Returning true tells the WebView that the app has handled the navigation, including the
        // case that calls loadUrl itself.
        return true;
    }
}

package com.android.dazhihui.ctrl;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of a WebViewCtrl page in the same view; a link starting with the phone prefix
 * dials instead.
 */
class BrowserClient extends WebViewClient {
	final WebViewCtrl ctrl;
	private final String telPrefix;

	BrowserClient(WebViewCtrl ctrl, String telPrefix) {
		this.ctrl = ctrl;
		this.telPrefix = telPrefix;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (telPrefix != null && url.startsWith(telPrefix)) {
			ctrl.activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
		} else {
			view.loadUrl(url);
			ctrl.onPageUrl(url);
		}
		return true;
	}
}

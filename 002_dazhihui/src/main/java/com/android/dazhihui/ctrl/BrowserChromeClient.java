package com.android.dazhihui.ctrl;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes a WebViewCtrl page's load progress to its loader.
 */
class BrowserChromeClient extends WebChromeClient {
	final WebViewCtrl ctrl;

	BrowserChromeClient(WebViewCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (ctrl.callback != null)
			ctrl.callback.onProgress(progress);
	}
}

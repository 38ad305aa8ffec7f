/*
 * Links the browser screen to its WebView: page start shows the new address and starts the loading
 * bar, page finish stops the bar, and link clicks are routed here instead of being loaded by the
 * WebView.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.dazhihui.R;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.web.UrlUtils;

/**
 * HTML回调函数
 */
class BrowserWebViewClient extends WebViewClient {

	final BrowserScreen screen;

	BrowserWebViewClient(BrowserScreen screen) {
		this.screen = screen;
	}

	@Override
	// 网页加载完成
	public void onPageFinished(WebView view, String url) {

		AppUtils.log("end ");
		screen.loadingBar.stop();

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		AppUtils.log("start ");
		screen.updateUrl(url);
		screen.loadingBar.start();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Set before any branch, so the screen's current address changes for dial links too.
		screen.currentUrl = url;

		String tel = screen.getString(R.string.browser_tel);

		String data = screen.getString(R.string.browserphonenumber);
		if (url.startsWith(tel)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent("android.intent.action.DIAL", uri);
			screen.startActivity(intent);
		} else {
			screen.reportUrl(url);
			String intent = UrlUtils.formatUrl(view.getOriginalUrl());

			// One fixed page is loaded straight into the same web view, and every other link goes
			// through AppUtils.openUrl.
			if (url.equals("http://community.example/vote/index/id/28")) {
				screen.webView.loadUrl(url);
			} else {
				AppUtils.openUrl(screen, screen.webView, url, intent);
			}
		}
		// Returning true tells the WebView not to load the link itself.
		return true;
	}
}

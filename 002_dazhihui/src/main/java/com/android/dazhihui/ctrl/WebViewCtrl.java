/*
 * Sets up a given WebView with JavaScript and zoom enabled, starts loading the url, then installs
 * a BrowserClient holding this object and a string resource title, a JsBridge, and a
 * BrowserChromeClient holding this object. setLayout sizes and positions the view inside a
 * RelativeLayout.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.Rect2;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.callback.JsBridge;

public class WebViewCtrl {
	WebView webView;
	PageLoader callback;
	WindowsManager activity;
	private WebViewClient client;
	private Rect2 layoutInfo;

	public WebViewCtrl(Context context, WebView w, PageLoader c, String url) {
		webView = w;
		activity = (WindowsManager) context;
		callback = c;

		String title = activity.getString(R.string.browser_tel);
		activity.getString(R.string.browserphonenumber);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);

		webView.loadUrl(url);

		client = new BrowserClient(this, title);
		// Page scripts reach the JsBridge object through the global name click.
		webView.addJavascriptInterface(new JsBridge(), "click");
		webView.setWebChromeClient(new BrowserChromeClient(this));
		webView.setWebViewClient(client);
	}

	public void setLayout(Rect2 layout) {
		layoutInfo = layout;
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				layout.getWidth(), layout.getHeight());
		webView.setLayoutParams(p);
		// The view holds this same params object, so setting margins after assignment still
		// changes it.
		p.setMargins(layout.left, layout.top, 0, 0);
	}

	public void onPageUrl(String url) {
	}
}

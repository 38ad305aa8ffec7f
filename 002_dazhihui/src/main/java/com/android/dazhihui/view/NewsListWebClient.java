/*
 * Routes link clicks in the news list's web view: links starting with the browser_tel string open
 * the dialer, and other links are reported and then either loaded directly or opened through
 * AppUtils.openUrl.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.dazhihui.R;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.web.UrlUtils;

/**
 * Html的回调。
 *
 */
class NewsListWebClient extends WebViewClient {

	final NewsList newsList;

	NewsListWebClient(NewsList newsList) {
		this.newsList = newsList;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Stored before branching, so dial links also update the current address.
		newsList.currentUrl = url;

		String tel = newsList.getString(R.string.browser_tel);

		String data = newsList.getString(R.string.browserphonenumber);
		if (url.startsWith(tel)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent("android.intent.action.DIAL", uri);
			newsList.startActivity(intent);
		} else {
			newsList.reportUrl(url);
			String intent = UrlUtils.formatUrl(view.getOriginalUrl());

			// Only this fixed page loads straight into the web view.
			if (url.equals("http://community.example/vote/index/id/28")) {
				newsList.webView.loadUrl(url);
			} else {
				AppUtils.openUrl(newsList, newsList.webView, url, intent);
			}
		}
		return true;
	}

}

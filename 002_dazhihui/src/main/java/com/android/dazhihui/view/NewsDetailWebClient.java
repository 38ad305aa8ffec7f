/*
 * Intercepts link clicks on the news detail page: links starting with the browser_tel string open
 * the dialer, and all others go to AppUtils.openUrl with no target web view.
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
 * HTML的回调。
 *
 */
class NewsDetailWebClient extends WebViewClient {

	final NewsDetailInfo activity;

	NewsDetailWebClient(NewsDetailInfo activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String tel = activity.getString(R.string.browser_tel);

		String data = activity.getString(R.string.browserphonenumber);
		if (url.startsWith(tel)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent("android.intent.action.DIAL", uri);
			activity.startActivity(intent);
		} else {
			// The page's original address, formatted, is passed along with the clicked link.
			String intent = UrlUtils.formatUrl(view.getOriginalUrl());

			AppUtils.openUrl(activity, null, url, intent);
		}
		// True keeps the WebView from loading the link itself.
		return true;
	}

}

/*
 * Handles taps in the news section menu: the tapped entry's page address decides whether a data
 * request fills the native list or a page is shown in the web view, and afterwards the title is
 * updated and the popup closed.
 */
package com.android.dazhihui.view;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ctrl.PageLoader;
import com.android.dazhihui.ctrl.WebViewCtrl;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.util.ContentUtils;
import com.android.dazhihui.web.UrlUtils;

/**
 * ListView的item点击回调事件。
 */
class NewsListItemClickListener implements AdapterView.OnItemClickListener {

	final NewsList newsList;

	NewsListItemClickListener(NewsList newsList) {
		this.newsList = newsList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes both AppState.partPages and titles, so both must line up with the
		// list rows.
		newsList.selectedIndex = position;
		String intent = AppState.partPages.get(position).getUrl();
		// A null address, or one shorter than 4 characters, does nothing at all, not even closing
		// the popup.
		if (intent == null ? false : intent.length() >= 4) {
			// Takes the text after the last point, so "a/index.html" gives html; an address with
			// no point yields the whole trimmed address.
			String pageUrl = intent.substring(intent.lastIndexOf(".") + 1).trim();
			if (!("html".equals(pageUrl)) && !("htm".equals(pageUrl))) {

				newsList.sendRequest(ContentUtils.createRequest(AppState.partPages.get(position).getUrl()));

				newsList.appendList.setVisibility(View.VISIBLE);
				newsList.webView.setVisibility(View.GONE);
			} else {

				// Cache and history are cleared before the web view shows the new section page.
				newsList.webView.clearCache(true);
				newsList.webView.clearHistory();

				newsList.webView.getSettings().setBuiltInZoomControls(true);
				newsList.webView.getSettings().setJavaScriptEnabled(true);


				newsList.webView.setVisibility(View.VISIBLE);
				newsList.webView.setBackgroundColor(Color.TRANSPARENT);
				newsList.appendList.setVisibility(View.GONE);
				PageLoader mpp = new PageLoader(newsList);
				// Type 11 entries log event 1062, set screenId to 12 and open fixed pages, while
				// other entries build a WebViewCtrl on the entry's own address.
				if (AppState.partPages.get(position).getType() == 11) {
					AppUtils.recordEvent("", 1062);

					newsList.screenId = 12;

					String url = UrlUtils.formatUrl("http://mnews.example/wap/news/news/gaoduan/index.html");
					String newUrl = "http://mnews.example/wap/news/news/gaoduan/l=1024&http://mnews.example/wap/news/hjnc/gaoduan/hjnc_cjkx.html";
					AppUtils.openUrl(newsList, newsList.webView, newUrl, url);
				} else {
					intent = AppState.partPages.get(position).getUrl();
					newsList.dataHolder = new WebViewCtrl(newsList, newsList.webView, mpp, intent);
				}
			}
			newsList.titleView.setTitle(newsList.titles[position]);

			newsList.popupWindow.dismiss();
		}
	}
}

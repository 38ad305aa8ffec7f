package com.android.dazhihui.util;

import com.android.dazhihui.net.NetworkRequest;

/**
 * The addresses of the news and ad pages the screens fetch.
 */
public class ContentUtils {
	/** The address without surrounding blanks; null stays null. */
	public static String formatUrl(String url) {
		return url == null ? null : url.trim();
	}

	public static String buildUrl(String url) { return formatUrl(url); }

	/** The request of a news list page; its answer comes back as request 905. */
	public static NetworkRequest createRequest(String url) {
		return new NetworkRequest(formatUrl(url), 905, 0);
	}
}

package com.android.dazhihui.web;

import com.android.dazhihui.util.ContentUtils;

public class UrlUtils {
	public static String formatUrl(String url) {
		return ContentUtils.formatUrl(url);
	}
}

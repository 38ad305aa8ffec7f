package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the article screen.
 */
public class MyWebVeiw extends WebView {
	public MyWebVeiw(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

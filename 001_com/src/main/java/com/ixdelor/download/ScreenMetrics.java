/*
 * Reports screen width and height in pixels and the status bar height, all for the Activity most
 * recently passed to getInstance. getInstance must be called first because it stores that context
 * in the static field every getter reads. A getter called before then fails with a
 * NullPointerException.
 */
package com.ixdelor.download;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public final class ScreenMetrics {
	private ScreenMetrics() {
	}

	private double designWidth = 320f;
	protected double designHeight = 480f;
	private static Context activity = null;

	private static ScreenMetrics instance = null;

	public static ScreenMetrics getInstance(Context context) {
		// Other contexts are rejected because the getters cast to Activity to reach its
		// WindowManager.
		if (!(context instanceof Activity)) {
			throw new IllegalArgumentException("context must be instanceof Activity");
		}
		activity = context;
		if (instance == null) {
			instance = new ScreenMetrics();
		}
		return instance;
	}

	public static double getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static double getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 获取手机屏幕状态栏的高度
	 */
	public static int getStatusBarHeight() {
		int result = 0;
		try {
			// Reads the platform's internal dimen ID for status_bar_height by reflection. Any
			// failure prints the exception and leaves the result at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			result = activity.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}

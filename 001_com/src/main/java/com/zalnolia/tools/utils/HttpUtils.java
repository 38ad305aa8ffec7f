package com.zalnolia.tools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载用的简单 HTTP 工具。
 */
public class HttpUtils {
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * True when the device has a connected network.
	 */
	public static boolean is_Intent(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * GETs url and decodes the body; null on any failure or a status other than 200.
	 */
	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoInput(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return CacheBitmapUtils.getBitmap(CacheBitmapUtils.readStream(conn.getInputStream()));
		} catch (Exception e) {
			Utils.printException(e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The image at url as a BitmapDrawable, or null.
	 */
	public static Drawable loadImageFromUrl(String url) {
		Bitmap bitmap = downloadBitmap(url);
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}
}

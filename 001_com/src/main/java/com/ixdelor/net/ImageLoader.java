/*
 * Loads images by URL, keeping an in-memory cache of soft references. loadDrawable returns a
 * cached Drawable at once while it is still reachable. Otherwise it starts a DownloadThread and
 * returns null. That thread fills drawableCache, and the callback receives the image through a
 * CallbackHandler.
 */
package com.ixdelor.net;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/** 图片加载器。 **/
public final class ImageLoader {

	/** 图像缓存。 **/
	HashMap<String, SoftReference<Drawable>> drawableCache;

	public ImageLoader() {
		drawableCache = new HashMap<String, SoftReference<Drawable>>();
	}

	/** 从服务器上下载图片。 **/
	public static byte[] download(String url) {
		byte[] data = null;
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			URL reqUrl = new URL(url);
			conn = (HttpURLConnection) reqUrl.openConnection();
			conn.setRequestMethod("GET");
			// Only connecting is limited to 5 seconds; no read timeout is set here.
			conn.setConnectTimeout(5000);
			in = conn.getInputStream();
			data = readStream(in);
		} catch (Exception e) {
			// Any error, including a malformed URL or an HTTP error response, yields null rather
			// than an exception.
			data = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return data;
	}
	
	/** 将输入流转换成字节数组。 **/
	private static byte[] readStream(InputStream inputStream) throws IOException {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		int len = 0;
		// Copies in chunks of up to 1024 bytes; with full reads, a 2500-byte image is copied as
		// 1024, 1024 and 452 bytes.
		while ((len = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		inputStream.close();
		return outputStream.toByteArray();
	}

	/**
	 * 加载图像。
	 * 
	 * @param url
	 *            图像的 URL 地址。
	 * @param callback
	 *            异步加载完成回调。
	 * @return null 图像正在加载中。
	 */
	public Drawable loadDrawable(final String url, final DrawableCallback callback) {
		if (drawableCache.containsKey(url)) {
			SoftReference<Drawable> softReference = drawableCache.get(url);
			// The referent is null when memory pressure cleared it or when a failed download
			// cached null, and both cases fall through to a fresh download.
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		// The handler is created on the caller's thread, so the callback runs there and that
		// thread needs a Looper.
		Handler handler = new CallbackHandler(this, callback, url);
		DownloadThread thread = new DownloadThread(this, url, handler);
		thread.start();
		return null;
	}

}

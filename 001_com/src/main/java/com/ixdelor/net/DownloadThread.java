/*
 * Downloads one image URL away from the calling thread, decodes it, caches the result and hands it
 * to the handler.
 */
package com.ixdelor.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class DownloadThread extends Thread {

	/** 加载器。 **/
	final ImageLoader loader;

	/** 图像的 URL 地址。 **/
	private final String url;

	/** 消息处理器。 **/
	private final Handler handler;

	DownloadThread(ImageLoader loader, String url, Handler handler) {
		super();
		this.loader = loader;
		this.url = url;
		this.handler = handler;
	}

	/**
	 * 后台读取图像。
	 */
	@Override
	public void run() {
		BitmapDrawable drawable = null;
		// download returns null on any error, and decodeByteArray returns null for undecodable
		// data; either way drawable stays null.
		byte[] data = ImageLoader.download(url);
		if (data != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				drawable = new BitmapDrawable(bitmap);
			}
		}
		// A null result is cached too. loadDrawable treats a null referent as a miss, so the next
		// request for the URL downloads it again.
		loader.drawableCache.put(url, new SoftReference<Drawable>(drawable));
		Message msg = handler.obtainMessage(0, drawable);
		handler.sendMessage(msg);
	}
}

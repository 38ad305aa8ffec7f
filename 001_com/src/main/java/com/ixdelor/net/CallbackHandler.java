/*
 * Delivers a finished image download to its DrawableCallback on the thread that created this
 * handler. It pairs the message's object, a Drawable or null, with the URL fixed at construction.
 */
package com.ixdelor.net;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class CallbackHandler extends Handler {

	/** 加载器。 **/
	final ImageLoader loader;

	/** 异步加载完成回调。 **/
	private final DrawableCallback callback;

	/** 图像的 URL 地址。 **/
	private final String url;

	CallbackHandler(ImageLoader loader, DrawableCallback callback, String url) {
		super();
		this.loader = loader;
		this.callback = callback;
		this.url = url;
	}

	@Override
	public void handleMessage(Message msg) {
		callback.onDrawableLoaded((Drawable) msg.obj, url);
	}
}

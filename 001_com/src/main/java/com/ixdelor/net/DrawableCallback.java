package com.ixdelor.net;

import android.graphics.drawable.Drawable;

/**
 * 加载图像异步回调。
 */
public interface DrawableCallback {

	/**
	 * 图像异步加载完成后回调。
	 * 
	 * @param drawable
	 *            已加载完成的 Drawable 对象。
	 * @param url
	 *            图像的 URL 地址。
	 */
	void onDrawableLoaded(Drawable drawable, String url);
}

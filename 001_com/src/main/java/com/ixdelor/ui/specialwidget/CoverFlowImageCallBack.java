/*
 * When a background image load succeeds, tells the cover flow's adapter its data changed so the
 * gallery lays out its items again.
 */
package com.ixdelor.ui.specialwidget;

import android.graphics.Bitmap;

import com.zalnolia.tools.utils.AsyncImageLoader.ImageCallBack;

/**
 * 图片异步加载之后实现界面的显示
 */
class CoverFlowImageCallBack implements ImageCallBack {
	final CoverFlow gallery;
	
	CoverFlowImageCallBack(CoverFlow gallery) {
		this.gallery = gallery;
	}
	@Override
	public void loadImageSuccess(Bitmap bitmap, String url) {
		gallery.imgAdapter.notifyDataSetChanged();
	}
}

/*
 * Font button handler that sets the news page's fontSize to 1, 2 or 3 for the small, middle or big
 * button, redraws the current news item, then closes the font popup if it exists.
 */
package com.android.dazhihui.view;

import android.view.View;

import com.android.dazhihui.R;

/**
 * 字体大小的回调函数
 * */
class FontSizeClickListener implements View.OnClickListener {

	final NewsDetailInfo activity;

	FontSizeClickListener(NewsDetailInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_font_small:
			activity.fontSize = 1;
			break;
		case R.id.btn_font_middle:
			activity.fontSize = 2;
			break;
		case R.id.btn_font_big:
			activity.fontSize = 3;
			break;
		default:
			break;
		}
		activity.showNews(activity.newsItem);

		if (activity.fontPopup != null) {
			activity.fontPopup.dismiss();
		}
	}
}

/*
 * Caches a news row's marker handle, content block and three text views in the row's tag.
 */
package com.android.dazhihui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 新闻列表视图保持器
 */
class NewsViewHolder {

	TextView contentText;

	LinearLayout contentView;

	LinearLayout handleView;

	TextView timeView;

	TextView titleView;

	NewsViewHolder(NewsListAdapter owner) {
		this.owner = owner;
	}

	final NewsListAdapter owner;
}

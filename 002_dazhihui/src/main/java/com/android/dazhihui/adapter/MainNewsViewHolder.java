/*
 * Caches a news row's three text views in the row's tag so they are looked up once.
 */
package com.android.dazhihui.adapter;

import android.widget.TextView;

/**
 * 主页新闻视图保持
 */
class MainNewsViewHolder {

	TextView contentView;

	TextView timeView;

	TextView titleView;

	MainNewsViewHolder(MainNewsAdapter owner) {
		this.owner = owner;
	}

	final MainNewsAdapter owner;
}

/*
 * Caches a stock information row's name, time and title views in the row's tag.
 */
package com.android.dazhihui.adapter;

import android.widget.TextView;

/**
 * 个股资讯列表视图保持器
 */
class StockInfoViewHolder {

	TextView nameView;

	TextView timeView;

	TextView titleView;

	StockInfoViewHolder(StockInfoAdapter owner) {
		this.owner = owner;
	}

	final StockInfoAdapter owner;
}

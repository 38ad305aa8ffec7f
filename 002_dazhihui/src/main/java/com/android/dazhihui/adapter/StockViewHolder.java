/*
 * Caches a stock row's name, price and change views in the row's tag.
 */
package com.android.dazhihui.adapter;

import android.widget.TextView;

/**
 * 股票列表视图保持器
 */
class StockViewHolder {
	TextView nameView;

	TextView priceView;

	TextView changeRateView;

	StockViewHolder(StockListAdapter owner) {
		this.owner = owner;
	}

	final StockListAdapter owner;
}

/*
 * Caches a price row's name, code and three info views in the row's tag.
 */
package com.android.dazhihui.adapter;

import android.widget.TextView;

/**
 * 股票价格视图保持类.
 */

class StockPriceViewHolder {

	TextView nameView;

	TextView codeView;

	TextView infoView1;

	TextView infoView2;

	TextView infoView3;

	StockPriceViewHolder(StockPriceAdapter owner) {
		this.owner = owner;
	}
	final StockPriceAdapter owner;
}

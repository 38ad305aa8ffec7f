/*
 * Caches a row's three TextViews from listview_ele_3 so StockDetailTableAdapter looks them up once
 * per inflated row.
 */
package com.android.dazhihui.view;

import android.widget.TextView;

class StockDetailViewHolder {
	TextView firstText;
	TextView secondText;
	TextView thirdText;
	
	final StockDetailTableAdapter adapter;

	StockDetailViewHolder(StockDetailTableAdapter stockDetailTableAdapter) {
		super();
		this.adapter = stockDetailTableAdapter;
	}
}

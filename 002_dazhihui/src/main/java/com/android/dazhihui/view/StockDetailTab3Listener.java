/*
 * Switches the StockDetailScreen to tab 3, setting tabIndex before refreshTab so the refresh sees
 * the new index.
 */
package com.android.dazhihui.view;

import android.view.View;

class StockDetailTab3Listener implements View.OnClickListener {
	final StockDetailScreen screen;
	
	StockDetailTab3Listener(StockDetailScreen stockDetailScreen) {
		screen = stockDetailScreen;
	}
	
	@Override
	public void onClick(View view) {
		screen.tabIndex = 3;
		screen.refreshTab();
	}
}

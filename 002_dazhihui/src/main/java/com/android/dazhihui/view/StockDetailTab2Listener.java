/*
 * Switches the StockDetailScreen to tab 2, setting tabIndex before refreshTab so the refresh sees
 * the new index.
 */
package com.android.dazhihui.view;

import android.view.View;

class StockDetailTab2Listener implements View.OnClickListener {
	final StockDetailScreen screen;
	
	StockDetailTab2Listener(StockDetailScreen stockDetailScreen) {
		screen = stockDetailScreen;
	}
	
	@Override
	public void onClick(View view) {
		screen.tabIndex = 2;
		screen.refreshTab();
	}
}

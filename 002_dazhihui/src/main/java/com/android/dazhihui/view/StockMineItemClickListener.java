/*
 * Handles picks in the stock list's popup menu. Positions 0 to 3 switch the table to types 101 to
 * 104, set the title from items and record an event code. Position 4 opens StockAddMineListScreen
 * with the current names and codes.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.util.AppUtils;

class StockMineItemClickListener implements AdapterView.OnItemClickListener {
	final StockMineListScreen screen;
	private final String[] items;
	
	StockMineItemClickListener(StockMineListScreen stockMineListScreen, String[] titles) {
		screen = stockMineListScreen;
		this.items=titles;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Only position 0 uses table mode 13; positions 1 to 3 use -1. The event codes are 1001,
		// 1126, 1020 and 1006 in order.
		switch (position) {
		case 0:
			screen.tableLayout.setMode(13);
			screen.tableType = 101;
			screen.switchTable(screen.tableType);
			screen.titleView.setTitle(items[position]);
			AppUtils.recordEvent("", 1001);
			break;
		case 1:
			screen.tableLayout.setMode(-1);
			screen.tableType = 102;
			screen.switchTable(screen.tableType);
			screen.titleView.setTitle(items[position]);
			AppUtils.recordEvent("", 1126);
			break;
		case 2:
			screen.tableLayout.setMode(-1);
			screen.tableType = 103;
			screen.switchTable(screen.tableType);
			screen.titleView.setTitle(items[position]);
			AppUtils.recordEvent("", 1020);
			break;
		case 3:
			screen.tableLayout.setMode(-1);
			screen.tableType = 104;
			screen.switchTable(screen.tableType);
			screen.titleView.setTitle(items[position]);
			AppUtils.recordEvent("", 1006);
			break;
		case 4:
			// If either array is null, both are replaced with empty arrays so the bundle never
			// carries null.
			if (screen.stockCodes == null
			|| screen.stockNames == null) {
				screen.stockNames = new String[0];
				screen.stockCodes = new String[0];
			}
			Bundle bundle = new Bundle();
			bundle.putStringArray("names", screen.stockNames);
			bundle.putStringArray("codes", screen.stockCodes);
			screen.startScreen(StockAddMineListScreen.class, bundle);
			break;
		}
		// The popup is dismissed after every click, including positions without a case.
		screen.popupWindow.dismiss();
	}
}

/*
 * On confirm, empties both of the screen's stock lists through its MineListAdapter, which then
 * refreshes the list view.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class MineListClearListener implements DialogInterface.OnClickListener {
	final StockAddMineListScreen screen;
	
	MineListClearListener(StockAddMineListScreen stockAddMineListScreen) {
		screen = stockAddMineListScreen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.mineListAdapter.clearAll();
	}
}

/*
 * A dialog button handler that ignores the click and its button index, changing nothing on the
 * screen.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class MineListNoopListener implements DialogInterface.OnClickListener {
	final StockAddMineListScreen screen;
	
	MineListNoopListener(StockAddMineListScreen stockAddMineListScreen) {
		screen = stockAddMineListScreen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}

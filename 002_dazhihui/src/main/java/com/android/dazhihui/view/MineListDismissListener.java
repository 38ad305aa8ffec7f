/*
 * A dialog button handler whose onClick does nothing, leaving the stock list and the screen
 * unchanged.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class MineListDismissListener implements DialogInterface.OnClickListener {
	final StockAddMineListScreen screen;
	
	MineListDismissListener(StockAddMineListScreen stockAddMineListScreen) {
		screen = stockAddMineListScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}

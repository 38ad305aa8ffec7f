/*
 * Removes the row whose index was stored in screen.deletePosition when its delete button was
 * pressed. removeAt ignores an index past the end.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

class MineListDeleteListener implements DialogInterface.OnClickListener {
	final StockAddMineListScreen screen;
	
	MineListDeleteListener(StockAddMineListScreen stockAddMineListScreen) {
		screen = stockAddMineListScreen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.mineListAdapter.removeAt(screen.deletePosition);
	}
}

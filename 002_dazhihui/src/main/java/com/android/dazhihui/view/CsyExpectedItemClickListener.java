/*
 * Handles a tap on a row of the screen's stock list by storing the tapped position and the code of
 * every row in AppState, then opening MinuteScreen with the tapped row's code and name.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.AppState;

import java.util.HashMap;

class CsyExpectedItemClickListener implements AdapterView.OnItemClickListener {
	final CsyExpectedScreen screen;

	CsyExpectedItemClickListener(CsyExpectedScreen screen) {
		this.screen = screen;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Bundle bundle;
		AppState.selectedStockIndex = position;
		// The array is rebuilt on each tap and sized to the list as it is now, so
		// selectedStockIndex indexes into codes taken from the same list.
		AppState.stockCodes = new String[this.screen.stockList.size()];
		// key 1 holds the stock code, key 0 the stock name
		for (int i = 0;i < this.screen.stockList.size();i++) {
			AppState.stockCodes[i] = (String)((HashMap)this.screen.stockList.get(i)).get(1);
		}
		bundle = new Bundle();
		bundle.putString("code", (String)((HashMap)this.screen.stockList.get(position)).get(1));
		bundle.putString("name", (String)((HashMap)this.screen.stockList.get(position)).get(0));
		this.screen.startScreen(MinuteScreen.class, bundle);
	}
}

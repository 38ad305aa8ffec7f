/*
 * Opens the minute screen for one stock when its row title is clicked.
 */
package com.android.dazhihui.adapter;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.AppState;
import com.android.dazhihui.model.InfoEntry;
import com.android.dazhihui.view.MinuteScreen;

/**
 * 个股咨询点击监听<br>
 */
class StockInfoClickListener implements View.OnClickListener {
	private final InfoEntry stockItem;

	StockInfoClickListener(StockInfoAdapter owner, InfoEntry stockItem) {
		this.owner = owner;
		this.stockItem = stockItem;
	}

	@Override
	public void onClick(View view) {
		// Makes the clicked code the only entry of AppState.stockCodes, at index 0, then passes
		// code and name in the bundle; the source screen is set after openScreen returns.
		AppState.stockIndex = 0;
		AppState.stockCodes = new String[1];
		AppState.stockCodes[0] = stockItem.getSubtitle();
		Bundle parameter = new Bundle();
		parameter.putString("code", stockItem.getSubtitle());
		parameter.putString("name", stockItem.getTitle());
		this.owner.host.openScreen(com.android.dazhihui.view.MinuteScreen.class, parameter);
		MinuteScreen.setSourceScreen(owner.host);
	}

	final StockInfoAdapter owner;
}

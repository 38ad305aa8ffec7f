package com.android.dazhihui.view;

import com.android.dazhihui.R;

/**
 * 外汇市场: the exchange rates (list 20109).
 */
public class WorldMarketScreen extends StockListScreen {
	/** Price, change percent, high, low. */
	private static final byte[] COLUMNS = { 1, 2, 7, 8 };

	public WorldMarketScreen() {
		screenId = 20109;
	}

	@Override
	void initList() {
		listType = screenId;
		headers = getResources().getStringArray(R.array.cash_table_header);
		title = getString(R.string.world_market);
	}

	@Override
	byte[] shownColumns() {
		return COLUMNS;
	}
}

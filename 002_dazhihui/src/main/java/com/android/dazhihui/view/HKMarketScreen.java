package com.android.dazhihui.view;

import com.android.dazhihui.R;

/**
 * 港股行情: the Hong Kong stocks (list 20106).
 */
public class HKMarketScreen extends StockListScreen {
	/** Price, change percent, change, volume. */
	private static final byte[] COLUMNS = { 1, 2, 3, 5 };

	public HKMarketScreen() {
		screenId = 20106;
	}

	@Override
	void initList() {
		listType = screenId;
		headers = getResources().getStringArray(R.array.cash_table_header);
		title = getString(R.string.hk_market);
	}

	@Override
	byte[] shownColumns() {
		return COLUMNS;
	}
}

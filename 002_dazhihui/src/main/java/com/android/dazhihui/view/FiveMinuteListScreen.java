package com.android.dazhihui.view;

import com.android.dazhihui.R;

/**
 * 五分钟涨幅: every stock (2955 type 0) by its rise over the last five minutes, fastest first.
 */
public class FiveMinuteListScreen extends StockListScreen {
	/** Rise speed, price, change percent, volume. */
	private static final byte[] COLUMNS = { 10, 1, 2, 5 };

	@Override
	void initList() {
		listType = 0;
		sortColumn = 10;
		headers = getResources().getStringArray(R.array.cash_table_header);
		title = getString(R.string.five_minute);
	}

	@Override
	byte[] shownColumns() {
		return COLUMNS;
	}
}

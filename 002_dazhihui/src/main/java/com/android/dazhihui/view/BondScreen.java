package com.android.dazhihui.view;

import com.android.dazhihui.R;

/**
 * 债券: the bonds of Shanghai (screenId 20013) or Shenzhen (20023), the task bar's two bond icons.
 */
public class BondScreen extends StockListScreen {
	/** Price, change percent, change, volume. */
	private static final byte[] COLUMNS = { 1, 2, 3, 5 };

	public BondScreen() {
		screenId = 20013;
	}

	@Override
	void initList() {
		listType = screenId;
		headers = getResources().getStringArray(R.array.cash_table_header);
		title = getString(screenId == 20023 ? R.string.bond_sz : R.string.bond_sh);
	}

	@Override
	byte[] shownColumns() {
		return COLUMNS;
	}
}

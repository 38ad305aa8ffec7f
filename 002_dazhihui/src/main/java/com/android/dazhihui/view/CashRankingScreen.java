package com.android.dazhihui.view;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;

/**
 * 资金流向: every stock (2955 type 0) in the hot-key table, the biggest amount first; the columns
 * shown are hot-key set 0.
 */
public class CashRankingScreen extends StockListScreen {

	@Override
	void initList() {
		listType = 0;
		sortColumn = 6;
		barStyle = 13;
		headers = getResources().getStringArray(R.array.cash_table_header);
		title = getString(R.string.cash_ranking);
	}

	@Override
	byte[] shownColumns() {
		return hotkeyColumns(AppState.hotkeyChecks, AppState.hotkeyIds);
	}

	/** Before the column choice opens (the task bar's hot-key icon). */
	public void prepareHotKeyEdit() {
		prepareHotKeySettings();
	}
}

package com.android.dazhihui.view;

import com.android.dazhihui.R;

/**
 * 基金: the funds traded like stocks (screenId 2601, "isStock") or the open-end funds at their net
 * value (2602); the task bar's two fund icons switch between them.
 */
public class FundListScreen extends StockListScreen {
	/** Price, change percent, change, volume. */
	private static final byte[] STOCK_COLUMNS = { 1, 2, 3, 5 };
	/** Net value, its change in percent, the net value before. */
	private static final byte[] FUND_COLUMNS = { 1, 2, 4 };
	private boolean isStock;

	public FundListScreen() {
		screenId = 2601;
	}

	@Override
	public void initScreen() {
		isStock = getIntent().getBooleanExtra("isStock", true);
		super.initScreen();
	}

	@Override
	void initList() {
		listType = screenId;
		headers = getResources().getStringArray(R.array.cash_table_header);
		title = getString(isStock ? R.string.fund_stock : R.string.fund_open);
	}

	@Override
	byte[] shownColumns() {
		return isStock ? STOCK_COLUMNS : FUND_COLUMNS;
	}

	/** Shows the other fund list: its number and whether its funds trade like stocks. */
	public void loadFundList(int screenId, boolean isStock) {
		this.screenId = screenId;
		this.isStock = isStock;
		initList();
		titleView.setTitle(title);
		tableLayout.setTitle(title);
		applyColumns();
		startRow = 0;
		tableLayout.clearRows();
		requestList(true);
	}
}

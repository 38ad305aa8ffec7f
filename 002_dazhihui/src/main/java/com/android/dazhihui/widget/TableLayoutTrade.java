package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The table of the trade queries: a TableLayout whose rows are records of the broker's reply,
 * with the field key of each column and the first column fixed.
 */
public class TableLayoutTrade extends TableLayout {
	private String[] fieldKeys;
	private boolean[] columnFlags;
	private String fixedColumn;
	private boolean multiSelect;

	public TableLayoutTrade(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFieldKeys(String[] keys) { fieldKeys = keys; }
	public void setColumnFlags(boolean[] flags) { columnFlags = flags; }
	public void setFixedColumn(String header) { fixedColumn = header; }
	public void setMultiSelect(boolean multi) { multiSelect = multi; }
	public void setRefreshing(boolean refreshing) { setLoading(refreshing); }

	/** Turning to the next page drops the oldest rows, to the previous the newest. */
	public void pageDown() { removeHead(); }
	public void pageUp() { removeTail(); }
}

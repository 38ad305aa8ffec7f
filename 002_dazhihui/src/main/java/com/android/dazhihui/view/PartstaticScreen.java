package com.android.dazhihui.view;

import com.android.dazhihui.R;
import com.android.dazhihui.util.DisplayMetricsUtil;

/**
 * 阶段统计: every stock (2955 type 0) with its change over 5, 10, 20 and 60 days (mask 1024), the
 * best of the first period first; R.array.partstatic_table_header.
 */
public class PartstaticScreen extends StockListScreen {

	@Override
	void initList() {
		listType = 0;
		dataMask = 1024;
		sortColumn = 1;
		headers = getResources().getStringArray(R.array.partstatic_table_header);
		title = getString(R.string.partstatic);
	}

	@Override
	byte[] shownColumns() {
		return null;
	}

	/** Columns 1 to 4 are the period fields 21 to 24, 5 the price (1), 6 the change percent (2). */
	@Override
	int sortFieldOf(int column) {
		return column <= 4 ? column + 20 : column - 4;
	}

	/** Name, the four period changes, price, change percent. */
	@Override
	void fillRow(String name, String code, int[] f, String[] cells, int[] colors) {
		cells[0] = name;
		colors[0] = -25600;
		for (int k = 0; k < 4; k++) {
			// hundredths of a percent, shifted onto a base of 10000 for the signed percent text
			cells[1 + k] = DisplayMetricsUtil.formatChangeRate(f[F_RATE5 + k] + 10000, 10000);
			colors[1 + k] = DisplayMetricsUtil.getSignColor(f[F_RATE5 + k]);
		}
		cells[5] = DisplayMetricsUtil.formatPrice(f[F_PRICE], f[F_DECIMALS]);
		colors[5] = DisplayMetricsUtil.getChangeColor(f[F_PRICE], f[F_CLOSE]);
		cells[6] = DisplayMetricsUtil.formatChangeRate(f[F_PRICE], f[F_CLOSE]);
		colors[6] = colors[5];
	}
}

package com.android.dazhihui.view;

import android.graphics.Color;
import com.android.dazhihui.R;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.util.DisplayMetricsUtil;

/**
 * Level-2 排行: every stock (2955 type 0) with its active buying and selling (the money-flow
 * fields, mask 4096), the biggest net buying first; R.array.level2_ranking_header.
 */
public class Level2RankingScreen extends StockListScreen {

	@Override
	void initList() {
		listType = 0;
		dataMask = 4096;
		sortColumn = 5;
		headers = getResources().getStringArray(R.array.level2_ranking_header);
		title = getString(R.string.level2_ranking);
	}

	@Override
	byte[] shownColumns() {
		return null;
	}

	/** Price 1 and change 2 as in the hot-key table; the three money columns by the net flow (16). */
	@Override
	int sortFieldOf(int column) {
		return column <= 2 ? column : 16;
	}

	/** Name, price, change percent, active buying, active selling, net buying (10 000 yuan). */
	@Override
	void fillRow(String name, String code, int[] f, String[] cells, int[] colors) {
		int close = f[F_CLOSE];
		int price = f[F_PRICE];
		cells[0] = name;
		colors[0] = -25600;
		cells[1] = DisplayMetricsUtil.formatPrice(price, f[F_DECIMALS]);
		colors[1] = DisplayMetricsUtil.getChangeColor(price, close);
		cells[2] = DisplayMetricsUtil.formatChangeRate(price, close);
		colors[2] = colors[1];
		cells[3] = AppUtils.formatAmount(f[F_INFLOW] * 10000L);
		colors[3] = Color.RED;
		cells[4] = AppUtils.formatAmount(f[F_OUTFLOW] * 10000L);
		colors[4] = Color.GREEN;
		cells[5] = AppUtils.formatAmount(f[F_NET] * 10000L);
		colors[5] = DisplayMetricsUtil.getAmountColor(f[F_NET]);
	}
}

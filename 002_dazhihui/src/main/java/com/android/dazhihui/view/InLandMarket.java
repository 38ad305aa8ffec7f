package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.R;

/**
 * 内地市场: the menu of the markets at home (R.array.inland_market_titles), the same menu as
 * InternationMarket with its own rows: 大盘指数, 资金流向, 五分钟涨幅, 板块监测, 股指期货, 商品期货,
 * 基金, 债券.
 */
public class InLandMarket extends InternationMarket implements AdapterView.OnItemClickListener {
	private static final int[] ICON_IDS = { R.drawable.dpzs, R.drawable.zxll, R.drawable.menu_zdf5min,
			R.drawable.bkjc, R.drawable.menu_futures, R.drawable.icon_spqh, R.drawable.menu_jj,
			R.drawable.menu_bound };

	@Override
	int titleId() {
		return R.string.inland_market;
	}

	@Override
	int[] iconIds() {
		return ICON_IDS;
	}

	@Override
	int titlesId() {
		return R.array.inland_market_titles;
	}

	@Override
	int detailsId() {
		return R.array.inland_market_details;
	}

	@Override
	void setItemListener() {
		menuList.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		switch (position) {
		case 0:
			bundle.putInt("screenId", 20101);
			openScreen(StockListScreen.class, bundle);
			break;
		case 1:
			openScreen(CashRankingScreen.class, bundle);
			break;
		case 2:
			bundle.putInt("screenId", 4052);
			openScreen(FiveMinuteListScreen.class, bundle);
			break;
		case 3:
			bundle.putInt("screenId", 4500);
			openScreen(StockRegionListScreen.class, bundle);
			break;
		case 4:
			bundle.putInt("screenId", 65533);
			openScreen(MyFutruesScreen.class, bundle);
			break;
		case 5:
			bundle.putInt("screenId", 4100);
			bundle.putInt("datakey", 3001);
			openScreen(MyFutruesScreen.class, bundle);
			break;
		case 6:
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			openScreen(FundListScreen.class, bundle);
			break;
		case 7:
			bundle.putInt("screenId", 20013);
			openScreen(BondScreen.class, bundle);
			break;
		default:
			break;
		}
	}
}

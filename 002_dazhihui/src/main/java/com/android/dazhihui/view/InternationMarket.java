package com.android.dazhihui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.widget.TitleView;

/**
 * 国际市场: the menu of the markets abroad (R.array.internation_market_titles), each with its icon
 * and a line about it; InternationMarketItemClickListener opens them. InLandMarket is the same
 * menu for the markets at home.
 */
public class InternationMarket extends WindowsManager {
	private static final int[] ICON_IDS = { R.drawable.qqsc, R.drawable.menu_futures, R.drawable.menu_hkstock,
			R.drawable.menu_foreigncharge };

	/** Space above a row's icon and title. */
	int iconTopPadding;
	/** Set by SubMenuAdapter: half the gap between an icon's width and a line's. */
	int textLeftOffset;
	Bitmap[] icons;
	/** The row selected by key, -1 for none. */
	int selectedIndex = -1;
	ListView menuList;

	@Override
	public void initScreen() {
		setContentView(R.layout.decision_list_layout);
		setRootLayout(findViewById(R.id.decision_list));
		TitleView titleView = (TitleView) findViewById(R.id.decision_upbar);
		titleView.setTitle(getString(titleId()));
		menuList = (ListView) findViewById(R.id.decision_list);
		int[] iconIds = iconIds();
		icons = new Bitmap[iconIds.length];
		int[] iconIndices = new int[iconIds.length];
		for (int i = 0; i < iconIds.length; i++) {
			icons[i] = BitmapFactory.decodeResource(getResources(), iconIds[i]);
			iconIndices[i] = i;
		}
		iconTopPadding = (int) (5 * AppState.density);
		menuList.setAdapter(new SubMenuAdapter(this, this, iconIndices, getResources().getStringArray(titlesId()),
				getResources().getStringArray(detailsId())));
		menuList.setOnItemSelectedListener(new InternationMarketItemSelectListener(this));
		setItemListener();
	}

	int titleId() {
		return R.string.internation_market;
	}

	int[] iconIds() {
		return ICON_IDS;
	}

	int titlesId() {
		return R.array.internation_market_titles;
	}

	int detailsId() {
		return R.array.internation_market_details;
	}

	void setItemListener() {
		menuList.setOnItemClickListener(new InternationMarketItemClickListener(this));
	}
}

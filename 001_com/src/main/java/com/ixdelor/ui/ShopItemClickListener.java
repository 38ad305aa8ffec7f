package com.ixdelor.ui;

import android.view.View;

import java.util.HashMap;

/**
 * 点击商户热点展示详细信息
 */
final class ShopItemClickListener implements View.OnClickListener {
	
	final BOC_SpecialShop_main_Activity activity;

	ShopItemClickListener(BOC_SpecialShop_main_Activity paramOutter) {
		this.activity = paramOutter;
	}
	
	@Override
	public final void onClick(View paramView) {
		activity.mapHintView.setVisibility(View.GONE);
		// selectedIndex2 is set by the overlay tap and indexes shopNames and shopCoordinates in
		// parallel.
		String str = activity.shopNames.get(activity.selectedIndex2);
		int i = 0;
		// Copies the coordinates at that index as the destination. An index past the list leaves
		// the old destination in place.
		while (true) {
			if (i >= activity.shopCoordinates.size())
				break;
			if (activity.selectedIndex2 == i) {
				HashMap<String, Double> localHashMap = activity.shopCoordinates
						.get(i);
				activity.destLatitude = localHashMap.get("lat").doubleValue();
				activity.destLongitude = localHashMap.get("lon").doubleValue();
			}
			i++;
		}
		activity.loadShopDetail(str);
	}
}

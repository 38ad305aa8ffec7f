/*
 * Opens the detail view for the shop last tapped on the map. It hides the hint bubble, copies that
 * shop's coordinates into the destination fields and loads its details by name.
 */
package com.ixdelor.ui;

import android.view.View;

import java.util.HashMap;

/**
 * 点击商户热点展示详细信息
 */
final class ShopItemClickListener implements View.OnClickListener {
	
	final BOC_SpecialShop_main_Activity activity;

	ShopItemClickListener(BOC_SpecialShop_main_Activity shopActivity) {
		this.activity = shopActivity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.mapHintView.setVisibility(View.GONE);
		// selectedIndex2 is set by ShopOverlay.onTap and indexes both shopNames and
		// shopCoordinates.
		String shopName = activity.shopNames.get(activity.selectedIndex2);
		int i = 0;
		// The loop walks the whole list but copies only the entry at selectedIndex2. An index
		// beyond the list leaves the destination unchanged.
		while (true) {
			if (i >= activity.shopCoordinates.size())
				break;
			if (activity.selectedIndex2 == i) {
				HashMap<String, Double> coordinates = activity.shopCoordinates
						.get(i);
				activity.destLatitude = coordinates.get("lat").doubleValue();
				activity.destLongitude = coordinates.get("lon").doubleValue();
			}
			i++;
		}
		activity.loadShopDetail(shopName);
	}
}

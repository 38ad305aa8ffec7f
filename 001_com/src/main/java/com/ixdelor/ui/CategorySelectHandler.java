/*
 * Handles message 8003, which carries a chosen shop category as a pair of indices. It stores both
 * indices on the activity and resolves a request code and a display label from the data manager's
 * tables. It shows the label and reloads the first page of shops, using a query built for either
 * nearby mode or city/district mode. It then restores the main layout if the search header is
 * attached, and closes the popup.
 */
package com.ixdelor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalnolia.tools.utils.Utils;

import java.util.HashMap;

/**
 * 选择商户行业分类
 */
final class CategorySelectHandler extends Handler {

	final BOC_SpecialShop_main_Activity activity;

	CategorySelectHandler(BOC_SpecialShop_main_Activity shopActivity) {
		this.activity = shopActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String requestString;
		// A null message or any other code is ignored.
		if (msg != null && msg.what == 8003) {
			Bundle b = msg.getData();
			int bigType = b.getInt("bigType");
			int smallType = b.getInt("smallType");
			activity.typeIndex = bigType;
			activity.distIndex = smallType;
			String bigValue = "";
			String smallValue = "";
			HashMap<Integer, String> bigCodes = activity.dataManager.codeValues;
			HashMap<Integer, HashMap<Integer, String>> smallCodes = activity.dataManager.codeNestedValues;
			String[] bigNames = activity.dataManager.codeKeys;
			String[][] smallNames = activity.dataManager.codeNestedKeys;
			String[] bigNameList = activity.dataManager.codeKeys;
			String[][] smallNameTable = activity.dataManager.codeNestedKeys;
			// A top-level code in codeValues wins. Otherwise the code comes from the nested map.
			// For example, bigType 2 with no entry in codeValues and smallType 3 gives
			// codeNestedValues.get(2).get(3).
			if (bigCodes.get(bigType) != null) {
				bigValue = bigCodes.get(bigType);
			} else {
				bigValue = smallCodes.get(bigType).get(smallType);
			}

			if (bigCodes.get(bigType) != null) {
				smallValue = bigNameList[bigType];
			} else if (("所有").equals((smallNameTable[bigType][smallType]))) {
				smallValue = bigNameList[bigType];
			} else {
				smallValue = smallNameTable[bigType][smallType];
			}

			Utils.printOutToConsole(smallValue);
			activity.dropdownAnchor.setText(smallValue);
			activity.typeValue = bigValue;
			activity.typeName = smallValue;

			if (com.ixdelor.common.AppContext.nearbyMode) { // 附近商户
				// With no radius set, nearby mode uses 1000. The default is written back to the
				// activity, so later requests reuse it.
				if (null == activity.radius || 0 == activity.radius.length()) {
					activity.radius = "1000";
				}
				requestString = "page=1&radius="
						+ Utils.escapeURIComponent(activity.radius) + "&longitude="
						+ activity.currentLongitude + "&latitude="
						+ activity.currentLatitude + "&type="
						+ Utils.escapeURIComponent(bigValue) + "&name="
						+ Utils.escapeURIComponent(activity.searchName) + "&mark_type="
						+ Utils.escapeURIComponent(activity.markType);
			} else {
				requestString = "page=1&city="
						+ Utils.escapeURIComponent(activity.cityValue) + "&dist="
						+ Utils.escapeURIComponent(activity.distValue) + "&type="
						+ Utils.escapeURIComponent(bigValue) + "&name="
						+ Utils.escapeURIComponent(activity.searchName) + "&mark_type="
						+ Utils.escapeURIComponent(activity.markType);
			}
			
			// page=1 together with true starts a fresh list rather than appending.
			BOC_SpecialShop_main_Activity.startShopListRequest(activity, true, requestString);
			// A non-null parent means the search header is currently inside anchorLayout. The main
			// layout then replaces it, shown again if it is already attached or added otherwise.
			if (activity.searchHeaderLayout.getParent() != null) {
				activity.anchorLayout.removeView(activity.searchHeaderLayout);
				if (activity.mainLayout.getParent() != null) {
					activity.mainLayout.setVisibility(View.VISIBLE);
				} else {
					activity.anchorLayout.addView(activity.mainLayout);
				}
				BOC_SpecialShop_main_Activity.addPageView(activity, activity.mainLayout, "specialShop");
			}
			if (activity.popupWindow.isShowing()) {
				activity.popupWindow.dismiss();
			}
		}
	}
}

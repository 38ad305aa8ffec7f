/*
 * Handles location callbacks for the nearby-shops list. 1001 shows the loading dialog. 2001 stores
 * the fix as both data-manager and current coordinates, then looks up the reported city in
 * parsedKeys to either reload the nearby list or ask to switch city. 3001 uses default coordinates
 * and a fixed city, runs the same lookup against cityView's text, and closes the popup afterwards.
 * A city missing from the list produces a toast instead.
 */
package com.ixdelor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

/**
 * 获取定位
 */
final class LocationHandler extends Handler {

	final LocationRequestRunnable host;

	LocationHandler(LocationRequestRunnable requestRunnable) {
		this.host = requestRunnable;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return;

		case 1001:// 定位 即将开始
			if ((host.activity.loadingDialog != null)
					&& (!host.activity.loadingDialog.isShowing())) {
				host.activity.loadingDialog.show();
			}
			break;

		case 2001:// 定位返回结果集
			host.activity.loadingDialog.dismiss();
			Bundle data = msg.getData();
			if (data != null) {
				host.activity.dataManager.longitude = data.getDouble("lon");
				host.activity.dataManager.latitude = data.getDouble("lat");
				// The fix becomes the current position at once, before any city check, so even a
				// city switch keeps these coordinates.
				host.activity.currentLongitude = host.activity.dataManager.longitude;
				host.activity.currentLatitude = host.activity.dataManager.latitude;
				host.activity.districtName = data.getString("city");
				Utils.printOutToConsole("-==============" + host.activity.districtName);
				if (host.activity.districtName != null
						&& !host.activity.districtName.equals("")) {
					String flag = "";
					// Linear scan: the first exact match sets selectedCityIndex and the flag, then
					// breaks. With duplicate names, only the earliest index is used.
					for (int i = 0; i < host.activity.dataManager.parsedKeys.length; i++) {
						String cityName = host.activity.dataManager.parsedKeys[i];
						if (host.activity.districtName.equals(cityName)) {
							host.activity.selectedCityIndex = i;
							flag = "true";
							// Reloads when the located city equals cityValue or when no city has
							// been chosen yet ("选择城市"). cityValue must be non-null here.
							if (cityName.equals(host.activity.cityValue) || host.activity.cityValue.equals("选择城市")) {
								// distanceIndex 4 shows all business districts instead of a distance
								// label.
								if (host.activity.dataManager.distanceIndex == 4) {
									host.activity.distanceTextView.setText("所有商圈");
								} else {
									host.activity.distanceTextView.setText("身边" + host.activity.sortOrder);
								}
								BOC_SpecialShop_main_Activity.startShopListRequest(host.activity, true, 
										BOC_SpecialShop_main_Activity.buildNearbyParams(host.activity, host.activity.typeValue));
							} else { // 不是同一个城市重新获取
								// If promptSwitchCity throws, the region_find_fail toast is shown
								// instead of propagating the error.
								try {
									host.activity.promptSwitchCity(
											host.activity.cityValue, cityName);
								} catch (Exception e) {
									LPToastUtil.getInstance().getToast(
											host.activity.getString(R.string.region_find_fail),
											host.activity);
								}
							}
							break;
						}
					}
					// An empty flag means no entry in parsedKeys matched the located city.
					if (flag.equals(""))
						LPToastUtil.getInstance()
								.getToast(
										"对不起,您所在的城市暂无最红商户!",
										this.host.activity);
				}
			}
			break;

		case 3001:// 定位失败，使用默认位置
			host.activity.loadingDialog.dismiss();
			host.activity.dataManager.longitude = AppConfig2.defaultLongitude;
			host.activity.dataManager.latitude = AppConfig2.defaultLatitude;
			// The fallback city is fixed, so the name check below always passes.
			host.activity.districtName = "上海";

			if (!host.activity.districtName.equals("")
					|| host.activity.districtName != null) {
				String flag = "";
				for (int i = 0; i < host.activity.dataManager.parsedKeys.length; i++) {
					String cityName = host.activity.dataManager.parsedKeys[i];
					if (host.activity.districtName.equals(cityName)) {
						host.activity.selectedCityIndex = i;
						flag = "true";
						// This case compares against the text shown in cityView, not cityValue.
						String shownCity = host.activity.cityView.getText()
								.toString();
						if (cityName.equals(shownCity) || shownCity.equals("选择城市")) {
							BOC_SpecialShop_main_Activity.startShopListRequest(host.activity, true, 
									BOC_SpecialShop_main_Activity.buildNearbyParams(host.activity, host.activity.typeValue));
						} else {// 不是同一个城市重新获取
							// Returning here skips the toast and popup handling below.
							host.activity.promptSwitchCity(shownCity, cityName);
							return;
						}
						break;
					}
				}
				if (flag.equals("")) {
					LPToastUtil
							.getInstance()
							.getToast(
									" 对不起,您所在的城市暂无最红商户!",
									this.host.activity);
					if (host.activity.popupWindow.isShowing()){
						host.activity.popupWindow.dismiss();
					}
				} else {
					// Reached after a match that did not prompt. Any list request was already
					// built before these default coordinates were written, and the
					// region_find_fail toast is still shown.
					host.activity.currentLatitude = AppConfig2.defaultLatitude;
					host.activity.currentLongitude = AppConfig2.defaultLongitude;
					LPToastUtil.getInstance().getToast(this.host.activity
							.getString(R.string.region_find_fail),
									this.host.activity);
					if (host.activity.popupWindow.isShowing()){
						host.activity.popupWindow.dismiss();
					}
				}
			}
			break;
		}
	}
}

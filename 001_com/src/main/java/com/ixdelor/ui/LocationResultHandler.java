/*
 * Handles the same three location callback codes for a refreshed nearby search. 2001 stores the
 * fix in the data manager and finds the city. Only when that city equals cityView's text does it
 * adopt the fix as the current position and reload. Otherwise it offers a city switch, but only
 * while the search header is visible. 3001 uses default coordinates and a fixed city and never
 * starts a request itself.
 */
package com.ixdelor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.utils.LPToastUtil;

/**
 * 查询定位的结果集
 */
final class LocationResultHandler extends Handler {

	/**
	 * Passed to startShopListRequest when the located city matches the one shown.
	 */
	private final boolean refresh;
	final LocationRequestRunnable2 outer;

	LocationResultHandler(LocationRequestRunnable2 requestRunnable,
			boolean newSearch) {
		this.outer = requestRunnable;
		this.refresh = newSearch;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return;
		case 1001:
			if ((outer.activity.loadingDialog != null)
					&& (!outer.activity.loadingDialog.isShowing())) {
				outer.activity.loadingDialog.show();
			}
			break;

		case 2001:
			outer.activity.loadingDialog.dismiss();
			Bundle data = msg.getData();
			if (data != null) {
				// The fix goes into dataManager only. The current coordinates change only on the
				// same-city path below.
				outer.activity.dataManager.longitude = data.getDouble("lon");
				outer.activity.dataManager.latitude = data.getDouble("lat");
				outer.activity.districtName = data.getString("city");
				if ((outer.activity.districtName != null)
						&& (!outer.activity.districtName.equals(""))) {
					String flag = "";
					for (int i = 0; i < outer.activity.dataManager.parsedKeys.length; i++) {
						String cityName = outer.activity.dataManager.parsedKeys[i];
						if (outer.activity.districtName.equals(cityName)) {
							
							outer.activity.selectedCityIndex = i;
							flag = "true";
							String shownCity = outer.activity.cityView.getText()
									.toString();
							// There is no placeholder check here, so a city view still showing
							// "选择城市" goes to the switch branch.
							if ((cityName.equals(shownCity))) {
								outer.activity.currentLatitude = outer.activity.dataManager.latitude;
								outer.activity.currentLongitude = outer.activity.dataManager.longitude;
								BOC_SpecialShop_main_Activity.startShopListRequest(outer.activity, refresh, 
										BOC_SpecialShop_main_Activity.buildNearbyParams(outer.activity, outer.activity.typeValue));
							} else {// 不是同一个城市重新获取
								try {
									// With the search header hidden no prompt appears, and only
									// selectedCityIndex changes.
									if (outer.activity.searchHeaderLayout
											.getVisibility() == View.VISIBLE) {
										outer.activity.promptSwitchCity(
												shownCity, cityName);
									}
								} catch (Exception e) {
									LPToastUtil.getInstance().getToast(
											outer.activity.getString(R.string.region_find_fail),
											outer.activity);
								}
							}
							break;
						}
					}
					// An empty flag means the located city is absent from parsedKeys.
					if (flag.equals(""))
						LPToastUtil.getInstance().getToast("对不起,您所在的城市暂无最红商户!", outer.activity);
				}
			}
			break;

		case 3001:
			outer.activity.loadingDialog.dismiss();
			outer.activity.dataManager.longitude = AppConfig2.defaultLongitude;
			outer.activity.dataManager.latitude = AppConfig2.defaultLatitude;
			// The fixed fallback city guarantees the following check passes.
			outer.activity.districtName = "上海";

			if (!outer.activity.districtName.equals("")
					|| outer.activity.districtName != null) {
				String flag = "";
				for (int i = 0; i < outer.activity.dataManager.parsedKeys.length; i++) {
					String cityName = outer.activity.dataManager.parsedKeys[i];
					if (outer.activity.districtName.equals(cityName)) {
						outer.activity.selectedCityIndex = i;
						flag = "true";
						String shownCity = outer.activity.cityView.getText()
								.toString();
						// A switch is offered only when the shown city is both different and not
						// the placeholder. Otherwise the loop just breaks.
						if (!(cityName.equals(shownCity))
								&& !(shownCity.equals("选择城市"))) {// 不是同一个城市重新获取
							outer.activity.promptSwitchCity(shownCity, cityName);
							return;
						}
						break;
					}
				}
				if (flag.equals(""))
					LPToastUtil.getInstance().getToast(" 对不起,您所在的城市暂无最红商户!",
							outer.activity);
				else {
					// A matched city without a prompt sets current coordinates to the defaults and
					// shows region_find_fail. No shop request is made in this case.
					outer.activity.currentLatitude = AppConfig2.defaultLatitude;
					outer.activity.currentLongitude = AppConfig2.defaultLongitude;
					LPToastUtil.getInstance().getToast(
							outer.activity.getString(R.string.region_find_fail),
							outer.activity);
				}
			}

			break;
		}

	}
}

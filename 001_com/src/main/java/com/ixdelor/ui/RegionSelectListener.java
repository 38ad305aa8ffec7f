/*
 * Applies a district picked from the region list. It leaves nearby mode, resolves city and
 * district names from the selected city index and clicked position, and blanks "all" entries. It
 * then persists both values and the city index, updates the city and district labels, and closes
 * the popup.
 */
package com.ixdelor.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixdelor.R;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.utils.Utils;

/**
 * 选择区域信息
 */
final class RegionSelectListener implements AdapterView.OnItemClickListener {

	final BOC_SpecialShop_main_Activity activity;
	
	RegionSelectListener(BOC_SpecialShop_main_Activity shopActivity) {
		this.activity = shopActivity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		com.ixdelor.common.AppContext.nearbyMode = false;
		// position indexes the district row for selectedCityIndex. The city itself comes from
		// selectedCityIndex, not from position.
		activity.cityListIndex = position;

		String cityName = activity.dataManager.parsedKeys[activity.selectedCityIndex];
		String distName = "";
		// The all-cities entry maps to an empty city and district, so no district row is read for
		// it.
		if (cityName != null
				&& activity.getString(R.string.specialShop_all_city)
				.equals(cityName)) {
			cityName = "";
			distName = "";
		} else {
			distName = activity.dataManager.parsedNestedKeys[activity.selectedCityIndex][position];
		}
		// Both the area-all label and "所有" end up as an empty district, which means no district
		// filter.
		if (distName != null
				&& activity.getString(R.string.specialShop_area_all)
				.equals(distName)) {
			distName = "";
		}
		if (("".equals(distName)) && ("".equals(cityName))) {
			activity.getString(R.string.specialShop_all_city);
		}
		activity.cityValue = cityName;
		activity.distValue = distName;
		if (activity.distValue.equals("所有")) {
			activity.distValue = "";
		}
		Utils.printOutToConsole(new StringBuilder(
				String.valueOf(activity.cityValue)).append("     ")
				.append(activity.distValue).toString());
		// Saved under the activity's keys. The city index is stored as its decimal string, for
		// example 3 becomes "3".
		PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.cityValueKey, activity.cityValue);
		PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.distValueKey, activity.distValue);
		PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.bigCityIndexKey, 
				String.valueOf(activity.selectedCityIndex));
		// Empty values show fallback labels rather than blank text.
		if (!activity.cityValue.equals(""))
			activity.cityView.setText(activity.cityValue);
		else {
			activity.cityView.setText("所有地区");
		}
		if (!activity.distValue.equals(""))
			activity.districtView.setText(activity.distValue);
		else {
			activity.districtView
			.setText(activity.getText(R.string.html_district));
		}
		activity.popupWindow.dismiss();
	}
}

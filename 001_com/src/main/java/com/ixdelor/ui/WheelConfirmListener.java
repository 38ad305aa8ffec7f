/*
 * Applies the choice made on the two-wheel popup. It resolves the selected entry into
 * activity.pendingQuery. In mode 1 it also saves both wheel positions and the map centre, then
 * runs queryNode. Every mode ends by closing the popup.
 */
package com.ixdelor.ui;

import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.ui.specialwidget.WheelView;
import com.zalnolia.tools.utils.Utils;

import java.util.HashMap;

final class WheelConfirmListener implements View.OnClickListener {
	final LocationServiceActivity activity;
	
	private final WheelView leftWheel;
	private final WheelView rightWheel;
	private final HashMap leftMap;
	private final HashMap rightMap;
	private final int mode;
	
	String url;
	String empty;
	
	WheelConfirmListener(LocationServiceActivity activity, WheelView leftWheel, WheelView rightWheel, HashMap leftMap, HashMap rightMap, int mode) {
		this.activity = activity;
		this.leftWheel = leftWheel;
		this.rightWheel = rightWheel;
		this.leftMap = leftMap;
		this.rightMap = rightMap;
		this.mode = mode;
		
		this.url = Utils.SERVER_URI + AppConfig2.gisGetNodePath;
		this.empty = "";
	}
	
	@Override
	public void onClick(View view) {
		int wheelIndexLeft = leftWheel.getCurrentItem();
		int wheelIndexRight = rightWheel.getCurrentItem();
        // leftMap is keyed by the left wheel's Integer index. A left entry without its own value
        // falls back to rightMap, where that index selects a nested map keyed by the right wheel's
        // index. For example, left 2 and right 0 reads rightMap[2][0].
        if (leftMap.get(wheelIndexLeft) != null) {
			activity.pendingQuery = (String)leftMap.get(wheelIndexLeft);
		} else {
			activity.pendingQuery = (String)(((HashMap)rightMap.get(wheelIndexLeft)).get(wheelIndexRight));
		}
		switch (mode) {
			case 1: {
				activity.wheelIndex = wheelIndexLeft;
				activity.selectedIndex3 = wheelIndexRight;
				GeoPoint gp = activity.mapView.getMapCenter();
				// GeoPoint holds microdegrees, so dividing by 1.0E6 gives degrees: 31230000
				// becomes 31.23.
				activity.pointLat = (float)gp.getLatitudeE6() * 1.0F / 1.0E6;
				activity.pointLon = (float)gp.getLongitudeE6() * 1.0F / 1.0E6;
				Utils.printOutToConsole(activity.pointLat + " " + activity.pointLon);
				LocationServiceActivity.queryNode(activity, activity.pendingQuery);
				break;
			}
		}
		if (activity.wheelPopup.isShowing()) activity.wheelPopup.dismiss();
	}
}

/*
 * On a what 10 message, consumes a pending search flag: it moves the start point to the origin,
 * centres the map there and adds a single marker overlay at that spot. The flag is cleared first,
 * so each time it is set the handler recentres once and adds one overlay. Messages with another
 * code, or arriving while the flag is unset, do nothing.
 */
package com.ixdelor.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;
import com.ixdelor.location.PoiItemizedOverlay;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

final class OverlayUpdateHandler extends Handler {
	final LocationServiceActivity activity;

	OverlayUpdateHandler(LocationServiceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if(msg.what == 10) {
			if(activity.searchFlag) {
				activity.searchFlag = false;
                activity.startLat = activity.originLat;
                activity.startLon = activity.originLon;
                Utils.printOutToConsole("lat:"+activity.startLat+"  @@  "+"lon:"+activity.startLon);
				// 设置地图中心自动定位到该点
				int lat = (int) (activity.originLat * 1E06);
				int lon = (int) (activity.originLon * 1E06);

				GeoPoint p = new GeoPoint(lat,lon);
				activity.mapView.getController().setCenter(p);

				// 添加overlay,确保overlay最后添加，保证zIndex最大, 使得其总在最上层显示
				OverlayItem overlayItem = new OverlayItem(p,"", "");
				List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
				overlayItems.add(overlayItem);
				PoiItemizedOverlay itemOverlay = new PoiItemizedOverlay(activity.markerIcon, overlayItems);
				// Each handled message appends a new overlay; earlier ones are not removed here.
				activity.mapView.getOverlays().add(itemOverlay);
			}
		}
		
	}
}

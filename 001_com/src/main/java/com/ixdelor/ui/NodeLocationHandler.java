/*
 * Handles location-service messages for the activity: 1001 shows the loading dialog, 2001 applies
 * a found position and 3001 falls back to the configured default position. On 2001 the bundle's
 * lat and lon become both the current point and the start point. A "baidu" source is marked and
 * centred directly, while any other source goes through the coordinate conversion URL via
 * searchNodesByUrl with searchType 1. The reload and refresh flags from the constructor are passed
 * to that search, and updateCity decides whether the city chooser is set from the bundle.
 */
package com.ixdelor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.GeoPoint;
import com.ixdelor.common.AppConfig2;

final class NodeLocationHandler extends Handler {
	final DeferredRunnable parent;
    private final boolean needReload;
    private final boolean needRefresh;
    /**
     * Source tag read from each 2001 bundle; it is only used within that case.
     */
    private String baiduLoc;
    private final boolean updateCity;

    NodeLocationHandler(DeferredRunnable deferred, boolean reload, boolean refresh,
			boolean updateCity) {
		super();
		parent = deferred;
		needReload = reload;
		needRefresh = refresh;
		this.updateCity = updateCity;
	}

	@Override
	public final void handleMessage(Message msg) {
        switch (msg.what)
        {
        case 1001:
        	// The dialog is shown only if it exists and is not already showing, so repeated 1001
        	// messages don't call show again.
        	if(parent.activity.loadingDialog!=null&&!parent.activity.loadingDialog.isShowing()){
				parent.activity.loadingDialog.show();
			}
            break;

        case 2001:
        	// Dismissed before the bundle is checked, so the dialog closes even when no position
        	// arrived.
        	parent.activity.loadingDialog.dismiss();
            Bundle bundle = msg.getData();
            if(bundle != null) {
            	parent.activity.pointLat = bundle.getDouble("lat");
            	parent.activity.pointLon = bundle.getDouble("lon");
            	parent.activity.startLat = parent.activity.pointLat;
            	parent.activity.startLon = parent.activity.pointLon;
            	
            	//判断是用baidu定位还是google定位
            	 baiduLoc = bundle.getString("baiduLoc");
				if (baiduLoc != null && baiduLoc.equals("baidu")) {
					parent.activity.showMarker(
							parent.activity.pointLat,
							parent.activity.pointLon,
							parent.activity.defaultIcon);
					// GeoPoint takes integer microdegrees, so 31.23 degrees becomes 31230000.
					GeoPoint p = new GeoPoint(
							(int) (parent.activity.startLat * 1E06),
							(int) (parent.activity.startLon * 1E06));
					// 得到mapView的控制权,可以用它控制和驱动平移和缩放
					parent.activity.mapView.getController()
							.setCenter(p);
					// This break leaves the whole switch, so a baidu fix never reaches the
					// updateCity step below.
					break;
				}
				else {
					// The conversion query sends the longitude as x and the latitude as y.
					String cmd = "from=2&to=4&x="+String.valueOf(parent.activity.pointLon)+"&y="+String.valueOf(parent.activity.pointLat)+"&mode=1";

	            	parent.activity.searchType =1;
					LocationServiceActivity.searchNodesByUrl(parent.activity,AppConfig2.coordConvertUrl+cmd,needReload, needRefresh);
					
					GeoPoint p = new GeoPoint(
							(int) (parent.activity.startLat * 1E06),
							(int) (parent.activity.startLon * 1E06));

				} 				

				// Reached only for non-baidu fixes.
				if (this.updateCity) {
					parent.activity.showSelfServiceNode();
					String city = bundle.getString("city");
					// A null city leaves the chooser's current text and value as they were.
					if (city != null){
						parent.activity.cityChooser.setText(city);
						parent.activity.cityChooser.setValue(city);
					}
				}
            }   
            
        	
            break;

        case 3001:
        	parent.activity.loadingDialog.dismiss();
            // The default position is used only while initialized is false and the message carries
            // an object; otherwise this message just closes the dialog.
            if(msg.obj != null && parent.activity.initialized == false) {
            	parent.activity.pointLat = AppConfig2.defaultLatitude;
            	parent.activity.pointLon = AppConfig2.defaultLongitude;
            	String cmd = "from=2&to=4&x="+String.valueOf(parent.activity.pointLon)+"&y="+String.valueOf(parent.activity.pointLat)+"&mode=1";
            	parent.activity.searchType =1;
            	LocationServiceActivity.searchNodesByUrl( parent.activity,AppConfig2.coordConvertUrl+cmd,needReload,needRefresh); 
            }            
            break;

        default:
            break;    		
    	}
    }
}

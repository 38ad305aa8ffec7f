/*
 * Receives Baidu map search callbacks and draws route results on the activity's map. Only the
 * driving, transit and walking route callbacks do anything; the others are empty. Each route
 * callback shows a toast when the error code is nonzero or the result is null. Otherwise it builds
 * an overlay from the first plan, replaces every overlay on the map with it, redraws the map and
 * animates to the start point.
 */
package com.ixdelor.ui;

import android.os.Message;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.zalnolia.tools.utils.LPToastUtil;

final class RouteSearchListener implements MKSearchListener {
    final BOC_SpecialShop_main_Activity activity;

    RouteSearchListener(BOC_SpecialShop_main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetPoiResult(MKPoiResult res, int type, int error) {
    }

    @Override
    public void onGetAddrResult(MKAddrInfo res, int error) {
    }

    @Override
    public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
        Message message = new Message();
        message.what = 2001;
        if (error != 0 || res == null) {
            LPToastUtil.getInstance().getToast("抱歉，未找到结果", this.activity);
            return;
        }
        RouteOverlay routeOverlay = new RouteOverlay(this.activity, this.activity.mapView);
        // Only the first route of the first plan is drawn, and any other plans in the result are
        // ignored.
        routeOverlay.setData(res.getPlan(0).getRoute(0));
        this.activity.mapView.getOverlays().clear();
        // Clearing first removes earlier markers and routes, so only this route remains;
        // invalidate then makes the MapView redraw with it.
        this.activity.mapView.getOverlays().add(routeOverlay);
        this.activity.mapView.invalidate();
        this.activity.mapView.getController().animateTo(res.getStart().pt);
    }

    @Override
    public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
        Message message = new Message();
        message.what = 2001;
        if (error != 0 || res == null) {
            LPToastUtil.getInstance().getToast("抱歉，未找到结果", this.activity);
            return;
        }
        TransitOverlay transitOverlay = new TransitOverlay(this.activity, this.activity.mapView);
        // TransitOverlay takes the whole first plan, where the driving and walking callbacks take
        // a single route from it.
        transitOverlay.setData(res.getPlan(0));
        this.activity.mapView.getOverlays().clear();
        this.activity.mapView.getOverlays().add(transitOverlay);
        this.activity.mapView.invalidate();
        // The map moves to the start point of the result only after the overlay is in place.
        this.activity.mapView.getController().animateTo(res.getStart().pt);
    }

    @Override
    public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
        Message message = new Message();
        message.what = 2001;
        if (error != 0 || res == null) {
            LPToastUtil.getInstance().getToast("抱歉，未找到结果", this.activity);
            return;
        }
        RouteOverlay routeOverlay = new RouteOverlay(this.activity, this.activity.mapView);
        // Same drawing steps as the driving result, using the first route of the walking plan.
        routeOverlay.setData(res.getPlan(0).getRoute(0));
        this.activity.mapView.getOverlays().clear();
        this.activity.mapView.getOverlays().add(routeOverlay);
        this.activity.mapView.invalidate();
        this.activity.mapView.getController().animateTo(res.getStart().pt);
    }

    @Override
    public void onGetBusDetailResult(MKBusLineResult result, int error) {
    }

    @Override
    public void onGetPoiDetailSearchResult(int type, int error) {
    }

    @Override
    public void onGetSuggestionResult(MKSuggestionResult result, int error) {
    }

    @Override
    public void onGetRGCShareUrlResult(String url, int error) {
    }
}

/*
 * Receives Baidu map search callbacks for its LocationServiceActivity but acts only on driving,
 * walking and transit route results; the other callbacks are empty. On success, each route handler
 * draws the first plan's route as the only overlay on the activity's map view, redraws it and pans
 * to the start point. On failure it shows a toast instead. Either way it then sends a message with
 * what set to 2001 to the activity's main handler.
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

final class NodeRouteSearchListener implements MKSearchListener {
    final LocationServiceActivity activity;

    NodeRouteSearchListener(LocationServiceActivity activity) {
        this.activity = activity;
    }

    /**
     * The MKSearchListener interface requires this callback and the other empty ones below; they
     * ignore their results.
     */
    @Override
    public final void onGetPoiResult(MKPoiResult result, int type, int error) {
    }

    @Override
    public final void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
        Message message = new Message();
        // Both branches send this same code with no other data, so the main handler cannot tell
        // success from failure by the message alone.
        message.what = 2001;
        // A nonzero error code and a null result both lead to the toast branch.
        if (error == 0 && result != null) {
            RouteOverlay overlay = new RouteOverlay(this.activity, this.activity.mapView);
            // Only plan 0, route 0 is drawn, and any other plans the search returned are ignored.
            overlay.setData(result.getPlan(0).getRoute(0));
            // Clearing first means the new route replaces any earlier overlay instead of stacking
            // on top of it.
            this.activity.mapView.getOverlays().clear();
            this.activity.mapView.getOverlays().add(overlay);
            this.activity.mapView.invalidate();
            this.activity.mapView.getController().animateTo(result.getStart().pt);
            this.activity.mainHandler.sendMessage(message);
        } else {
            // The toast tells the user that no result was found, and the handler message is still
            // sent afterwards.
            LPToastUtil.getInstance().getToast("抱歉，未找到结果", this.activity);
            this.activity.mainHandler.sendMessage(message);
        }
    }

    @Override
    public final void onGetAddrResult(MKAddrInfo info, int error) {
    }

    @Override
    public final void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
        Message message = new Message();
        message.what = 2001;
        if (error == 0 && result != null) {
            RouteOverlay overlay = new RouteOverlay(this.activity, this.activity.mapView);
            overlay.setData(result.getPlan(0).getRoute(0));
            this.activity.mapView.getOverlays().clear();
            this.activity.mapView.getOverlays().add(overlay);
            this.activity.mapView.invalidate();
            this.activity.mapView.getController().animateTo(result.getStart().pt);
            this.activity.mainHandler.sendMessage(message);
        } else {
            LPToastUtil.getInstance().getToast("抱歉，未找到结果", this.activity);
            this.activity.mainHandler.sendMessage(message);
        }
    }

    @Override
    public final void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
        Message message = new Message();
        message.what = 2001;
        if (error == 0 && result != null) {
            TransitOverlay overlay = new TransitOverlay(this.activity, this.activity.mapView);
            // The transit overlay takes the whole plan, whereas the driving and walking handlers
            // pass a single route.
            overlay.setData(result.getPlan(0));
            this.activity.mapView.getOverlays().clear();
            this.activity.mapView.getOverlays().add(overlay);
            this.activity.mapView.invalidate();
            this.activity.mapView.getController().animateTo(result.getStart().pt);
            this.activity.mainHandler.sendMessage(message);
        } else {
            LPToastUtil.getInstance().getToast("抱歉，未找到结果", this.activity);
            this.activity.mainHandler.sendMessage(message);
        }
    }

    @Override
    public final void onGetPoiDetailSearchResult(int type, int error) {
    }

    @Override
    public final void onGetSuggestionResult(MKSuggestionResult result, int error) {
    }

    @Override
    public final void onGetRGCShareUrlResult(String url, int error) {
    }

    @Override
    public final void onGetBusDetailResult(MKBusLineResult result, int error) {
    }
}

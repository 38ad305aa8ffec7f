/*
 * Handles replies to coordinate queries, branching on the activity's searchType. Type 1 decodes
 * the first point as the start location and then either marks it or runs the route search in the
 * mode held by counter. Type 2 turns points for queued branches into overlay items on nodeResults
 * and shopResults. Type 3 decodes the first point as the destination. countAnswer counts type 2
 * answers in slotIndex and, once every URL in searchUrls has answered, adds the node overlay and
 * sends the total to mainHandler.
 */
package com.ixdelor.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;
import com.ixdelor.download.Base64Decoder;
import com.ixdelor.model.BranchBean;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class ResponseHandler extends Handler {

	final LocationServiceActivity activity;
	/**
	 * When true, a type 1 reply marks the start point; when false it runs a route search instead.
	 */
	private final boolean centerOnResult;
	private final boolean updateSelected;
	/**
	 * Branches keyed by the running pageIndex; each decoded point fills the branch under the
	 * current key.
	 */
	private final HashMap extraData;

	ResponseHandler(LocationServiceActivity locationserviceactivity, boolean center, boolean querySelected, HashMap branches) {
		super();
		activity = locationserviceactivity;
		centerOnResult = center;
		updateSelected = querySelected;
		extraData = branches;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 1: // '\001'
			((Exception) message.obj).printStackTrace();
			break;

		case 2: // '\002'
			String reply = (String) message.obj;
			try {
				JSONArray jsonarray;
				if (activity.searchType == 1) {
					JSONObject firstPoint = (JSONObject) (new JSONArray(reply)).get(0);
					// x and y arrive Base64-encoded; the decoded text is parsed as a double, x
					// giving longitude and y latitude.
					String xText = new String(Base64Decoder.decode(firstPoint.getString("x")));
					String yText = new String(Base64Decoder.decode(firstPoint.getString("y")));
					activity.startLon = Double.valueOf(xText);
					activity.startLat = Double.valueOf(yText);
					if (centerOnResult) {
						activity.showMarker(activity.startLat, activity.startLon, activity.defaultIcon);
						if (activity.delayedHandler != null) {
							activity.delayedHandler.sendEmptyMessage(10);
						}
					} else {
						LocationServiceActivity.searchRoute(activity, activity.counter);
					}
					activity.cityDialog.dismiss();
					if (updateSelected && activity.selectorWidget != null) {
						LocationServiceActivity.queryNode(activity,
								activity.selectorWidget.getValue());
					}
					break;
				} else if (activity.searchType == 2) {
					jsonarray = new JSONArray(reply);
					// rowIndex grows by the number of points in the reply, including points whose
					// branch is missing.
					activity.rowIndex = activity.rowIndex + jsonarray.length();
					for (int i = 0; i < jsonarray.length(); i++) {
						// pageIndex advances only when a branch is found, so each found point
						// moves on to the next key.
						BranchBean branch = (BranchBean) extraData.get(activity.pageIndex);
						if (branch != null) {
							JSONObject pointJson = (JSONObject) jsonarray.get(i);
							branch.setLonPoint(new String(Base64Decoder
									.decode(pointJson.getString("x"))));
							branch.setLatPoint(new String(Base64Decoder
									.decode(pointJson.getString("y"))));
							// GeoPoint takes microdegrees, so latitude 31.2 becomes 31200000.
							GeoPoint geopoint = new GeoPoint((int) (1000000D * Double
									.valueOf(branch.getLatPoint()).doubleValue()), (int) (1000000D * Double
									.valueOf(branch.getLonPoint()).doubleValue()));
							// Only in search_around mode does each point also recentre the map.
							if (activity.extraString.equals("search_around")) {
								activity.mapView.getController().setCenter(geopoint);
							}
							OverlayItem overlayitem = new OverlayItem(geopoint,
									branch.getName(), (new StringBuilder(String.valueOf(branch
											.getAddress()))).append("|").append(branch.getBranchBody())
											.toString());
							// The same item goes into both overlays.
							activity.nodeResults.addItem(overlayitem);
							activity.shopResults.addItem(overlayitem);
							activity.pageIndex = 1 + activity.pageIndex;
						}
					}

					countAnswer();
				} else if (activity.searchType == 3) {
					JSONObject firstPoint = (JSONObject) (new JSONArray(reply)).get(0);
					String xText = new String(Base64Decoder.decode(firstPoint.getString("x")));
					String yText = new String(Base64Decoder.decode(firstPoint.getString("y")));
					activity.endLon = Double.valueOf(xText);
					activity.endLat = Double.valueOf(yText);

				}
			} catch (Exception exception) {
				exception.printStackTrace();
				if (activity.searchType == 2) {
					// a failed reply still counts as answered so the search can finish
					countAnswer();
				}
			}
			break;
		case 0: // '\0'
			// what 0 shows cityDialog only for type 1 searches, and only if it is not already
			// showing.
			if (activity.searchType == 1 && activity.cityDialog != null
					&& !activity.cityDialog.isShowing()) {
				activity.cityDialog.show();
			}
		}
	}

	/** One more queued node query has answered, with a result or with an error. */
	private void countAnswer() {
		if (activity.isLoading)
			LocationServiceActivity.resetLoading(activity);
		activity.slotIndex = 1 + activity.slotIndex;
		// all queued queries have answered: show the overlay and report the count
		if (activity.slotIndex == activity.dataManager.searchUrls.size()
				&& activity.nodeResults != null) {

			Message countMessage = new Message();
			// 0x7d1 is 2001; obj carries the total point count from rowIndex.
			countMessage.what = 0x7d1;
			countMessage.obj = activity.rowIndex;
			activity.mapView.getOverlays().add(activity.nodeResults);
			activity.mapView.invalidate();
			activity.mainHandler.sendMessage(countMessage);
		}
	}
}

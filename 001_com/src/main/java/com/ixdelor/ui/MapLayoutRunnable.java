/*
 * Rebuilds mapContainer from the views in owner.result, in order. The rootContainer view is
 * replaced by a new full-size RelativeLayout that holds the map view, a start marker, any shop
 * overlay, and an inflated sidebar whose buttons get the activity's up, down and action listeners.
 * The infoLayout view gets the map view placed inside it and is then added to mapContainer. Every
 * other view is added as it is. An exception stops the rebuild part way and is only printed.
 */
package com.ixdelor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdelor.R;
import com.zalnolia.tools.utils.Utils;

final class MapLayoutRunnable implements Runnable {

	final BackStackTask owner;

	MapLayoutRunnable(BackStackTask backstacktask) {
		super();
		owner = backstacktask;
	}

	public final void run() {
		try {
			// Clearing first means each run starts from an empty container, so repeated runs do
			// not stack views.
			owner.activity.mapContainer.removeAllViews();
			for (View view : owner.result.getViews()) {
				if (view == owner.activity.rootContainer) {
					RelativeLayout relativelayout = new RelativeLayout(owner.activity);
					// The layout fills its parent in both width and height.
					android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					relativelayout.setLayoutParams(layoutparams);
					owner.activity.initMapActivity(owner.activity.app.sdkClient);
					ViewParent mapViewParent = owner.activity.mapView.getParent();
					// A view can have only one parent, so the map view is detached from wherever
					// it sits before it is added to the new layout; addView would throw otherwise.
					if (mapViewParent != null) {
						((ViewGroup) mapViewParent).removeView(owner.activity.mapView);
					}
					// Old overlays are dropped before this layout adds its own marker and results.
					owner.activity.mapView.getOverlays().clear();
					relativelayout.addView(owner.activity.mapView);
					owner.activity.showMarker(owner.activity.startLat, owner.activity.startLon,
							owner.activity.defaultIcon);
					if (owner.activity.shopResults != null) {
						owner.activity.mapView.getOverlays().add(owner.activity.shopResults);
						owner.activity.mapView.invalidate();
					}
					owner.activity.mapOverlayLayout = (LinearLayout) LayoutInflater.from(owner.activity).inflate(
							R.layout.sidebar_location_layout, null);
					android.widget.RelativeLayout.LayoutParams overlayParams = new android.widget.RelativeLayout.LayoutParams(
							Utils.getScaledValueX(100F), Utils.getScaledValueY(160F));
					overlayParams.addRule(RelativeLayout.CENTER_VERTICAL, 5);
					owner.activity.mapOverlayLayout.setLayoutParams(overlayParams);
					owner.activity.detailLayout = (LinearLayout) owner.activity.mapOverlayLayout
							.findViewById(R.id.map_layout_runnable_01a0);
					// The detail panel starts hidden.
					owner.activity.detailLayout.setVisibility(View.GONE);
					// firstLoad is cleared once the sidebar has been built.
					owner.activity.firstLoad = false;
					((ImageView) owner.activity.mapOverlayLayout.findViewById(R.id.map_layout_runnable_01a1))
							.setOnClickListener(owner.activity.upClickListener);
					((ImageView) owner.activity.mapOverlayLayout.findViewById(R.id.map_layout_runnable_01a2))
							.setOnClickListener(owner.activity.downClickListener);
					owner.activity.actionButton = (Button) owner.activity.mapOverlayLayout
							.findViewById(R.id.map_layout_runnable_01a3);
					owner.activity.actionButton.setOnClickListener(owner.activity.actionClickListener);
					relativelayout.addView(owner.activity.mapOverlayLayout);
					// The wrapper takes rootContainer's place in the container.
					view = relativelayout;
					owner.activity.mapContainer.addView(view);
				} else {
					if (view == owner.activity.infoLayout) {
						// infoLayout is added here and then removed from its parent and added
						// again below, so it ends up at the end of mapContainer either way.
						owner.activity.mapContainer.addView(view);
						owner.activity.initMapActivity(owner.activity.app.sdkClient);
						ViewParent mapParent = owner.activity.mapView.getParent();
						if (mapParent != null) {
							System.out.println(mapParent);
							// Only LinearLayout and RelativeLayout parents are handled; the else
							// branch casts to RelativeLayout.
							if (mapParent instanceof LinearLayout) {
								((LinearLayout) mapParent).removeView(owner.activity.mapView);
							} else {
								((RelativeLayout) mapParent).removeView(owner.activity.mapView);
							}
						}
						owner.activity.mapView.getOverlays().clear();
						owner.activity.infoLayout.addView(owner.activity.mapView);
						owner.activity.setLoadingState(true, true);
						ViewParent infoParent = owner.activity.infoLayout.getParent();
						if (infoParent != null) {
							if (infoParent instanceof LinearLayout) {
								((LinearLayout) infoParent).removeView(owner.activity.infoLayout);
							} else {
								((RelativeLayout) infoParent).removeView(owner.activity.infoLayout);
							}
						}
						owner.activity.mapContainer.addView(owner.activity.infoLayout);
						// continue skips the generic addView below, so infoLayout is not added a
						// second time.
						continue;
					}
					owner.activity.mapContainer.addView(view);
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}

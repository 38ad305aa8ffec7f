/*
 * Map overlay of shop markers that can be tapped, for LocationServiceActivity. Items added through
 * addItem are re-populated, so the overlay reads them through createItem and size(). Tapping a
 * marker fills the activity's bubble view with the title and snippet, stores the shop code, moves
 * the bubble to the marker and pans the map there. A tap elsewhere hides the bubble before the
 * superclass handles it.
 */
package com.ixdelor.location;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.DisplayUtil;
import com.ixdelor.ui.LocationServiceActivity;

import java.util.ArrayList;

public final class MapLocationOverlay extends ItemizedOverlay<OverlayItem> {

	public ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

	public LocationServiceActivity activity;
	public Drawable marker;

	public MapLocationOverlay(LocationServiceActivity mapActivity, Drawable markerDrawable) {
		super(boundCenterBottom(markerDrawable));
		this.activity = mapActivity;
		this.marker = markerDrawable;
	}

	public final void addItem(OverlayItem item) {
		this.items.add(item);
		// populate() follows each add so the overlay picks up the new index through createItem and
		// size.
		populate();
	}

	@Override
	protected final OverlayItem createItem(int i) {
		return this.items.get(i);
	}

	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		boundCenterBottom(this.marker);
	}

	@Override
	protected final boolean onTap(int index) {
		OverlayItem tappedItem = this.items.get(index);
		View bubble = this.activity.bubbleView;
		((TextView) bubble.findViewById(R.id.title)).setText(tappedItem.getTitle());

		// The snippet is pipe-separated. "addr|tel|S01" shows "tel" and stores "S01" as selectedShopCode.
		// A value with no "|" is shown whole and leaves selectedShopCode unchanged.
		String[] arr = tappedItem.getSnippet().split("\\|");
		String snippet = "";
		if (arr.length > 1) {
			// With more than two parts, only the last two count: "a|b|c|d" shows "c" and stores
			// "d".
			snippet = arr[arr.length - 2];
			AppContext.getInstance().selectedShopCode = arr[arr.length - 1];
		} else {
			snippet = arr[0];
		}

		((TextView) bubble.findViewById(R.id.snippet)).setText(snippet);
		setFocus(tappedItem);
		GeoPoint point = tappedItem.getPoint();
		MapView.LayoutParams layoutParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER);
		
		this.activity.mapView.updateViewLayout(bubble, layoutParams);
		this.activity.mapView.getController().animateTo(point);
		// The offsets of 1.2 dp and 30 dp are converted to pixels for the current screen density
		// before being subtracted from x and y.
		int offsetX = DisplayUtil.dipToPx(this.activity, 1.2f);
		int offsetY = DisplayUtil.dipToPx(this.activity, 30.0f);
		layoutParams.x -= offsetX;
		layoutParams.y -= offsetY;
		bubble.setVisibility(View.VISIBLE);
		bubble.bringToFront();
		// Returning true marks the marker tap as handled.
		return true;
	}

	@Override
	public final boolean onTap(GeoPoint geoPoint, MapView mapView) {
		this.activity.bubbleView.setVisibility(View.GONE);
		return super.onTap(geoPoint, mapView);
	}

	@Override
	public final int size() {
		return this.items.size();
	}
	
}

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

	public MapLocationOverlay(LocationServiceActivity paramMapActivity, Drawable paramDrawable) {
		super(boundCenterBottom(paramDrawable));
		this.activity = paramMapActivity;
		this.marker = paramDrawable;
	}

	/**
	 * populate() runs after each add so the overlay picks up the new size.
	 */
	public final void addItem(OverlayItem paramOverlayItem) {
		this.items.add(paramOverlayItem);
		populate();
	}

	@Override
	protected final OverlayItem createItem(int i) {
		return (OverlayItem) this.items.get(i);
	}

	@Override
	public final void draw(Canvas paramCanvas, MapView paramMapView, boolean paramBoolean) {
		super.draw(paramCanvas, paramMapView, paramBoolean);
		boundCenterBottom(this.marker);
	}

	@Override
	protected final boolean onTap(int index) {
		// index comes from the overlay and matches the position in items.
		OverlayItem localBubbleData = (OverlayItem) this.items.get(index);
		View localView = this.activity.bubbleView;
		((TextView) localView.findViewById(R.id.title)).setText(localBubbleData.getTitle());

		// The snippet is pipe-separated. "addr|tel|S01" shows "tel" and stores "S01" as selectedShopCode.
		// A value with no "|" is shown whole and leaves selectedShopCode unchanged.
		String[] arr = localBubbleData.getSnippet().split("\\|");
		String snippet = "";
		if (arr.length > 1) {
			snippet = arr[arr.length - 2];
			AppContext.getInstance().selectedShopCode = arr[arr.length - 1];
		} else {
			snippet = arr[0];
		}

		((TextView) localView.findViewById(R.id.snippet)).setText(snippet);
		setFocus(localBubbleData);
		GeoPoint localGeoPoint = localBubbleData.getPoint();
		// The bubble is anchored at the tapped item's GeoPoint. The map then animates to that
		// point.
		MapView.LayoutParams localLayoutParams = new MapView.LayoutParams(-2,
				-2, localGeoPoint, 81);
		
		this.activity.mapView.updateViewLayout(localView, localLayoutParams);
		this.activity.mapView.getController().animateTo(localGeoPoint);
		int m = DisplayUtil.dipToPx(this.activity, 1.2f);
		int n = DisplayUtil.dipToPx(this.activity, 30.0f);
		// Nudges the bubble 1.2 dp left and 30 dp up, converted to pixels for the current screen.
		localLayoutParams.x -= m;
		localLayoutParams.y -= n;
		localView.setVisibility(View.VISIBLE);
		localView.bringToFront();
		return true;
	}

	@Override
	public final boolean onTap(GeoPoint paramGeoPoint, MapView paramMapView) {
		this.activity.bubbleView.setVisibility(View.GONE);
		return super.onTap(paramGeoPoint, paramMapView);
	}

	@Override
	public final int size() {
		return this.items.size();
	}
	
}

/*
 * Map overlay that shows a list of POI markers. The constructor replaces the default empty list
 * with the caller's list and calls populate() once, so createItem and size read that list.
 */
package com.ixdelor.location;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public final class PoiItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	public List<OverlayItem> items = new ArrayList<OverlayItem>();

	public PoiItemizedOverlay(Drawable marker, List<OverlayItem> list) {
		super(boundCenterBottom(marker));
		this.items = list;
		populate();
	}

	@Override
	protected final OverlayItem createItem(int i) {
		return this.items.get(i);
	}

	@Override
	public final int size() {
		return this.items.size();
	}
}

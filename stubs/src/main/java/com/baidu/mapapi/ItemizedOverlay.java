package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.ItemizedOverlay of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; a marker layer; the subclass supplies the items.
 */
import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private int size;
	private Item focus;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected static Drawable boundCenterBottom(Drawable d) {
		if (d != null) {
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			d.setBounds(-w / 2, -h, w - w / 2, 0);
		}
		return d;
	}

	protected static Drawable boundCenter(Drawable d) {
		if (d != null) {
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			d.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		}
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		size = size();
	}

	public Item getItem(int i) {
		return createItem(i);
	}

	public void setFocus(Item item) {
		focus = item;
	}

	public Item getFocus() {
		return focus;
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		for (int i = 0; i < size; i++) {
			if (createItem(i).getPoint().equals(point)) {
				return onTap(i);
			}
		}
		return false;
	}
}

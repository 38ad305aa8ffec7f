/*
 * Map overlay holding shop markers. addItem appends to items and calls populate, so the map
 * library re-reads markers through createItem and size. Tapping a marker records its index on
 * host, fills the hint view from the item's title and snippet, anchors the hint at the marker and
 * pans the map to it. Tapping elsewhere on the map hides the hint.
 */
package com.ixdelor.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.ixdelor.R;
import com.ixdelor.download.DisplayUtil;

import java.util.ArrayList;

/**
 * 地图上的商户覆盖物
 */
final class ShopOverlay extends ItemizedOverlay<OverlayItem> {

	/**
	 * Raw marker drawable, kept so draw can rebound it on each pass.
	 */
	public Drawable icon;
	public BOC_SpecialShop_main_Activity activity;
	public ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	/**
	 * Receives the tapped index, while activity supplies the views and map.
	 */
	final BOC_SpecialShop_main_Activity host;

	public ShopOverlay(BOC_SpecialShop_main_Activity tapHost,
			BOC_SpecialShop_main_Activity mapActivity, Drawable marker) {
		// The marker's bounds are set so its bottom centre sits on the item's point.
		super(boundCenterBottom(marker));
		this.host = tapHost;
		this.activity = mapActivity;
		this.icon = marker;
	}

	/**
	 * 添加到覆盖集合中
	 * 
	 */
	public final void addItem(OverlayItem item) {
		this.items.add(item);
		// populate must follow each add, or the overlay keeps drawing the previous item set.
		populate();
	}

	/**
	 * 获取覆盖对象
	 * 
	 */
	@Override
	protected final OverlayItem createItem(int index) {
		return this.items.get(index);
	}

	/**
	 * 重写绘制方法，使图标绘制时底部居中
	 */
	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		boundCenterBottom(this.icon);
	}

	/**
	 * 处理当点击某个覆盖物时出发
	 * 
	 */
	@Override
	protected final boolean onTap(int index) {
		
		host.selectedIndex2 = index;
		OverlayItem item = this.items.get(index);
		View hintView = this.activity.mapHintView;
		TextView titleView = (TextView) hintView
				.findViewById(R.id.maphintview_title);
		titleView.setText(item.getTitle());
		String hintText = "";
		String snippet = item.getSnippet();
		// The snippet is pipe-separated: the last field is the shop code and the one before it is
		// the hint text. For example, "a|Open 9-5|S001" shows "Open 9-5" and stores "S001". A
		// snippet with one field is shown whole and leaves the stored code unchanged.
		String[] fields = snippet.split("\\|");
		if (fields.length > 1) {
			hintText = fields[(fields.length - 2)];
			com.ixdelor.common.AppContext.getInstance().selectedShopCode = fields[(fields.length - 1)];
		} else {
			hintText = fields[0];
		}
		TextView textView = (TextView) hintView
				.findViewById(R.id.maphintview_text);
		textView.setText(hintText);
		setFocus(item);
		GeoPoint point = item.getPoint();
		point.getLatitudeE6();
		point.getLongitudeE6();

		// Wrap-content on both axes, anchored at the item's point. BOTTOM_CENTER (81) is Gravity.BOTTOM |
		// CENTER_HORIZONTAL, so the hint sits above the point.
		MapView.LayoutParams layoutParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER);
		this.activity.mapView
				.updateViewLayout(hintView, layoutParams);
		this.activity.mapView.getController().animateTo(point);
		// 1.2 dp and 30 dp are converted to pixels for the device's density.
		int i = DisplayUtil.dipToPx(this.activity, 1.2F);
		int j = DisplayUtil.dipToPx(this.activity, 30.0F);

		layoutParams.x -= i;
		layoutParams.y -= j;
		hintView.setVisibility(View.VISIBLE);
		hintView.bringToFront();
		// Returning true marks the marker tap as handled.
		return true;
	}

	/**
	 * 点击地图时触发
	 * 
	 */
	@Override
	public final boolean onTap(GeoPoint point, MapView mapView) {
		// Hides the hint before default map tap handling, so tapping empty map closes it.
		this.activity.mapHintView.setVisibility(View.GONE);
		return super.onTap(point, mapView);
	}

	/**
	 * 覆盖物的数量
	 * 
	 */
	@Override
	public final int size() {
		return this.items.size();
	}
}

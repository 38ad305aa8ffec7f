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

	public Drawable icon;
	public BOC_SpecialShop_main_Activity activity;
	public ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	final BOC_SpecialShop_main_Activity host;

	/**
	 * host and activity are separate parameters. host receives the tapped index, and activity
	 * supplies the hint view and the map.
	 */
	public ShopOverlay(BOC_SpecialShop_main_Activity paramBoolean,
			BOC_SpecialShop_main_Activity paramDrawable, Drawable arg4) {
		super(boundCenterBottom(arg4));
		this.host = paramBoolean;
		this.activity = paramDrawable;
		this.icon = arg4;
	}

	/**
	 * 添加到覆盖集合中
	 * 
	 */
	public final void addItem(OverlayItem paramOverlayItem) {
		this.items.add(paramOverlayItem);
		// populate() must follow each change to items so the overlay reads the new count from
		// size().
		populate();
	}

	/**
	 * 获取覆盖对象
	 * 
	 */
	@Override
	protected final OverlayItem createItem(int paramInt) {
		return (OverlayItem) this.items.get(paramInt);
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
		OverlayItem localOverlayItem = (OverlayItem) this.items.get(index);
		View paramGeoPoint = this.activity.mapHintView;
		TextView localTextView = (TextView) paramGeoPoint
				.findViewById(R.id.maphintview_title);
		localTextView.setText(localOverlayItem.getTitle());
		String str1 = "";
		String str6 = localOverlayItem.getSnippet();
		// The snippet is split on '|'. The second-to-last field is the hint text and the last is
		// the shop code. For example, "a|addr|C01" shows "addr" and selects "C01". With no '|',
		// the whole snippet is the text.
		String[] str7 = str6.split("\\|");
		if (str7.length > 1) {
			str1 = str7[(str7.length - 2)];
			com.ixdelor.common.AppContext.getInstance().selectedShopCode = str7[(str7.length - 1)];
		} else {
			str1 = str7[0];
		}
		TextView localTextView5 = (TextView) paramGeoPoint
				.findViewById(R.id.maphintview_text);
		localTextView5.setText(str1);
		setFocus(localOverlayItem);
		GeoPoint localGeoPoint = localOverlayItem.getPoint();
		localGeoPoint.getLatitudeE6();
		localGeoPoint.getLongitudeE6();

		// Wrap-content on both axes, anchored at the item's point. 81 is Gravity.BOTTOM |
		// CENTER_HORIZONTAL, so the hint sits above the point.
		MapView.LayoutParams localLayoutParams = new MapView.LayoutParams(-2,
				-2, localGeoPoint, 81);
		this.activity.mapView
				.updateViewLayout(paramGeoPoint, localLayoutParams);
		this.activity.mapView.getController().animateTo(localGeoPoint);
		int i = DisplayUtil.dipToPx(this.activity, 1.2F);
		int j = DisplayUtil.dipToPx(this.activity, 30.0F);

		localLayoutParams.x -= i;
		localLayoutParams.y -= j;
		paramGeoPoint.setVisibility(View.VISIBLE);
		paramGeoPoint.bringToFront();
		// Returning true marks the tap as handled.
		return true;
	}

	/**
	 * 点击地图时触发
	 * 
	 */
	@Override
	public final boolean onTap(GeoPoint paramGeoPoint, MapView paramMapView2) {
		// A tap on the map hides the hint before the default handling runs.
		this.activity.mapHintView.setVisibility(View.GONE);
		return super.onTap(paramGeoPoint, paramMapView2);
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

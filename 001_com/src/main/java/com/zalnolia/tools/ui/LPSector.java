package com.zalnolia.tools.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.zalnolia.tools.utils.Utils;

/**
 * One slice of an LPPieChart. It has no view of its own: it joins the parent chart's sectorList_
 * and the chart draws it from "percent", "value", "selected", its "color" attribute (or css
 * background-color) and its css color, font-size and width.
 */
public class LPSector extends Component {

	private static final int DEFAULT_FONT_SIZE = 14;

	/** 扇形颜色 */
	public int color = Color.GRAY;
	/** 文字颜色 */
	public int fontColor_ = Color.BLACK;
	/** 文字大小 */
	public int fontSize_ = DEFAULT_FONT_SIZE;
	/** 开始角度 */
	public float startAngle_;
	/** 扇形跨度 */
	public float sweepAngle_;

	@Override
	public void initRealView(Activity activity, String text) {
		try {
			String colorStr = getPropertyByName("color");
			if (TextUtils.isEmpty(colorStr) && cssStyle_ != null) {
				colorStr = cssStyle_.getProperty("background-color");
			}
			if (!TextUtils.isEmpty(colorStr)) {
				color = Utils.getColorValue(colorStr);
			}
			if (cssStyle_ != null) {
				String fontColor = cssStyle_.getProperty("color");
				if (!TextUtils.isEmpty(fontColor)) {
					fontColor_ = Utils.getColorValue(fontColor);
				}
				String fontSize = cssStyle_.getProperty("font-size");
				if (!TextUtils.isEmpty(fontSize)) {
					fontSize_ = Integer.parseInt(fixedPX(fontSize));
				}
				String width = cssStyle_.getProperty("width");
				if (!TextUtils.isEmpty(width)) {
					width_ = Utils.getScaledValueX(Integer.parseInt(fixedPX(width)));
				}
			}
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	@Override
	public void setParent(Component parent) {
		super.setParent(parent);
		if (parent instanceof LPPieChart && ((LPPieChart) parent).sectorList_ != null) {
			((LPPieChart) parent).sectorList_.add(this);
		}
	}
}

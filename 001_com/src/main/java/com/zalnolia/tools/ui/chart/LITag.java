package com.zalnolia.tools.ui.chart;

import android.app.Activity;
import android.text.TextUtils;

import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

/**
 * One item of a chart or scale: a label for LPXScale/LPYScale, a point for LPLinePlotLayout or a
 * bar for the bar charts. It has no view of its own; the chart places and draws it.
 */
public class LITag extends Component {

	/** 折线图中是否描画该点：css中同时给出了点的颜色(background-color)和大小(width) */
	public boolean needDrawPoint_;

	@Override
	public void initRealView(Activity activity, String text) {
		needDrawPoint_ = cssStyle_ != null
				&& !TextUtils.isEmpty(cssStyle_.getProperty("background-color"))
				&& !TextUtils.isEmpty(cssStyle_.getProperty("width"));
	}

	/**
	 * Only the width is taken, from css; the chart sets the position.
	 */
	@Override
	public void mouldW() {
		if (cssStyle_ != null) {
			String width = cssStyle_.getProperty("width");
			if (!TextUtils.isEmpty(width)) {
				width_ = Utils.getScaledValueX(Integer.parseInt(fixedPX(width)));
			}
		}
	}
}

package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling frame of the home screen; the bounds say how far the pages inside reach.
 */
public class PartScrollView extends ScrollView {
	private float widthSub;
	private float heightAdd;
	private float dotSub;
	private float pageMargin;

	public PartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollBounds(float widthSub, float heightAdd, float dotSub, float pageMargin) {
		this.widthSub = widthSub;
		this.heightAdd = heightAdd;
		this.dotSub = dotSub;
		this.pageMargin = pageMargin;
	}
}

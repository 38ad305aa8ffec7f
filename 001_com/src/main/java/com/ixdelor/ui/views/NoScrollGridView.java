/*
 * Grid view that asks to be measured at the height of all its rows, so it can sit inside a
 * scrolling parent and show every row without scrolling itself.
 */
package com.ixdelor.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 全景展示的Gridview
 * 
 */
public class NoScrollGridView extends GridView {
	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置不滚动
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The large size still fits below the two mode bits of a MeasureSpec; with AT_MOST the
		// grid takes as much height as its rows need instead of the height the parent offered.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

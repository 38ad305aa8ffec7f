/*
 * Holds one grid cell's child views, found once at inflation and kept in the cell's tag.
 */
package com.android.dazhihui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 网格元素视图保持器.
 */
class GridElementViewHolder {

	TextView labelView;
	
	LinearLayout layoutView;

	ImageView iconView;

	TextView subLabelView;

	GridElementViewHolder(GridElementAdapter owner) {
		this.owner = owner;
	}

	final GridElementAdapter owner;
}

/*
 * Caches the icon and two text views of one sub-menu row, saving lookups on reuse.
 */
package com.android.dazhihui.view;

import android.widget.ImageView;
import android.widget.TextView;

class DecisionSubMenuViewHolder {
	final DecisionSystem system;
	ImageView iconView;
	TextView subtitleView;
	TextView detailView;

	DecisionSubMenuViewHolder(DecisionSystem system) {
		this.system = system;
	}
}

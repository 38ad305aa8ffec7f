package com.android.dazhihui;

import android.widget.TextView;

/**
 * The text view of a PopupMenu row.
 */
class MenuItemHolder {
	final PopupMenuAdapter adapter;
	TextView textView;

	MenuItemHolder(PopupMenuAdapter adapter) {
		this.adapter = adapter;
	}
}

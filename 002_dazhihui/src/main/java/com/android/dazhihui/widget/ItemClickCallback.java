package com.android.dazhihui.widget;

import android.view.View;

/**
 * Hears a click on a row of a list widget.
 */
public interface ItemClickCallback {
	void onItemClick(View parent, View view, int position, long id);
}

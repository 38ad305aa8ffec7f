/*
 * Keeps a futures row's TextView in the row's tag, so recycled rows skip findViewById.
 */
package com.android.dazhihui.view;

import android.widget.TextView;

/**
 * ViewHolder 复用ListView的条目
 */
class FutureViewHolder {

	TextView text;
	final FutureListAdapter adapter;

	FutureViewHolder(FutureListAdapter adapter) {
		this.adapter = adapter;
	}
}

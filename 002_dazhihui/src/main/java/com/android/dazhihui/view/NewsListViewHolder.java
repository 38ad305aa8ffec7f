/*
 * Keeps a news row's title and time views, stored in the row's tag by NewsListAdapter.
 */
package com.android.dazhihui.view;

import android.widget.TextView;

/**
 * ViewHolder 复用ListView的条目
 */
class NewsListViewHolder {

	TextView title;
	TextView time;
	final NewsListAdapter adapter;

	NewsListViewHolder(NewsListAdapter adapter) {
		this.adapter = adapter;
	}
}

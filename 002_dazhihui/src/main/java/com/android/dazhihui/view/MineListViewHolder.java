/*
 * Caches one row's views from dzh_delete_win_item. They are found once when the row is inflated
 * and then reused through the view tag by MineListAdapter.
 */
package com.android.dazhihui.view;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MineListViewHolder{
	LinearLayout moveLayout;
	TextView codeView;
	TextView nameView;
	Button deleteButton;
	LinearLayout leftLayout;
	LinearLayout centerLayout;
	
	final MineListAdapter adapter;

	public MineListViewHolder(MineListAdapter mineListAdapter) {
		super();
		this.adapter = mineListAdapter;
	}
}

/*
 * Delete button handler for one row. It keeps the row position, stores it in screen.deletePosition
 * and shows dialog 5002; clicks from views with other ids are ignored.
 */
package com.android.dazhihui.view;

import android.view.View;

import com.android.dazhihui.R;

class MineListDeleteClickListener implements View.OnClickListener {
	final MineListAdapter adapter;
	private final int position;
	MineListDeleteClickListener(MineListAdapter mineListAdapter, int position) {
		adapter = mineListAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dzh_delete_item_delete:
			adapter.screen.deletePosition = position;
			adapter.screen.showDialog(5002);
			break;
		}
	}

}

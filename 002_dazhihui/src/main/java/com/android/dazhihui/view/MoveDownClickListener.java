package com.android.dazhihui.view;

import android.view.View;

class MoveDownClickListener implements View.OnClickListener {
	final MultiChoiceAdapter adapter;
	private final MultiChoiceViewHolder holder;

	MoveDownClickListener(MultiChoiceAdapter adapter, MultiChoiceViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	/**
	 * The row is found by its label, as the check box finds it; it changes place with the row
	 * below and the selection goes with it.
	 */
	public void onClick(View view) {
		adapter.screen.selectedIndex = adapter.indexOf(holder.checkBox.getText().toString());
		adapter.moveDown(adapter.screen.selectedIndex);
		adapter.notifyDataSetChanged();
	}
}

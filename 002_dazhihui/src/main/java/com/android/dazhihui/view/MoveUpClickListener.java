package com.android.dazhihui.view;

import android.view.View;

class MoveUpClickListener implements View.OnClickListener {
	final MultiChoiceAdapter adapter;
	private final MultiChoiceViewHolder holder;

	MoveUpClickListener(MultiChoiceAdapter adapter, MultiChoiceViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	/**
	 * The row is found by its label, as the check box finds it; it changes place with the row
	 * above and the selection goes with it.
	 */
	public void onClick(View view) {
		adapter.screen.selectedIndex = adapter.indexOf(holder.checkBox.getText().toString());
		adapter.moveUp(adapter.screen.selectedIndex);
		adapter.notifyDataSetChanged();
	}
}

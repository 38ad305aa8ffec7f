/*
 * Toggles a row's checked state by looking up the check box's label in the adapter; that index
 * also becomes the screen's selectedIndex, so labels must be unique and present.
 */
package com.android.dazhihui.view;

import android.view.View;

class MultiChoiceCheckClickListener implements View.OnClickListener {
	final MultiChoiceAdapter adapter;
	private final MultiChoiceViewHolder holder;

	MultiChoiceCheckClickListener(
		MultiChoiceAdapter adapter, MultiChoiceViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	public void onClick(View view) {
		adapter.screen.selectedIndex = adapter.indexOf(holder.checkBox.getText().toString());
		adapter.checked[adapter.screen.selectedIndex] = !adapter.checked[adapter.screen.selectedIndex];
	}
}

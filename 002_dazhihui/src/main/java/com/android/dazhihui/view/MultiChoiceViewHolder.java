package com.android.dazhihui.view;

import android.widget.CheckBox;
import android.widget.ImageView;

/**
 * The views of one row of the column choice, kept in the row's tag.
 */
class MultiChoiceViewHolder {
	CheckBox checkBox;
	ImageView moveUpButton;
	ImageView moveDownButton;
	final MultiChoiceAdapter adapter;

	MultiChoiceViewHolder(MultiChoiceAdapter adapter) {
		this.adapter = adapter;
	}
}

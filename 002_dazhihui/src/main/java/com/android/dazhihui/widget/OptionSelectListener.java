package com.android.dazhihui.widget;

/**
 * Hears which option of a tab row was picked: the row's number and the option's index.
 */
public interface OptionSelectListener {
	void onOptionSelected(int menuId, int index);
}

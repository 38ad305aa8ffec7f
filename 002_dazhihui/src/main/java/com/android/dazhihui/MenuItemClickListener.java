package com.android.dazhihui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A pick in a PopupMenu: marks the item, tells the menu's listener the item's text and closes the
 * menu.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final PopupMenu menu;

	MenuItemClickListener(PopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		menu.selectedIndex = position;
		if (menu.selectListener != null)
			menu.selectListener.onInputResult(position, (String) menu.items.get(position));
		menu.popupWindow.dismiss();
	}
}

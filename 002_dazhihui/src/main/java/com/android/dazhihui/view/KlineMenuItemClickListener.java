/*
 * Handles a tap on a K-line popup menu row: closes the popup, then, if a menu callback is set,
 * selects, applies and refreshes the tapped position in that order.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * K线菜单点击事件.
 */
class KlineMenuItemClickListener implements AdapterView.OnItemClickListener {

    final KlineScreen screen;

    KlineMenuItemClickListener(KlineScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The popup is dismissed even when there is no callback, so a tap always closes the menu.
        screen.menuPopup.dismiss();

        if (screen.menuCallback != null) {
            screen.menuCallback.selectItem(position);
            screen.menuCallback.applyItem(position);
            screen.menuCallback.refresh();
        }
    }
}

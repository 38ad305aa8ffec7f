/*
 * When the K-line popup menu closes, releases the screen's menu callback if one is set; a null
 * callback is skipped.
 */
package com.android.dazhihui.view;

import android.widget.PopupWindow;

/**
 * K线菜单 关闭事件.
 */
class KlineMenuDismissListener implements PopupWindow.OnDismissListener {

    final KlineScreen screen;

    KlineMenuDismissListener(KlineScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDismiss() {
        if (screen.menuCallback != null) {
            screen.menuCallback.release();
        }
    }
}

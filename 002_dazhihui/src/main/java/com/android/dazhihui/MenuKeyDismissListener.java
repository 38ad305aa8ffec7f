package com.android.dazhihui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Lets the menu key close the host's popup menu when it is open.
 */
class MenuKeyDismissListener implements View.OnKeyListener {
    final WindowsManager host;

    MenuKeyDismissListener(WindowsManager host) {
        this.host = host;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key down is handled, so the up event of the same press does not act
        // again.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    if (this.host.menuPopup != null && this.host.menuPopup.isShowing()) {
                        this.host.menuPopup.dismiss();
                        break;
                    }
            }
        }
        // Always returns false, so the key is passed on even after the popup is dismissed.
        return false;
    }
}

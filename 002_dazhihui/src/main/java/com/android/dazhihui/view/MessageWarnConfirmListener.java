/*
 * Dialog confirm handler that removes the pending warnings in screen.selectedIds, then clears them
 * so a second click cannot remove them again; with nothing pending it does nothing.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

/**
 * 个股预警点击事件.
 */
class MessageWarnConfirmListener implements DialogInterface.OnClickListener {

    final MessageWarnScreen screen;

    MessageWarnConfirmListener(MessageWarnScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (screen.selectedIds != null) {
            screen.removeWarning(screen.selectedIds);
            screen.selectedIds = null;
        }
    }
}

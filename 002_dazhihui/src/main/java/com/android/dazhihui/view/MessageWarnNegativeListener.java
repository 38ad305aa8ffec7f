/*
 * Negative dialog button handler: discards the pending selection in screen.selectedIds and leaves
 * the warnings in place.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

/**
 * 个股预警点击事件.
 */
class MessageWarnNegativeListener implements DialogInterface.OnClickListener {

    final MessageWarnScreen screen;

    MessageWarnNegativeListener(MessageWarnScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.selectedIds = null;
    }
}

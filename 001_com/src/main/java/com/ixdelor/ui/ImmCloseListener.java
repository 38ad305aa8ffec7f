/*
 * Once the input method has closed, makes sure the edition dialog exists and shows it, first
 * saving the wheel's current item in pendingIndex.
 */
package com.ixdelor.ui;

import com.zalnolia.tools.utils.InputMethodUtil;

final class ImmCloseListener implements InputMethodUtil.onCloseImmListener {
    final BOCMainHome home;

    ImmCloseListener(BOCMainHome home) {
        this.home = home;
    }

    @Override
    public final void closeSuccess() {
        if(this.home.editionWheel == null) {
            this.home.setupEditionDialog();
        }

        // Skipped while the dialog is already showing, so a second close does not overwrite
        // pendingIndex.
        if(this.home.editionDialog != null && !this.home.editionDialog.isShowing()) {
            this.home.pendingIndex = this.home.editionWheel.getCurrentItem();
            this.home.editionDialog.show();
        }
    }
}

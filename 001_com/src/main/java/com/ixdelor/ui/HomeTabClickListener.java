/*
 * Commits the pending edition choice on click: copies pendingIndex into selectedIndex on home,
 * turns editionWheel to that position, then dismisses editionDialog.
 */
package com.ixdelor.ui;

import android.view.View;

final class HomeTabClickListener implements View.OnClickListener {
    private final BOCMainHome home;

    HomeTabClickListener(BOCMainHome home) {
        this.home = home;
    }

    @Override
    public final void onClick(View view) {
        this.home.selectedIndex = this.home.pendingIndex;
        this.home.editionWheel.setCurrentItem(this.home.selectedIndex);
        this.home.editionDialog.dismiss();
    }
}

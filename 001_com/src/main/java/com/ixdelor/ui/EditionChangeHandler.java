/*
 * Lets BCMEditionChange update its UI through messages handled on this handler's Looper thread.
 */
package com.ixdelor.ui;

import android.os.Handler;
import android.os.Message;

import com.ixdelor.ui.views.BCMHomeView;

final class EditionChangeHandler extends Handler {
    final BCMEditionChange editionChange;

    EditionChangeHandler(BCMEditionChange editionChange) {
        this.editionChange = editionChange;
    }

    // 0 shows the loading dialog, 1 refreshes the home view and leaves the page
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.editionChange.loadingDialog.show(null);
                break;
            case 1:
                // The home view is reloaded before exitPage, so it shows the new city groups and
                // city name once the page closes.
                BCMHomeView.cityView.loadCityGroups();
                BCMHomeView.refreshCityName();
                this.editionChange.loadingDialog.dismiss();
                this.editionChange.exitPage();
                break;
            default:
                break;
        }
        // Every code, known or not, is also passed to the base Handler.handleMessage, which is
        // empty by default.
        super.handleMessage(msg);
    }
}

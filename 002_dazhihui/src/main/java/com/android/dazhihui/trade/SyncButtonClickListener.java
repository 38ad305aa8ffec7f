package com.android.dazhihui.trade;

import android.view.View;

/**
 * Starts the sync of the chosen type.
 */
class SyncButtonClickListener implements View.OnClickListener {
    final SynchCodes owner;

    SyncButtonClickListener(SynchCodes codes) {
        this.owner = codes;
    }

    @Override
    public void onClick(View view) {
        owner.statusView.setText("　　正在同步，请稍候……");
        owner.startSync(owner.currentIndex);
    }
}

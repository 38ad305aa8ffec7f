package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Records the chosen sync type (merge, upload, download).
 */
class SyncTypeSelectListener implements AdapterView.OnItemSelectedListener {
    final SynchCodes owner;

    SyncTypeSelectListener(SynchCodes codes) {
        this.owner = codes;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        owner.currentIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

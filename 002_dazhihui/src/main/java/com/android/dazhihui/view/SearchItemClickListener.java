package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped search result through SearchStockScreen.openResult with the row position, only
 * after resultReady is set; taps before that do nothing.
 */
class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchStockScreen screen;

    SearchItemClickListener(SearchStockScreen searchStockScreen) {
        this.screen = searchStockScreen;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (this.screen.resultReady) {
            this.screen.openResult(i);
        }
    }
}

/*
 * Runs on the given Looper and publishes search results to SearchStockScreen. Message 1 creates
 * and attaches the list adapter on first use, or swaps the screen's current result arrays into the
 * existing adapter. Every message, whatever its what value, then sets resultReady, so item and add
 * taps are accepted.
 */
package com.android.dazhihui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SearchResultHandler extends Handler {
    final SearchStockScreen screen;

    public SearchResultHandler(SearchStockScreen searchStockScreen, Looper looper) {
        super(looper);
        this.screen = searchStockScreen;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (this.screen.resultAdapter == null) {
                this.screen.resultAdapter = new SearchResultAdapter(this.screen, this.screen.resultNames, this.screen.resultCodes, this.screen.resultAdded);
                this.screen.resultList.setAdapter(this.screen.resultAdapter);
            } else {
                this.screen.resultAdapter.setData(this.screen.resultNames, this.screen.resultCodes, this.screen.resultAdded);
            }
            this.screen.resultReady = true;
        } else {
            this.screen.resultReady = true;
        }
    }
}

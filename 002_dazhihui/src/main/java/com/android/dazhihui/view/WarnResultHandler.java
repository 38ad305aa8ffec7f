package com.android.dazhihui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the given Looper and delivers warning-search results to SearchStockWarnScreen. Message 1
 * either creates and attaches a WarnResultAdapter or passes the screen's current name and code
 * lists to setData. Any message then sets resultReady, which enables result taps.
 */
class WarnResultHandler extends Handler {
    final SearchStockWarnScreen screen;

    public WarnResultHandler(SearchStockWarnScreen searchStockWarnScreen, Looper looper) {
        super(looper);
        this.screen = searchStockWarnScreen;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (this.screen.resultAdapter == null) {
                this.screen.resultAdapter = new WarnResultAdapter(this.screen, this.screen.resultNames, this.screen.resultCodes);
                this.screen.resultList.setAdapter(this.screen.resultAdapter);
            } else {
                this.screen.resultAdapter.setData(this.screen.resultNames, this.screen.resultCodes);
            }
            this.screen.resultReady = true;
        } else {
            this.screen.resultReady = true;
        }
    }
}

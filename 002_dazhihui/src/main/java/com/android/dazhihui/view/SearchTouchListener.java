package com.android.dazhihui.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * On any touch of its view, calls swipeDown and hideKeyboard on the search input; returning false
 * lets the touch continue to the view's own handling.
 */
class SearchTouchListener implements View.OnTouchListener {
    final SearchStockScreen screen;

    SearchTouchListener(SearchStockScreen searchStockScreen) {
        this.screen = searchStockScreen;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.screen.searchInput.swipeDown();
        this.screen.searchInput.hideKeyboard();
        return false;
    }
}

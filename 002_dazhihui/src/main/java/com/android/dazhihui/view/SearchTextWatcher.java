/*
 * Tracks edits to the search input for SearchStockScreen. onTextChanged keeps the current text in
 * searchText. afterTextChanged sets textChanged and stamps lastSearchTime with the wall-clock time
 * in milliseconds. Each callback also writes a warning-level log trace.
 */
package com.android.dazhihui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class SearchTextWatcher implements TextWatcher {
    final SearchStockScreen screen;

    SearchTextWatcher(SearchStockScreen searchStockScreen) {
        this.screen = searchStockScreen;
    }

    public void afterTextChanged(Editable s) {
        Log.w(this.screen.TAG, "afterTextChanged");
        this.screen.textChanged = true;
        this.screen.lastSearchTime = System.currentTimeMillis();
        Log.w(this.screen.TAG, new StringBuilder("mLastSearchTime = ").append(this.screen.lastSearchTime).toString());
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.w(this.screen.TAG, "beforeTextChanged");
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.w(this.screen.TAG, "onTextChanged");
        this.screen.searchText = s;
    }
}

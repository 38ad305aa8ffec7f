package com.android.dazhihui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

/**
 * Records each edit so the screen can tell a new query is pending. Every callback also logs at
 * warning level.
 */
class SearchTextWatcher implements TextWatcher {
    final SearchStockScreen screen;

    SearchTextWatcher(SearchStockScreen searchStockScreen) {
        this.screen = searchStockScreen;
    }

    public void afterTextChanged(Editable arg0) {
        Log.w(this.screen.TAG, "afterTextChanged");
        this.screen.textChanged = true;
        // Time of the last edit; together with textChanged it marks when typing last happened.
        this.screen.lastSearchTime = System.currentTimeMillis();
        Log.w(this.screen.TAG, new StringBuilder("mLastSearchTime = ").append(this.screen.lastSearchTime).toString());
    }

    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        Log.w(this.screen.TAG, "beforeTextChanged");
    }

    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        Log.w(this.screen.TAG, "onTextChanged");
        // Keeps the current text exactly as the editor passes it.
        this.screen.searchText = arg0;
    }
}

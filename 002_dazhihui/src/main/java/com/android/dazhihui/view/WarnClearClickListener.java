package com.android.dazhihui.view;

import android.view.View;

/**
 * Clears the warning-stock search by setting the screen's stored search text to empty and writing
 * that empty text into the search input field.
 */
class WarnClearClickListener implements View.OnClickListener {
    final SearchStockWarnScreen screen;

    WarnClearClickListener(SearchStockWarnScreen searchStockWarnScreen) {
        this.screen = searchStockWarnScreen;
    }

    public void onClick(View v) {
        this.screen.searchText = "";
        this.screen.searchInput.setText(this.screen.searchText);
    }
}

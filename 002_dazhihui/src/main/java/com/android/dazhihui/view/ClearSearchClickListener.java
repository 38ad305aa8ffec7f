/*
 * Clears the stock search by setting the screen's stored search text to empty and writing that
 * empty text into the search input.
 */
package com.android.dazhihui.view;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final SearchStockScreen screen;

    ClearSearchClickListener(SearchStockScreen searchStockScreen) {
        this.screen = searchStockScreen;
    }

    public void onClick(View v) {
        this.screen.searchText = "";
        this.screen.searchInput.setText(this.screen.searchText);
    }
}

/*
 * Switches the warning search between two tabs: the recent button shows AppState.laterStocks and
 * the optional button shows AppState.freeStocks. The tapped tab's button is disabled and the other
 * is enabled, so only the inactive tab can be pressed. Non-blank search text is cleared first.
 * Blank or null text is left alone, so the input is not rewritten.
 */
package com.android.dazhihui.view;

import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.AppState;

class WarnTabClickListener implements View.OnClickListener {
    final SearchStockWarnScreen screen;

    WarnTabClickListener(SearchStockWarnScreen searchStockWarnScreen) {
        this.screen = searchStockWarnScreen;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchstock_warn_newreadbtn:
                if (this.screen.searchText != null && !"".equals(this.screen.searchText.toString().trim())) {
                    this.screen.searchInput.setText("");
                }
                this.screen.optionalButton.setEnabled(true);
                this.screen.recentButton.setEnabled(false);
                this.screen.showStocks(AppState.laterStocks);
                return;
            case R.id.searchstock_warn_optionalbtn:
                if (this.screen.searchText != null && !"".equals(this.screen.searchText.toString().trim())) {
                    this.screen.searchInput.setText("");
                }
                this.screen.optionalButton.setEnabled(false);
                this.screen.recentButton.setEnabled(true);
                this.screen.showStocks(AppState.freeStocks);
                return;
            default:
                return;
        }
    }
}

/*
 * Handles a tap on a search row's add button, but only once results are ready. It tries to add
 * that row's full code to the self-selected stocks. On success it saves the list, uploads just
 * that one code, marks the row added and redraws the list. If adding fails while
 * AppState.freeStocks already holds 100 or more entries, it opens WarnActivity instead.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.AppState;
import com.android.dazhihui.util.AppUtils;

import java.util.Vector;

class AddStockClickListener implements View.OnClickListener {
    final SearchResultAdapter adapter;
    /**
     * Row index into the adapter's arrays; it selects both the code in the screen's fullCodes and
     * the flag in the adapter's added array.
     */
    private final int position;

    AddStockClickListener(SearchResultAdapter searchResultAdapter, int i) {
        this.adapter = searchResultAdapter;
        this.position = i;
    }

    @SuppressWarnings("rawtypes")
	public void onClick(View v) {
        // Taps are ignored until resultReady is set, which SearchResultHandler does after results
        // arrive.
        if (this.adapter.screen.resultReady) {
            if (AppUtils.addSelfStock(this.adapter.screen.fullCodes[this.position])) {
                AppUtils.saveSelfStocks();
                Vector<String> tempVector = new Vector();
                tempVector.add(this.adapter.screen.fullCodes[this.position]);
                this.adapter.screen.uploadSelfStocks(0, tempVector);
                // The flag is set before notifyDataSetChanged, so getView shows the already-added
                // status in place of the button for this row.
                this.adapter.added[this.position] = true;
                this.adapter.screen.markStockAdded(this.adapter.screen.fullCodes[this.position], 0);
                this.adapter.notifyDataSetChanged();
            } else if (AppState.freeStocks.size() >= 100) {
                // Self-selected list is full
                Bundle bundle = new Bundle();
                bundle.putInt("type", 32);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this.adapter.screen, WarnActivity.class);
                this.adapter.screen.startActivity(intent);
            }
        }
    }
}

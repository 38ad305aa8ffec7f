/*
 * Once resultReady is set, opens AddWarningScreen for the tapped result and then finishes the
 * search screen. If AppUtils.indexOfWarn finds the code, screenId 8002 is sent and the matching
 * pendingList entry becomes AppState.currentConfig. Otherwise screenId 8001 is sent. The bundle
 * also carries the row's name and code.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.data.DataConfig;
import com.android.dazhihui.util.AppUtils;

class WarnResultClickListener implements AdapterView.OnItemClickListener {
    final SearchStockWarnScreen screen;

    WarnResultClickListener(SearchStockWarnScreen searchStockWarnScreen) {
        this.screen = searchStockWarnScreen;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.screen.resultReady) {
            Bundle b = new Bundle();
            int index = AppUtils.indexOfWarn((String) this.screen.resultCodes.get(position));
            if (index >= 0) {
                b.putInt("screenId", 8002);
                AppState.currentConfig = (DataConfig) AppState.pendingList.get(index);
            } else {
                b.putInt("screenId", 8001);
            }
            b.putString("name", (String) this.screen.resultNames.get(position));
            b.putString("code", (String) this.screen.resultCodes.get(position));
            this.screen.startScreen(AddWarningScreen.class, b);
            this.screen.finish();
        }
    }
}

/*
 * Click handler for a StockAnalysisLayout: stockanalysis_linear1 toggles stock analysis on the
 * host, cast to MinuteScreen, and any other view is treated as a region entry that opens
 * StockRegionListScreen for that region.
 */
package com.android.dazhihui.widget;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.StockRegionListScreen;

public class StockAnalysisClickListener implements View.OnClickListener {
    final StockAnalysisLayout layout;

    public StockAnalysisClickListener(StockAnalysisLayout stockAnalysisLayout) {
        this.layout = stockAnalysisLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stockanalysis_linear1:
                ((MinuteScreen)this.layout.screen).toggleStockAnalysis();
                break;
            default:
                // region views carry ids counted up from baseViewId
                int index = v.getId() - this.layout.baseViewId;
                // Ids that map outside regionIds, or a null or empty regionIds, are ignored;
                // regionCodes and regionNames are read at the same index and must be at least as
                // long.
                if (this.layout.regionIds != null && this.layout.regionIds.length != 0 && index >= 0 && index < this.layout.regionIds.length) {
                    AppState.selectedRegionId = this.layout.regionIds[index];
                    String code = this.layout.regionCodes[index];
                    String name = this.layout.regionNames[index];
                    Bundle bundle = new Bundle();
                    // The screen id is the region id plus 4500, so region 12 gives 4512; the
                    // region id also stays in AppState.selectedRegionId.
                    bundle.putInt("screenId", AppState.selectedRegionId + 4500);
                    bundle.putString("name", name);
                    bundle.putString("code", code);
                    this.layout.screen.startScreen(StockRegionListScreen.class, bundle);
                }
                break;
        }
    }
}

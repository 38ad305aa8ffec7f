/*
 * Maps a tap on one of the four international market menu rows to a screen. Rows 0, 2 and 3 open
 * their screen only when AppUtils.checkAccess returns true for that row's level, row 1 opens
 * directly, and other positions do nothing.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.util.AppUtils;

/**
 * 国际市场 菜单点击事件.
 */
class InternationMarketItemClickListener implements AdapterView.OnItemClickListener {

    final InternationMarket market;

    InternationMarketItemClickListener(InternationMarket market) {
        this.market = market;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Bundle bundle;
        switch (position) {
        case 0:
            // Row 0 records event 1033 only after the check passes, then opens the stock list with
            // screenId 20102.
            if (AppUtils.checkAccess(0, market)) {
                AppUtils.recordEvent("", 1033);
                bundle = new Bundle();
                bundle.putInt("screenId", 20102);
                market.openScreen(StockListScreen.class, bundle);
            }
            break;
        case 1:
            // Row 1 has no access check and passes both a screenId and a datakey.
            bundle = new Bundle();
            bundle.putInt("screenId", 4100);
            bundle.putInt("datakey", 3002);
            market.openScreen(MyFutruesScreen.class, bundle);
            break;
        case 2:
            // Rows 2 and 3 record their event before the check, so the event is logged even when
            // access is refused.
            AppUtils.recordEvent("", 1048);
            if (AppUtils.checkAccess(2, market)) {
                market.openScreen(HKMarketScreen.class);
            }
            break;
        case 3:
            AppUtils.recordEvent("", 1049);
            if (AppUtils.checkAccess(1, market)) {
                bundle = new Bundle();
                bundle.putInt("screenId", 20109);
                market.openScreen(WorldMarketScreen.class, bundle);
            }
            break;

        default:
            break;
        }
    }

}

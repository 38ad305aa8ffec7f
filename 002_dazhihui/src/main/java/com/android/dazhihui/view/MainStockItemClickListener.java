/*
 * Opens the minute screen for a tapped stock or sector row on the main screen. The left menu's
 * selected index picks the list: 0 reads leftItems as RankItem, 1 reads sectorItems as SectorItem.
 * Every code of that list is copied into AppState.stockCodes, with the tapped position stored as
 * stockIndex, and the tapped row's code and name go into the bundle.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.model.RankItem;
import com.android.dazhihui.model.SectorItem;

/**
 * 分时图列表点击事件.
 */
class MainStockItemClickListener implements AdapterView.OnItemClickListener {

    final MainScreen screen;

    MainStockItemClickListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Bundle bundle = null;
        // Any other left menu index leaves bundle null, so the check below ends the tap.
        if (screen.leftMenu.getSelectedIndex() == 0) {
            // A null list or an out-of-range position returns before any global state changes.
            if (screen.leftItems == null || position >= screen.leftItems.size()) {
                return;
            }
            AppState.stockIndex = position;
            // 赋值股票代码
            AppState.stockCodes = new String[screen.leftItems.size()];
            for (int i = 0; i < screen.leftItems.size(); i++) {
                AppState.stockCodes[i] = ((RankItem) screen.leftItems.get(i)).getCode();
            }
            bundle = new Bundle();
            bundle.putString("code", ((RankItem) screen.leftItems.get(position)).getCode());
            bundle.putString("name", ((RankItem) screen.leftItems.get(position)).getName());
        } else if (screen.leftMenu.getSelectedIndex() == 1) {
            if (screen.sectorItems == null || position >= screen.sectorItems.size()) {
                return;
            }
            AppState.stockIndex = position;
            // 赋值板块代码
            AppState.stockCodes = new String[screen.sectorItems.size()];
            for (int i = 0; i < screen.sectorItems.size(); i++) {
                AppState.stockCodes[i] = ((SectorItem) screen.sectorItems.get(i)).getCode();
            }
            bundle = new Bundle();
            bundle.putString("code", ((SectorItem) screen.sectorItems.get(position)).getCode());
            bundle.putString("name", ((SectorItem) screen.sectorItems.get(position)).getName());
        }
        if (bundle == null) return;
        // MinuteScreen.setSourceScreen runs after openScreen, when the globals are already set.
        screen.openScreen(MinuteScreen.class, bundle);
        MinuteScreen.setSourceScreen(screen);
    }
}

/*
 * Tracks the highlighted row of the international market menu: on selection it whitens the row's
 * title and stores the position in market.selectedIndex, which is set to -1 when nothing is
 * selected.
 */
package com.android.dazhihui.view;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

/**
 * 国际市场 菜单选中事件.
 */
class InternationMarketItemSelectListener implements AdapterView.OnItemSelectedListener {

    final InternationMarket market;

    InternationMarketItemSelectListener(InternationMarket market) {
        this.market = market;
    }

    /**
     * The row view must carry a SubMenuViewHolder tag, as SubMenuAdapter sets; otherwise the cast
     * fails.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        ((SubMenuViewHolder) view.getTag()).nameView.setTextColor(Color.WHITE);
        market.selectedIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        market.selectedIndex = -1;
    }
}

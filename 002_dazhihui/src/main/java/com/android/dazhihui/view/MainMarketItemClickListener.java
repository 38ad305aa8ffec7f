/*
 * On a tap in the main screen's quote list, resets the minute chart and requests minute data for
 * the tapped row's remark value.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.model.QuoteRow;

/**
 * 市场行情列表点击事件.
 */
class MainMarketItemClickListener implements AdapterView.OnItemClickListener {

    final MainScreen screen;

    MainMarketItemClickListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A tap is ignored when the list is null or the position is past its end.
        if (screen.stockList != null && position < screen.stockList.size()) {
            screen.minuteView.reset();
            screen.requestMinuteData(((QuoteRow) screen.stockList.get(position)).getRemark(), 0);
        }
    }
}

/*
 * Opens the full minute screen for the stock shown in the main screen's minute chart when that
 * chart is tapped. It replaces the global stock code list with that single code at index 0, and
 * registers the main screen as the minute screen's source.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.AppState;

/**
 * 分时图点击事件.
 */
class MainMinuteClickListener implements View.OnClickListener {

    final MainScreen screen;

    MainMinuteClickListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.myMinuteView:
            // Without both a code and a name the tap is ignored and the globals stay untouched.
            if (screen.minuteView.getStockCode() == null || screen.minuteView.getStockName() == null) {
                return;
            }
            AppState.stockIndex = 0;
            // 赋值股票代码
            AppState.stockCodes = new String[1];
            AppState.stockCodes[0] = screen.minuteView.getStockCode();
            Bundle bundle = new Bundle();
            bundle.putString("code", screen.minuteView.getStockCode());
            bundle.putString("name", screen.minuteView.getStockName());
            screen.openScreen(MinuteScreen.class, bundle);
            MinuteScreen.setSourceScreen(screen);
            break;

        default:
            break;
        }
    }
}

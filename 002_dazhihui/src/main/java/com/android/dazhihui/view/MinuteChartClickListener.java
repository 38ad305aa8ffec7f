package com.android.dazhihui.view;

import android.view.View;

import com.android.dazhihui.R;

/**
 * 分时/日K按钮和K线图的点击事件.
 */
class MinuteChartClickListener implements View.OnClickListener {

    final MinuteScreen screen;

    MinuteChartClickListener(MinuteScreen screen) {
        this.screen = screen;
    }

    /**
     * The two buttons switch the chart; a click on the K-line opens it on its own screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.minute_btn_minute:
            screen.switchChart(1);
            break;
        case R.id.minute_btn_day:
            screen.switchChart(2);
            break;
        case R.id.minute_kline:
            screen.openKline();
            break;
        default:
            break;
        }
    }
}

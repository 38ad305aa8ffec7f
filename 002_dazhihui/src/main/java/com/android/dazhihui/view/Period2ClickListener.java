/*
 * Sets MinuteScreen's periodType to 2 and then calls refreshChart, so the field is already set
 * when the chart is refreshed.
 */
package com.android.dazhihui.view;

import android.view.View;

class Period2ClickListener implements View.OnClickListener{
    final MinuteScreen screen;

    Period2ClickListener(MinuteScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v)
    {
        screen.periodType = 2;
        screen.refreshChart();
    }
}

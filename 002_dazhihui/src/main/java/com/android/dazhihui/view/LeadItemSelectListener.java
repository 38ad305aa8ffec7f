/*
 * Selection listener for the lead gallery with two empty callbacks, so changing or losing the
 * selected page has no effect.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 引导页选中改变事件.
 */
class LeadItemSelectListener implements AdapterView.OnItemSelectedListener {

    final LeadScreen screen;

    LeadItemSelectListener(LeadScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}

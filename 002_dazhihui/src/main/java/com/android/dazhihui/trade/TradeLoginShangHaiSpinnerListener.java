package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

class TradeLoginShangHaiSpinnerListener implements AdapterView.OnItemSelectedListener {
    final TradeLoginShangHai shangHaiActivity;

    TradeLoginShangHaiSpinnerListener(TradeLoginShangHai hai) {
        this.shangHaiActivity = hai;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // Only the first entry shows the generated code
        if (position == 0) {
            // tempIndex 0 makes submit compare the input with the generated code; visibility 0 is
            // VISIBLE.
            this.shangHaiActivity.tempIndex = 0;
            this.shangHaiActivity.captchaView.setVisibility(0);
            return;
        }
        // tempIndex 1 sends whatever is typed unchecked; visibility 8 is GONE.
        this.shangHaiActivity.tempIndex = 1;
        this.shangHaiActivity.captchaView.setVisibility(8);
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}

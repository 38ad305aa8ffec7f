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
            // loginModeIndex 0 makes submit compare the input with the generated code.
            this.shangHaiActivity.loginModeIndex = 0;
            this.shangHaiActivity.captchaView.setVisibility(View.VISIBLE);
            return;
        }
        // loginModeIndex 1 sends whatever is typed unchecked.
        this.shangHaiActivity.loginModeIndex = 1;
        this.shangHaiActivity.captchaView.setVisibility(View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}

/*
 * First of three TradeLoginDongXing spinner listeners; each stores the selected position as
 * accountTypeIndex and calls prefillAccount with 0.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

class TradeLoginDongXingSpinnerListener1 implements AdapterView.OnItemSelectedListener {
    final TradeLoginDongXing dongXingActivity;

    TradeLoginDongXingSpinnerListener1(TradeLoginDongXing xing) {
        this.dongXingActivity = xing;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // All three DongXing spinner listeners write to this one field, so the spinner changed
        // last sets the account type.
        this.dongXingActivity.accountTypeIndex = position;
        this.dongXingActivity.prefillAccount(0, this.dongXingActivity.accountTypeIndex);
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}

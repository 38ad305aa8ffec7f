/*
 * Second TradeLoginShangHai account-type spinner listener, with the same body as the first; it
 * records accountTypeIndex and calls prefixAccountByType.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

class TradeLoginShangHaiSpinnerListener2 implements AdapterView.OnItemSelectedListener {
    final TradeLoginShangHai shangHaiActivity;

    TradeLoginShangHaiSpinnerListener2(TradeLoginShangHai hai) {
        this.shangHaiActivity = hai;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // This overwrites the value set by the other account spinners.
        this.shangHaiActivity.accountTypeIndex = position;
        this.shangHaiActivity.prefixAccountByType(0, this.shangHaiActivity.accountTypeIndex);
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}

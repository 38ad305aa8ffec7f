/*
 * Records the account type chosen in a TradeLoginDongFang spinner and refills the account field
 * for that type.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

class TradeLoginDongFangSpinnerListener implements AdapterView.OnItemSelectedListener {
    final TradeLoginDongFang dongFangActivity;

    TradeLoginDongFangSpinnerListener(TradeLoginDongFang fang) {
        this.dongFangActivity = fang;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // The index is stored on the activity before prefillAccount runs, and that same field is
        // passed as the second argument.
        this.dongFangActivity.accountTypeIndex = position;
        this.dongFangActivity.prefillAccount(0, this.dongFangActivity.accountTypeIndex);
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}

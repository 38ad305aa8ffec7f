/*
 * On each exchange selection in TradeLogin2xiangcai, prefills accountField from the selected row's
 * text. The first fixed label gives "A", the second gives "C", and any other label empties it. The
 * password field is not changed.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class TradeLogin2xiangcaiExchangeSelectListener implements AdapterView.OnItemSelectedListener {
    final TradeLogin2xiangcai owner;

    TradeLogin2xiangcaiExchangeSelectListener(TradeLogin2xiangcai login2xiangcai) {
        this.owner = login2xiangcai;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The selected view is cast to TextView, so each item view the spinner supplies must be a
        // TextView.
        String exchange = ((TextView) view).getText().toString();
        if ("\u4e0a\u6d77A\u80a1".equals(exchange)) {
            owner.accountField.setText("A");
        } else if ("\u4e0a\u6d77B\u80a1".equals(exchange)) {
            owner.accountField.setText("C");
        } else {
            owner.accountField.setText("");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

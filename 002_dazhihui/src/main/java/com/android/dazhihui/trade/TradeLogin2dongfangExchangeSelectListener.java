/*
 * On each exchange selection in TradeLogin2dongfang, prefills accountInput from the selected row's
 * text. The first fixed label gives "A", the second gives "C", and any other label empties it. The
 * password field is left as it is.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class TradeLogin2dongfangExchangeSelectListener implements AdapterView.OnItemSelectedListener {
    final TradeLogin2dongfang owner;

    TradeLogin2dongfangExchangeSelectListener(TradeLogin2dongfang login2dongfang) {
        this.owner = login2dongfang;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The view is cast to TextView, so each spinner item view must be a TextView.
        String exchange = ((TextView) view).getText().toString();
        if ("\u4e0a\u6d77A\u80a1".equals(exchange)) {
            owner.accountInput.setText("A");
        } else if ("\u4e0a\u6d77B\u80a1".equals(exchange)) {
            owner.accountInput.setText("C");
        } else {
            owner.accountInput.setText("");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

/*
 * On each exchange selection in TradeLogin2, clears the password field and then prefills the
 * account field from the selected row's text. The first fixed label gives "A", the second gives
 * "C", and any other label empties it.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class TradeLogin2ExchangeSelectListener implements AdapterView.OnItemSelectedListener {
    final TradeLogin2 owner;

    TradeLogin2ExchangeSelectListener(TradeLogin2 login) {
        this.owner = login;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        owner.passwordEdit.setText("");
        // The selected view is cast to TextView, so the spinner's item views must be TextViews.
        String exchange = ((TextView) view).getText().toString();
        if ("\u4e0a\u6d77A\u80a1".equals(exchange)) {
            owner.accountEdit.setText("A");
        } else if ("\u4e0a\u6d77B\u80a1".equals(exchange)) {
            owner.accountEdit.setText("C");
        } else {
            owner.accountEdit.setText("");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

/*
 * On each exchange selection in TradeLogin2tongyong, prefills accountEdit from the selected row's
 * text. The first fixed label gives "A", the second gives "C", and any other label clears it. The
 * password field is left as it is.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class TradeLogin2tongyongExchangeSelectListener implements AdapterView.OnItemSelectedListener {
    final TradeLogin2tongyong owner;

    TradeLogin2tongyongExchangeSelectListener(TradeLogin2tongyong login2tongyong) {
        this.owner = login2tongyong;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The view is cast to TextView, so the spinner's item views must be TextViews.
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

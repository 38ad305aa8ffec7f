/*
 * Converts the money type picked in a TransferTable spinner into its id through TradeSession and
 * keeps it for the select button's bundle.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.protocol.TradeSession;

class TransferTableSpinnerListener1 implements AdapterView.OnItemSelectedListener {
    final TransferTable transferTable;

    TransferTableSpinnerListener1(TransferTable table) {
        this.transferTable = table;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        // The position indexes moneyTypeNames, so the spinner's rows must follow the same order as
        // that array.
        this.transferTable.moneyTypeId = TradeSession.getMoneyTypeId(this.transferTable.moneyTypeNames[index]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

/*
 * The select button on TransferTable passes the chosen money type id and bank name to
 * Transfertable_select.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class TransferTableSelectClickListener implements View.OnClickListener {
    final TransferTable transferTable;

    TransferTableSelectClickListener(TransferTable table) {
        this.transferTable = table;
    }

    @Override
    public void onClick(View view) {
        // With no bank list, the user is told to go back, and no screen opens.
        if (this.transferTable.bankNames == null) {
            this.transferTable.showMessage("无银行列表，请返回重新获取");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("moneyTypeId", this.transferTable.moneyTypeId);
        // The selected item id is cast to int and used as an index into bankNames, so the ids must
        // equal the positions in that array.
        bundle.putString("bankname", this.transferTable.bankNames[(int) this.transferTable.bankSpinner.getSelectedItemId()]);
        new Intent().putExtras(bundle);
        this.transferTable.startScreenWithBundle(Transfertable_select.class, bundle);
    }
}

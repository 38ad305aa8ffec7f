/*
 * On a TransferTable spinner selection it fills subBankSpinner with the money type names and
 * selects the row mapped for that position.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

class TransferTableSpinnerListener2 implements AdapterView.OnItemSelectedListener {
    final TransferTable transferTable;

    TransferTableSpinnerListener2(TransferTable table) {
        this.transferTable = table;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        // A null moneyTypeIndexes or an index past its end leaves subBankSpinner untouched.
        if (this.transferTable.moneyTypeIndexes != null && this.transferTable.moneyTypeIndexes.length > index) {
            // A new adapter is set on every selection, so subBankSpinner is rebuilt each time.
            ArrayAdapter adapter = new ArrayAdapter<>(this.transferTable, android.R.layout.simple_spinner_item, this.transferTable.moneyTypeNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.transferTable.subBankSpinner.setVisibility(View.VISIBLE);
            this.transferTable.subBankSpinner.setAdapter(adapter);
            // moneyTypeIndexes maps the position to a row in moneyTypeNames: with index 1 and
            // indexes {2,0}, subBankSpinner selects row 0.
            this.transferTable.subBankSpinner.setSelection(this.transferTable.moneyTypeIndexes[index]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

/*
 * On a Transfer spinner selection it records the bank choice and, when the index has a mapping,
 * shows its hint and fills bankSpinner with that bank's preset entry.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

class TransferSpinnerListener2 implements AdapterView.OnItemSelectedListener {
    final Transfer transfer;

    TransferSpinnerListener2(Transfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        transfer.selectedBank = index;
        // Without bankIndexes, or with an index past its end, only selectedBank changes and
        // bankSpinner is left as it was.
        if (transfer.bankIndexes != null && transfer.bankIndexes.length > transfer.selectedBank) {
            transfer.showHint(transfer.selectedBank);
            // A new adapter over bankNames is built on every selection, which also resets whatever
            // bankSpinner showed before.
            ArrayAdapter adapter = new ArrayAdapter<>(transfer, android.R.layout.simple_spinner_item, transfer.bankNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            transfer.bankSpinner.setVisibility(View.VISIBLE);
            transfer.bankSpinner.setAdapter(adapter);
            // bankIndexes maps this spinner's position to a row in bankNames: with selectedBank 2
            // and bankIndexes {0,3,1}, bankSpinner selects row 1.
            transfer.bankSpinner.setSelection(transfer.bankIndexes[transfer.selectedBank]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

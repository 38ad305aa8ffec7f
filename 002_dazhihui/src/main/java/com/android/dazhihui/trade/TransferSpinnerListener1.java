/*
 * Records the selected position of a Transfer spinner in selectedType.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

class TransferSpinnerListener1 implements AdapterView.OnItemSelectedListener {
    final Transfer transfer;

    TransferSpinnerListener1(Transfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        // Only the index is stored, and nothing is refreshed on screen.
        transfer.selectedType = index;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

/*
 * Stores the selected position of a Warrant spinner in selectedIndex.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

class WarrantSpinnerListener implements AdapterView.OnItemSelectedListener {
    final Warrant warrant;

    WarrantSpinnerListener(Warrant warrant) {
        this.warrant = warrant;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        // Only the index is kept, and no view is updated here.
        this.warrant.selectedIndex = index;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

/*
 * Maps item taps in testtable to transfer screens: the first two rows open Transfer with different
 * screenId values, and the third opens TransferTable.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class TestTableItemClickListener implements AdapterView.OnItemClickListener {
    final testtable testTable;

    TestTableItemClickListener(testtable table) {
        this.testTable = table;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is the row's index in the list, so the case numbers must follow the order
        // of the adapter's rows; any other position does nothing.
        switch (position) {
            case 0: {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 0);
                this.testTable.startScreenWithBundle(Transfer.class, bundle);
                return;
            }
            case 1: {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1);
                this.testTable.startScreenWithBundle(Transfer.class, bundle);
                return;
            }
            case 2: {
                // This row passes no bundle, unlike rows 0 and 1.
                this.testTable.startScreen(TransferTable.class);
                return;
            }
            default: {
                return;
            }
        }
    }
}

/*
 * Opens the screen for each row tapped in TransferMenu: three rows open Transfer with different
 * screenId values and one opens TransferTable.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class TransferMenuItemClickListener implements AdapterView.OnItemClickListener {
    final TransferMenu transferMenu;

    TransferMenuItemClickListener(TransferMenu menu) {
        this.transferMenu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // Positions must follow the adapter's row order; unknown positions are ignored.
        switch (index) {
            case 0: {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 0);
                this.transferMenu.startScreenWithBundle(Transfer.class, bundle);
                return;
            }
            case 1: {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1);
                this.transferMenu.startScreenWithBundle(Transfer.class, bundle);
                return;
            }
            case 2: {
                // Position 2 is the only row that opens TransferTable, and it passes no bundle.
                this.transferMenu.startScreen(TransferTable.class);
                return;
            }
            case 3: {
                Bundle bundle = new Bundle();
                // Position 3 passes screenId 2, not 3, so the screenId values do not follow the
                // row numbers.
                bundle.putInt("screenId", 2);
                this.transferMenu.startScreenWithBundle(Transfer.class, bundle);
                return;
            }
            default: {
                return;
            }
        }
    }
}

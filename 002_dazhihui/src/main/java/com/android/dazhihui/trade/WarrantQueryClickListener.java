/*
 * Query button on Warrant: it checks that the code and quantity are present and that the code is
 * six characters before submitting.
 */
package com.android.dazhihui.trade;

import android.view.View;

class WarrantQueryClickListener implements View.OnClickListener {
    final Warrant warrant;

    WarrantQueryClickListener(Warrant warrant) {
        this.warrant = warrant;
    }

    @Override
    public void onClick(View view) {
        boolean filled;
        // A blank code or quantity gives hint 0 before the length is checked.
        if (this.warrant.codeEdit.getText().length() == 0 || this.warrant.quantityEdit.getText().length() == 0) {
            filled = false;
        } else {
            filled = true;
        }
        if (!filled) {
            this.warrant.showHint(0);
        } else if (this.warrant.codeEdit.getText().length() != 6) {
            this.warrant.showHint(1);
        } else {
            // Hint 2 is shown before submitQuery starts.
            this.warrant.showHint(2);
            this.warrant.submitQuery();
        }
    }
}

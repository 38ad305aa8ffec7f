/*
 * Handles the query button on BargainForm by checking the start and end date fields and opening
 * BargainTable with both texts when they are valid; otherwise it asks the form to show a date
 * error.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;

class BargainFormQueryClickListener implements View.OnClickListener {
    final BargainForm bargainForm;

    BargainFormQueryClickListener(BargainForm form) {
        this.bargainForm = form;
    }

    @Override
    public void onClick(View view) {
        int i;
        // The flag i is 1 only when both fields hold text; a blank field in either one leads to
        // error code 0.
        if (this.bargainForm.startDateEdit.getText().toString().length() == 0 || this.bargainForm.endDateEdit.getText().toString().length() == 0) {
            i = 0;
        } else {
            i = 1;
        }
        if (i != 0) {
            // Dates are expected as eight digits
            if (this.bargainForm.startDateEdit.getText().toString().length() == 8 && this.bargainForm.endDateEdit.getText().toString().length() == 8) {
                // Both texts go through unchanged under the keys sdate and edate, so BargainTable
                // gets exactly what was typed.
                Bundle bundle = new Bundle();
                bundle.putString("sdate", this.bargainForm.startDateEdit.getText().toString());
                bundle.putString("edate", this.bargainForm.endDateEdit.getText().toString());
                this.bargainForm.startScreenWithBundle(BargainTable.class, bundle);
                return;
            }
            // Code 1 means both fields are filled but at least one is not eight characters long,
            // for example a seven-character start field.
            this.bargainForm.showDateError(1);
            return;
        }
        this.bargainForm.showDateError(0);
    }
}

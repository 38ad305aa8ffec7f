package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;

/**
 * Checks the date range of the lottery form and opens the lottery table for it.
 */
class ConfirmClickListener implements View.OnClickListener {
    final LuckyForm luckyForm;

    ConfirmClickListener(LuckyForm form) {
        this.luckyForm = form;
    }

    @Override
    public void onClick(View view) {
        String start = luckyForm.startDateEdit.getText().toString();
        String end = luckyForm.endDateEdit.getText().toString();
        if (start.length() == 0 || end.length() == 0) {
            luckyForm.showDateError(0);
        } else if (start.length() != 8 || end.length() != 8) {
            luckyForm.showDateError(1);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("sdate", start);
            bundle.putString("edate", end);
            luckyForm.startScreen(LuckyTable.class, bundle);
        }
    }
}

/*
 * Dialog button handler that opens the FundCompanyTable screen from the ProtectionActivity and
 * then finishes that activity, so the dialog is gone once the table appears.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.trade.FundCompanyTable;

class OpenFundCompanyListener implements DialogInterface.OnClickListener {

    final ProtectionActivity activity;

    OpenFundCompanyListener(ProtectionActivity activity1) {
        activity = activity1;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        DrawUtils.openScreen(activity, FundCompanyTable.class);
        activity.finish();
    }
}

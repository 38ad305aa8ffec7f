/*
 * On a dialog click, opens AccountList with "accobool" set to true only when the account type
 * given at construction is 4; the protection screen is finished for every type.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.trade.AccountList;

class ProtectionAccountListener implements DialogInterface.OnClickListener {
    final ProtectionActivity host;
    private final int accountType;

    ProtectionAccountListener(ProtectionActivity host, int accountType) {
        this.host = host;
        this.accountType = accountType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.accountType == 4) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("accobool", true);
            DrawUtils.openScreen(this.host, AccountList.class, bundle);
        }
        this.host.finish();
    }
}

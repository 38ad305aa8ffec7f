/*
 * Finishes the protection screen that built it when any dialog button is clicked, with no other
 * effect.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class ProtectionCloseListener implements DialogInterface.OnClickListener {
    final ProtectionActivity host;

    ProtectionCloseListener(ProtectionActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.host.finish();
    }
}

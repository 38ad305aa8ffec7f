/*
 * Finishes the trade window it was built with when any dialog button is pressed, whatever the
 * button index.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final WindowsManagerTrade host;

    FinishClickListener(WindowsManagerTrade host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.host.finish();
    }
}

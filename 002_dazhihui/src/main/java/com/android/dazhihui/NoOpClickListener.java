/*
 * Does nothing on a dialog click; any closing comes from the dialog itself.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final WindowsManager host;

    NoOpClickListener(WindowsManager host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

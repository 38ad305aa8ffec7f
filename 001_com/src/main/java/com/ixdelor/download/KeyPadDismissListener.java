/*
 * Clears the app-wide keyPadShowing flag whenever the keypad dialog is dismissed, so the flag is
 * reset by either way of closing.
 */
package com.ixdelor.download;

import android.content.DialogInterface;

import com.ixdelor.common.AppContext;

final class KeyPadDismissListener implements DialogInterface.OnDismissListener {
    KeyPadDismissListener(KeyPadHelper keyPadHelper) {
    }

    public final void onDismiss(DialogInterface dialog) {
        AppContext.getInstance().keyPadShowing = false;
    }
}

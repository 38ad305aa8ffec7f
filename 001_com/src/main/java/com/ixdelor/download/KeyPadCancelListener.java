/*
 * Clears the app-wide keyPadShowing flag when the keypad dialog is cancelled, such as by the
 * outside touch that showKeyPad enables; the helper argument is ignored.
 */
package com.ixdelor.download;

import android.content.DialogInterface;

import com.ixdelor.common.AppContext;

final class KeyPadCancelListener
        implements DialogInterface.OnCancelListener
{
    KeyPadCancelListener(KeyPadHelper keyPadHelper)
    {
    }

    public final void onCancel(DialogInterface dialog)
    {
        AppContext.getInstance().keyPadShowing = false;
    }
}

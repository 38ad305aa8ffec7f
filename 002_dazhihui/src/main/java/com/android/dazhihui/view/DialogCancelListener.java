/*
 * Clears the shared Navigation.current reference whenever the dialog this listener is attached to
 * is cancelled, and ignores the dialog argument.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.util.Navigation;

class DialogCancelListener implements DialogInterface.OnCancelListener{
    final MinuteScreen screen;

    DialogCancelListener(MinuteScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCancel(DialogInterface d) {
        Navigation.current = null;
    }
}

/*
 * Handles a dialog button press by clearing the shared Navigation.current reference; the pressed
 * button's index is ignored, so every button behaves the same.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.util.Navigation;

class DialogDismissListener implements DialogInterface.OnClickListener{
     final MinuteScreen screen;

     DialogDismissListener(MinuteScreen screen) {
            this.screen = screen;
     }

     @Override
     public void onClick(DialogInterface d, int which) {
            Navigation.current = null;
     }
}

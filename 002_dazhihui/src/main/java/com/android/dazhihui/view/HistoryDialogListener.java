/*
 * On any dialog button press, clears Navigation.current and asks the owning MinuteScreen to open
 * MessageWarnScreen with a bundle whose isHistory flag is true.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.util.Navigation;

class HistoryDialogListener implements DialogInterface.OnClickListener{
     final MinuteScreen screen;

     HistoryDialogListener(MinuteScreen screen) {
            this.screen = screen;
     }

     @Override
     public void onClick(DialogInterface d, int which) {
            Navigation.current = null;
            Bundle data = new Bundle();
            data.putBoolean("isHistory", true);
            screen.startScreen(MessageWarnScreen.class, data);
     }
}

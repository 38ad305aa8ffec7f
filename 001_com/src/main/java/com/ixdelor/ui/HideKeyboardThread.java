/*
 * Hides the soft keyboard on its own thread for whichever view of the home activity has focus,
 * then posts message 1 to the home handler.
 */
package com.ixdelor.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardThread extends Thread {
    final BOCMainHome home;

    HideKeyboardThread(BOCMainHome home) {
        this.home = home;
    }

    @Override
    public final void run() {
        super.run();
        View view = this.home.getCurrentFocus();
        // With no focused view there is no window token, so hiding is skipped, but message 1 is
        // still sent.
        if(view != null) {
            ((InputMethodManager)this.home.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        this.home.homeHandler.sendEmptyMessage(1);
    }
}

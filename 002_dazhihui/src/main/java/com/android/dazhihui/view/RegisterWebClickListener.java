/*
 * Sends the user from RegisterScreen to web registration. It hides the keyboard from both fields,
 * builds the registration URL, opens it through AppUtils.openUrl and finishes the screen.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.dazhihui.AppState;
import com.android.dazhihui.util.AppUtils;

class RegisterWebClickListener implements View.OnClickListener {
    final RegisterScreen screen;

    RegisterWebClickListener(RegisterScreen screen) {
        this.screen = screen;
    }

    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) this.screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.screen.passwordField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(this.screen.accountField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        String url = "http://portal.example/market/register";
        // A nonzero channelId is appended as a path segment, so channel 12 gives the base URL
        // followed by "/from/12/"; channel 0 keeps the base URL unchanged.
        if (AppState.channelId != 0) {
            url = new StringBuilder(String.valueOf(url)).append("/from/").append(AppState.channelId).append("/").toString();
        }
        AppUtils.openUrl(this.screen, null, url, null);
        this.screen.finish();
    }
}

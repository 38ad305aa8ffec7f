package com.android.dazhihui.view;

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
        InputMethodManager imm = (InputMethodManager) this.screen.getSystemService("input_method");
        imm.hideSoftInputFromWindow(this.screen.passwordField.getWindowToken(), 2);
        imm.hideSoftInputFromWindow(this.screen.accountField.getWindowToken(), 2);
        // With channelId 7 the URL becomes ".../register/from/7/". Channel 0 leaves the base URL
        // unchanged.
        String url = "http://portal.example/market/register";
        if (AppState.channelId != 0) {
            url = new StringBuilder(String.valueOf(url)).append("/from/").append(AppState.channelId).append("/").toString();
        }
        AppUtils.openUrl(this.screen, null, url, null);
        // The register screen closes once the page is opened.
        this.screen.finish();
    }
}

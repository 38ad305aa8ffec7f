/*
 * Handles the submit button on RegisterScreen. It reads the trimmed account and password into the
 * screen and persists the mark-name and auto-login settings, then checks the lengths. Input out of
 * range clears both fields and shows a toast. Valid input hides the keyboard, sets loginMode to 0
 * and calls requestLogin.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.AppState;

class RegisterSubmitListener implements View.OnClickListener {
    final RegisterScreen screen;

    RegisterSubmitListener(RegisterScreen screen) {
        this.screen = screen;
    }

    public void onClick(View v) {
        this.screen.userName = this.screen.accountInput.getText().toString().trim();
        this.screen.userPassword = this.screen.passwordInput.getText().toString().trim();
        // The two settings are saved before validation, so they are kept even when the credentials
        // are rejected.
        this.screen.rmsAdapter.put("MARK_NAME", AppState.markName);
        this.screen.rmsAdapter.close();
        this.screen.rmsAdapter.put("AUTO_LOGIN", AppState.autoLogin);
        this.screen.rmsAdapter.close();
        // The upper limits are tested first: an account over 50 or a password over 20 characters
        // fails here. For example, a 21-character password is rejected as too long before the
        // minimum of 4 is checked.
        if (this.screen.userName.length() > 50 || this.screen.userPassword.length() > 20) {
            Toast.makeText(this.screen, this.screen.getString(R.string.toolongpassword), Toast.LENGTH_SHORT).show();
            this.screen.accountInput.setText("");
            this.screen.passwordInput.setText("");
        } else if (this.screen.userName.length() < 4 || this.screen.userPassword.length() < 4) {
            Toast.makeText(this.screen, this.screen.getString(R.string.tooshortpassword), Toast.LENGTH_SHORT).show();
            this.screen.accountInput.setText("");
            this.screen.passwordInput.setText("");
        } else {
            InputMethodManager imm = (InputMethodManager) this.screen.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The request is made for both fields so the keyboard closes whichever one had
            // focus.
            imm.hideSoftInputFromWindow(this.screen.passwordField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(this.screen.accountField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            this.screen.loginMode = 0;
            this.screen.requestLogin();
        }
    }
}

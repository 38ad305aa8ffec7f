/*
 * Checks the TradeLogin1 form before a login starts. A missing spinner selection or empty account
 * text shows hint 0. In verify mode "b", a typed code that differs from randomCode shows hint 2
 * and replaces the code. Otherwise hint 6 is shown, the soft keyboard is hidden and doLogin runs.
 */
package com.android.dazhihui.trade;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.dazhihui.util.RandomCodeGenerator;

class TradeLogin1LoginClickListener implements View.OnClickListener {
    final TradeLogin1 owner;

    TradeLogin1LoginClickListener(TradeLogin1 login) {
        this.owner = login;
    }

    @Override
    public void onClick(View v) {
        // This holds the selected spinner position, not a count. It is -1 (INVALID_POSITION) when
        // nothing is selected, which the next check catches.
        int accountCount = owner.accountSpinner.getSelectedItemPosition();
        if (accountCount < 0 || owner.accountInput.getText().toString().length() == 0) {
            owner.showLoginHint(0);
        } else if (owner.typeValues != null && owner.typeValues.length > 0 && owner.typeValues[owner.verifyModeSpinner.getSelectedItemPosition()].equals("b") && !String.valueOf(owner.randomCode).equals(owner.randomCodeInput.getText().toString())) {
            // Mode "b" needs the shown random code typed back; on a mismatch a new code is shown
            owner.randomCode = new RandomCodeGenerator().generate();
            owner.randomCodeView.setText(String.valueOf(owner.randomCode));
            owner.showLoginHint(2);
        } else {
            owner.showLoginHint(6);
            ((InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(owner.accountInput.getWindowToken(), 0);
            owner.doLogin();
        }
    }
}

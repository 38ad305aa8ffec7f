/*
 * Reacts to a change of verify mode in TradeLogin2tongyong by looking up verifyModeCodes at the
 * selected position. Mode "b" makes loginLink visible and fills it with a new random code, which
 * is kept in flagD for the login check. Any other mode hides loginLink. Mode "n" disables the
 * verify input, and every other mode enables it.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.util.RandomCodeGenerator;

class TradeLogin2tongyongItemSelectListener implements AdapterView.OnItemSelectedListener {
    final TradeLogin2tongyong owner;

    TradeLogin2tongyongItemSelectListener(TradeLogin2tongyong login2tongyong) {
        this.owner = login2tongyong;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Nothing changes when the view is null or the mode codes are not loaded yet. The position
        // must be a valid index into verifyModeCodes.
        if (view != null && owner.verifyModeCodes != null) {
            // Mode "b" shows a fresh random code; mode "n" needs no verify input
            if (owner.verifyModeCodes[position].equals("b")) {
                owner.loginLink.setVisibility(View.VISIBLE);
                owner.flagD = new RandomCodeGenerator().generate();
                owner.loginLink.setText(String.valueOf(owner.flagD));
            } else {
                owner.loginLink.setVisibility(View.GONE);
            }
            if (owner.verifyModeCodes[position].equals("n")) {
                owner.verifyInputEdit.setEnabled(false);
            } else {
                owner.verifyInputEdit.setEnabled(true);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

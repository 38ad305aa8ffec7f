/*
 * Watches the warrant code field: once the text is exactly six characters it loads warrant info,
 * and any other length clears the loaded state and the name, price and amount views.
 */
package com.android.dazhihui.trade;

import android.text.Editable;
import android.text.TextWatcher;

class WarrantCodeTextWatcher implements TextWatcher {
    final Warrant warrant;

    WarrantCodeTextWatcher(Warrant warrant) {
        this.warrant = warrant;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A complete six-character code triggers the lookup; anything else clears the shown info
        if (s.length() == 6) {
            // The code is stored before loadWarrantInfo is called, so the field holds the current
            // text.
            this.warrant.codeText = s.toString();
            this.warrant.loadWarrantInfo();
            return;
        }
        // Any length change away from six clears the info: going from six to five characters, or
        // pasting seven, leaves infoLoaded false and the views empty.
        this.warrant.warrantInfo = null;
        this.warrant.infoLoaded = false;
        this.warrant.nameView.setText("");
        this.warrant.priceView.setText("");
        this.warrant.amountView.setText("");
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}

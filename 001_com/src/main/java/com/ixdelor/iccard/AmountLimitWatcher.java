/*
 * Stops the amount field from taking a value that, added to the activity's balance, goes over
 * 1000. onTextChanged parses the new text and records in valid and trimIndex whether to cut it.
 * afterTextChanged then deletes from trimIndex to the end, so it relies on onTextChanged having
 * run first for the same edit.
 */
package com.ixdelor.iccard;

import android.text.Editable;
import android.text.TextWatcher;
import com.ixdelor.R;

final class AmountLimitWatcher implements TextWatcher {

  final ICCard_Cash_Load_Activity activity;
  boolean valid;
  int trimIndex;

  AmountLimitWatcher(final ICCard_Cash_Load_Activity activity) {
    this.activity = activity;
    this.valid = true;
    this.trimIndex = 0;
  }

  public final void afterTextChanged(final Editable text) {
    int length;

    length = text.toString().length();

    if (!this.valid) {
      text.delete(this.trimIndex, length);
      return;
    }
  }

  public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
  }

  public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    String amount;
    double balance;
    double parsed;

    amount = s.toString();

    if (amount.equals("")) {
      return;
    }

    try {
      parsed = Double.parseDouble(amount);
    } catch (NumberFormatException e) {
      // Partial input such as "." is not a number yet; let the user keep typing.
      this.valid = true;
      return;
    }

    balance = this.activity.balance;
    // Exactly 1000 is allowed. For example, balance 990.5 plus typed "10" gives 1000.5, so
    // trimIndex becomes 1 and afterTextChanged leaves "1".
    if (parsed + balance > 1000.0D) {
      ICCard_Cash_Load_Activity.showErrorDialog(this.activity.getString(R.string.cash_load_amount_limit_info));
      this.trimIndex = amount.length() - 1;
      this.valid = false;

      return;
    }

    this.valid = true;
  }
}

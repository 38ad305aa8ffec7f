/*
 * Limits the amount field to two digits after the decimal point by trimming inserted text. A null
 * return keeps the input as typed.
 */
package com.ixdelor.iccard;

import android.text.InputFilter;
import android.text.Spanned;

final class DecimalInputFilter implements InputFilter {

  final ICCard_Cash_Load_Activity activity;

  DecimalInputFilter(final ICCard_Cash_Load_Activity activity) {
    this.activity = activity;
  }

  public final CharSequence filter(final CharSequence subsequence, final int start,
      final int end, final Spanned text, final int dstart, final int dend) {

    CharSequence sequence = null;
    int digit;
    if ("".equals(subsequence.toString()))
      return sequence;

    String[] input = text.toString().split("\\.");

    // With no point, or nothing after it ("12." splits to one element), any input passes.
    if (input.length <= 1) {
      return sequence;
    }

    // For existing "12.34", digit is 1, so a typed "5" becomes the empty subSequence(0, 0); for
    // "12.3", digit is 0.
    digit = input[1].length() + 1 - 2;
    if (digit > 0) {
      return subsequence.subSequence( start, end - digit);
    }

    return sequence;
  }
}

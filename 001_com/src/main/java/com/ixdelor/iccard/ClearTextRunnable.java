/*
 * Empties the activity's password field; as a Runnable it can be posted to the UI thread, where
 * views are changed.
 */
package com.ixdelor.iccard;

final class ClearTextRunnable implements Runnable {

  final ICCard_Cash_Load_Activity activity;

  ClearTextRunnable(final ICCard_Cash_Load_Activity activity) {
    this.activity = activity;
  }

  public final void run() {
    this.activity.passwordInput.setText("");
  }
}

/*
 * Opens passwordEncoder's keypad for the given field. SubmitTask posts it to the UI thread once
 * keypad data loaded without loadFailed set.
 */
package com.ixdelor.iccard;

import android.widget.EditText;

final class SubmitRunnable implements Runnable {

  private final EditText inputEdit;
  final SubmitTask parent;

  SubmitRunnable(final SubmitTask parent, final EditText inputEdit) {
    this.parent = parent;
    this.inputEdit = inputEdit;
  }

  public final void run() {
    this.parent.activity.passwordEncoder.showKeyPad(this.parent.activity, this.inputEdit);
  }
}

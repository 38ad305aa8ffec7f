/*
 * Shows the keypad failure message as a toast through LPToastUtil; SubmitTask posts it on the UI
 * thread when loading failed.
 */
package com.ixdelor.iccard;

import com.zalnolia.tools.utils.LPToastUtil;
import com.ixdelor.R;

final class ToastRunnable implements Runnable {

  final SubmitTask parent;

  ToastRunnable(final SubmitTask parent) {
    this.parent = parent;
  }

  public final void run() {
    LPToastUtil.getInstance().getToast(this.parent.activity.getString(R.string.keypad_failure),
        this.parent.activity);
  }
}

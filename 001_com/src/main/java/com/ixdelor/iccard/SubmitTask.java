/*
 * Loads keypad data for the password field as a WaitDialog task. run calls loadKeyPadData with the
 * session manager, and onSuccess then checks sessionManager.loadFailed. If the flag is clear, the
 * keypad opens through SubmitRunnable on the UI thread. Otherwise the flag and keyPadShowing are
 * reset and ToastRunnable reports the failure.
 */
package com.ixdelor.iccard;

import android.widget.EditText;

import com.ixdelor.common.AppContext;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.httpconnect.WaitDialog.Task;

final class SubmitTask extends Task {

  final ICCard_Cash_Load_Activity activity;
  private final EditText passwordEdit;

  SubmitTask(final ICCard_Cash_Load_Activity activity, final EditText passwordEdit) {
    super(0);
    this.activity = activity;
    this.passwordEdit = passwordEdit;
  }

  public void onFailure(final WaitDialog progressDialog) {
    super.onFailure(progressDialog);
  }

  public void onSuccess(final WaitDialog progressDialog) {
    AppContext appContext;
    super.onSuccess(progressDialog);
    if (!this.activity.sessionManager.loadFailed) {
      this.activity.runOnUiThread(new SubmitRunnable(this, this.passwordEdit));
      return;
    }

    // loadFailed is cleared so the toast shows once. Resetting keyPadShowing lets
    // FocusTouchListener try to open the keypad again on the next touch.
    this.activity.sessionManager.loadFailed = false;
    appContext = AppContext.getInstance();
    appContext.keyPadShowing = false;
    this.activity.runOnUiThread(new ToastRunnable(this));
  }

  public void run(final WaitDialog progressDialog) {
    this.activity.passwordEncoder.loadKeyPadData(this.activity.sessionManager);
  }
}

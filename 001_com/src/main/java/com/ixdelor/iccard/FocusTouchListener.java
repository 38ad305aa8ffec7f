package com.ixdelor.iccard;

import android.view.MotionEvent;
import android.view.View;

import com.ixdelor.common.AppContext;

final class FocusTouchListener implements View.OnTouchListener {

  final ICCard_Cash_Load_Activity activity;

  FocusTouchListener(final ICCard_Cash_Load_Activity activity) {
    this.activity = activity;
  }

  /**
   * Every touch is consumed, so the field gets no default touch handling. Only a press (action 0)
   * opens the keypad, and only while keyPadShowing is unset.
   */
  public final boolean onTouch(final View view, final MotionEvent event) {
    AppContext appContext;
    if ((event.getAction() == MotionEvent.ACTION_DOWN) && (!(AppContext.getInstance().keyPadShowing))) {
      appContext = AppContext.getInstance();
      appContext.keyPadShowing = true;

      // No new request starts while progressDialog2 is showing. The field is cleared so a fresh
      // password is typed.
      if ((this.activity.progressDialog2 == null) || (!this.activity.progressDialog2.isShowing())) {
        AppContext.cachedSelectData = null;
        this.activity.passwordInput.setText("");
        this.activity.requestPassword(this.activity.passwordInput);
      }
    }

    return true;
  }
}

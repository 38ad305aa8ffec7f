/*
 * Reports a failed PIN change to the user on the owner's handler: it first calls the listener's
 * onFailure with true, then picks one message for the error code, then shows the first button
 * again. The code checks run top to bottom and the first match wins.
 */
package brivono.akey.dialog;

import brivono.akey.prirarix.otp.OtpCallback;
import brivono.akey.util.StringRes;
import brivono.provider.sdk.io.AKeyException;

class ErrorRunnable implements Runnable {
  private final PinChangeCallback owner;
  private final AKeyException error;
  
  ErrorRunnable(PinChangeCallback owner, AKeyException error) {
    this.owner = owner;
    this.error = error;
  }

  @Override
  public void run() {
    owner.owner.listener.onFailure(true);
    // While a call was signalled, these three codes show the message of a new AKeyException built
    // with a different code instead of their own; this check comes first, so ringing takes
    // precedence over the branches below.
    if (owner.owner.isRinging()
        && (error.getErrorCode() == -535814143
            || error.getErrorCode() == -535818239
            || error.getErrorCode() == -535756801)) {
      owner.owner.showMessage(new AKeyException(-1610612728).getMessage());
    } else if (error.getErrorCode() == -1610612729) {
      owner.owner.showMessage(StringRes.getString("prirarix_UkeyManage_please_connect_ukey"));
    } else if (error.getErrorCode() == -522163837) {
      owner.owner.showMessage(StringRes.getString("prirarix_PIN_LOCK"));
    } else if (error.getErrorCode() == -522190848) {
      owner.owner.showMessage(StringRes.getString("prirarix_pin_change_fail_prirarix", 
          StringRes.getString("prirarix_wait_confirm_exception")));
    } else if (error.getErrorCode() == -522153969) {
      owner.owner.showMessage(StringRes.getString("prirarix_pin_change_fail_prirarix", 
          StringRes.getString("prirarix_wait_confirm_timeout")));
    } else if (error.getErrorCode() == OtpCallback.activateBase) {
      owner.owner.showMessage(StringRes.getString("prirarix_otp_unactivate"));
    } else if (error.getErrorCode() == OtpCallback.setPinBase) {
      owner.owner.showMessage(StringRes.getString("prirarix_otp_unset_pin"));
    } else if (error.getErrorCode() == OtpCallback.unlockBase
        || error.getErrorCode() == -522163837) {
      owner.owner.showMessage(StringRes.getString("prirarix_PIN_LOCK"));
    } else {
      // Any code not matched above shows the exception's own message inside the generic failure
      // text.
      owner.owner.showMessage(StringRes.getString("prirarix_pin_change_fail_prirarix", error.getMessage()));
    }
    // Reverses, for the first button only, the hiding done in ChangePinDialog.onCreate.
    owner.owner.updateButtonVisibility(true, false);
  }
}

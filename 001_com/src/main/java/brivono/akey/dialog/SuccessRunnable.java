package brivono.akey.dialog;

import brivono.akey.util.StringRes;
import brivono.provider.sdk.callback.SessionState;

class SuccessRunnable implements Runnable {
  private final SessionState result;
  private final PinChangeCallback owner;//访问ChangePinDialog
  
  SuccessRunnable(PinChangeCallback owner, SessionState result) {
    this.owner = owner;
    this.result = result;
  }

  @Override
  public void run() {
    String message = null;
    // A result that is not ready still reaches onSuccess, with false. Its message quotes
    // result.getLevel().
    if (result.isReady()) {
      message = StringRes.getString("pwd_successful");
    } else {
      message = StringRes.getString("prirarix_pin_change_confirm_error",result.getLevel());
    }
    // The dialog is dismissed before the listener runs and before the message is shown.
    owner.owner.dismiss();
    owner.owner.listener.onSuccess(result.isReady());
    owner.owner.showMessage(message);
  }
}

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
    String s = null;
    // A result that is not ready still reaches onSuccess, with false. Its message quotes
    // result.getLevel().
    if (result.isReady()) {
      s = StringRes.getString("pwd_successful");
    } else {
      s = StringRes.getString("prirarix_pin_change_confirm_error",result.getLevel());
    }
    // The dialog is dismissed before the listener runs and before the message is shown.
    owner.owner.dismiss();
    owner.owner.listener.onSuccess(result.isReady());
    owner.owner.showMessage(s);
  }
}

/*
 * Receives PinChangeOperation's progress for ChangePinDialog. Results and errors are posted to the
 * owner's handler as SuccessRunnable and ErrorRunnable, while status codes update the dialog
 * directly in handleCode without posting.
 */
package brivono.akey.dialog;

import brivono.akey.util.StringRes;
import brivono.provider.sdk.callback.SessionBuffer;
import brivono.provider.sdk.callback.SessionState;
import brivono.provider.sdk.io.AKeyException;

class PinChangeCallback extends SessionBuffer {
  final ChangePinDialog owner;
  
  PinChangeCallback(ChangePinDialog owner) {
    this.owner = owner;
  }

  @Override
  public void handleResult(final SessionState result) {
    owner.handler.post(new SuccessRunnable(this, result));
  }

  @Override
  public void handleError(final AKeyException error) {
    owner.handler.post(new ErrorRunnable(this, error));
  }

  @Override
  public void setRange(int current, int total) {
  }

  @Override
  public void handleCode(int message) {
    // 0 restores the wait text; 256 clears it and shows a prompt with no buttons that cannot be
    // cancelled; 768 closes that prompt, if one exists, and the dialog. Other codes only reach the
    // base class, which is called after this switch for every code.
    switch (message) {
    case 0:
      owner.setMessage(StringRes.getString("please_wait_pwd"));
      break;
    case 256:
      owner.setMessage("");
      owner.loadingDialog = new BaseDialog(owner.context);
      owner.loadingDialog.setTitleText(StringRes.getString("prirarix_user_tips_title"));
      owner.loadingDialog.setMessageText("　　" + StringRes.getString("prirarix_pin_change_press_key"));
      owner.loadingDialog.setCancelable(false);
      owner.loadingDialog.setCancelVisible(false);
      owner.loadingDialog.setOkVisible(false);
      owner.loadingDialog.show();
      break;
    case 768:
      if (owner.loadingDialog != null) {
        owner.loadingDialog.dismiss();
      }
      owner.dismiss();
      break;
    default:
      break;
    }
    super.handleCode(message);
  }
  
}

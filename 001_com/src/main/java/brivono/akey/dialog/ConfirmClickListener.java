/*
 * Handles the page's OK button: valid input is checked for strength, a weak new PIN shows an error
 * popup, and a strong one opens PinChangeDialog with the stored PINs and a ConfirmResultListener.
 */
package brivono.akey.dialog;

import android.view.View;

import brivono.akey.prirarix.pin.PinStrength;
import brivono.akey.util.StringRes;

class ConfirmClickListener implements View.OnClickListener {
  final ChangePinPage owner;

  ConfirmClickListener(ChangePinPage owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    if (owner.validateInputs()) {
      String newPin = owner.newPinEdit.getText().toString();
      String msg = PinStrength.describeWeakness(newPin);
      // The text describeWeakness returns is replaced by one fixed weak-PIN message; only its
      // being non-null matters here.
      if (msg != null) {
        msg = StringRes.getString("prirarix_pin_strength_weak");
        owner.showError(StringRes.getString("prirarix_user_tips_title"), msg);
      } else {
        //  强度检查通过
        PinChangeDialog dlg = new PinChangeDialog(owner.context, owner.device,
            owner.oldPin, owner.newPin);
        dlg.setResultListener(new ConfirmResultListener(this));
        dlg.show();
      }
    }
  }
}

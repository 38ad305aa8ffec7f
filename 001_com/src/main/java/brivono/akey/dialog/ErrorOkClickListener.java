/*
 * OK handler of the page's error popup: dismisses that popup and empties all three PIN fields.
 */
package brivono.akey.dialog;

import android.view.View;

class ErrorOkClickListener implements View.OnClickListener {
  private final ChangePinPage owner;

  ErrorOkClickListener(ChangePinPage owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.errorDialog.dismiss();
    owner.clearInputs();
  }
}

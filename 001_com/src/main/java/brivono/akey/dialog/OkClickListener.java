/*
 * OK handler for the page's tip popup; it dismisses whichever tip showTip created last.
 */
package brivono.akey.dialog;

import android.view.View;

class OkClickListener implements View.OnClickListener {
  private final ChangePinPage owner;

  OkClickListener(ChangePinPage owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.tipDialog.dismiss();
  }
}

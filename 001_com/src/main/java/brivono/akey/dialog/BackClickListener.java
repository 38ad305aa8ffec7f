/*
 * Back button handler for ChangePinPage: a click dismisses the page at once.
 */
package brivono.akey.dialog;

import android.view.View;

class BackClickListener implements View.OnClickListener {
  private final ChangePinPage owner;

  BackClickListener(ChangePinPage owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.dismiss();
  }
}

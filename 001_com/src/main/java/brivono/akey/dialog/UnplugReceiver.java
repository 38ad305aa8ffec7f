/*
 * On the unplug broadcast, empties all PIN fields, calls clearState and dismisses any open tip or
 * error popup on the page.
 */
package brivono.akey.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UnplugReceiver extends BroadcastReceiver {
  private final ChangePinPage owner;

  UnplugReceiver(ChangePinPage owner) {
    this.owner = owner;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    owner.clearInputs();
    owner.clearState();
    owner.dismissTip();
    owner.dismissError();
  }
}

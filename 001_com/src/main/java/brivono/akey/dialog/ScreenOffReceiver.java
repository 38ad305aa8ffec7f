/*
 * Calls the page's clearState on every screen-off broadcast while registered between
 * ChangePinPage's onStart and onStop.
 */
package brivono.akey.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenOffReceiver extends BroadcastReceiver {
  private final ChangePinPage owner;
  
  ScreenOffReceiver(ChangePinPage owner) {
    this.owner = owner;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    owner.clearState();
  }
}

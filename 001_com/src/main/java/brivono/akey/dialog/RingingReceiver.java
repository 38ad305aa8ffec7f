/*
 * Marks the owning ChangePinDialog as ringing on any received broadcast; the flag stays set until
 * the dialog's next onCreate.
 */
package brivono.akey.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 电话拨入监听 */
class RingingReceiver extends BroadcastReceiver {
  private final ChangePinDialog owner;
  
  RingingReceiver(ChangePinDialog owner) {
    this.owner = owner;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    owner.ringing = true;
  }
}

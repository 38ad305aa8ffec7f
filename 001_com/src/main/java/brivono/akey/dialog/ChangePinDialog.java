/*
 * Runs a PIN change on the token once the device reports state 0, showing wait text while
 * PinChangeOperation works and hearing back through PinChangeCallback, which posts SuccessRunnable
 * or ErrorRunnable to the owner's handler. Those runnables read listener and isRinging, so
 * setResultListener must be called before the operation reports back. A receiver registered in
 * onCreate and removed in onStop sets ringing, which changes the error text for some codes.
 */
package brivono.akey.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import brivono.akey.prirarix.PinChangeOperation;
import brivono.akey.util.StringRes;
import brivono.provider.sdk.TokenDevice;

public class ChangePinDialog extends BaseUkeyDialog {
  private String oldPin;
  private String newPin;
  PinChangeListener listener;
  /** 广播接收器--电话 */
  private BroadcastReceiver ringingReceiver;
  /** 来电标示 */
  boolean ringing = false;
  /** 操作提示对话框 */
  protected BaseDialog loadingDialog;

  public ChangePinDialog(Context context, TokenDevice device, String oldPin, String newPin) {
    super(context, device);
    this.oldPin = oldPin;
    this.newPin = newPin;
  }

  @Override
  protected void onDeviceStateChanged(int message) {
    super.onDeviceStateChanged(message);
    // Only state 0 starts work, and each arrival of 0 starts a new PinChangeOperation; every other
    // state goes only to the base class.
    if (message == 0) {
      setMessage(StringRes.getString("please_wait_pwd"));
      new PinChangeOperation(context, ukeyManager, oldPin, newPin, new PinChangeCallback(this))
          .start();
    }
  }

  public void setResultListener(PinChangeListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onOkClicked() {
    dismiss();
    super.onOkClicked();
  }

  @Override
  protected void onCancelClicked() {
    // While connected, the dialog stays open showing the cancel message and only disconnects; when
    // not connected it closes at once.
    if (ukeyManager.isConnected()) {
      setMessage(StringRes.getString("please_wait_cancel"));
      ukeyManager.disconnect();
    } else {
      dismiss();
    }
    super.onCancelClicked();
  }

  protected boolean isRinging() {
    return ringing;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(StringRes.getString("change_pwd"));
    updateButtonVisibility(false, false);
    if (ringingReceiver == null) {
      ringingReceiver = new RingingReceiver(this);
    }
    if (ringingReceiver != null) {
      context.getApplicationContext().registerReceiver(ringingReceiver, 
          new IntentFilter("com.brivono.akey.CALL_STATE_RINGING"));
    }
    // Reset on each create so a ring seen during an earlier showing does not alter later error
    // messages.
    ringing = false;
  }

  @Override
  protected void onStop() {
    if (ringingReceiver != null) {
      try {
        // unregisterReceiver throws for a receiver that is not registered; that is swallowed, and
        // the field is cleared so the next onCreate builds a new one.
        context.getApplicationContext().unregisterReceiver(ringingReceiver);
      } catch (Exception e) {
      }
      ringingReceiver = null;
    }
    super.onStop();
  }
}

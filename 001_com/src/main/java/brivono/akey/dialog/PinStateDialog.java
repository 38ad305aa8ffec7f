/*
 * Checks the token PIN's state through a PinVerifyOperation, started when the base dialog reports
 * device state 0. The operation's callback updates the message and shows a key-press prompt, with
 * no buttons, when onKeyWait(true) arrives. It opens a ChangePinPage when asked to prompt for the
 * PIN, and shows either the result or a localized error. Each result or error message calls the
 * dialog's dismissCallback, if set, once that message is closed. A receiver registered in onCreate
 * and removed in onStop flags incoming calls, so communication errors during a call get their own
 * message.
 */
package brivono.akey.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import brivono.akey.prirarix.PinCallback;
import brivono.akey.prirarix.PinVerifyOperation;
import brivono.akey.prirarix.otp.OtpCallback;
import brivono.akey.util.StringRes;
import brivono.provider.sdk.TokenDevice;
import brivono.provider.sdk.callback.SessionState;
import brivono.provider.sdk.io.AKeyException;

/**
 *
 * @Description uKey密码状态对话框
 */
public class PinStateDialog extends BaseUkeyDialog {
	//按键确认提示框
	protected BaseDialog tipDialog;
	/**
	 * Set by onKeyWait and read by handleResult; a result is shown only while the last onKeyWait
	 * value was true.
	 */
	boolean ready;
	
	public PinStateDialog(Context context, TokenDevice device) {
		super(context, device);
	}
	
	/**
	 * Set true by the receiver below and reset in each onCreate.
	 */
	boolean callRinging = false;
	@Override
	protected void onDeviceStateChanged(int state) {
		super.onDeviceStateChanged(state);
		// A new operation starts on every report of state 0.
		if(state==0){
			setMessage(StringRes.getString("please_wait_check_pin_state"));
			PinVerifyOperation pinVerifyOperation = new PinVerifyOperation(context, ukeyManager,new PinCallback() {
				@Override
				public void handleCode(int state) {
					switch (state) {
					case 0:
						setMessage(StringRes.getString("please_wait_check_pin_state"));
						break;
					// Closes the key prompt, if one was shown, and then this dialog.
					case 768:
						if(tipDialog!=null)
							tipDialog.dismiss();
						dismiss();
						break;
					}
					super.handleCode(state);
				}

				@Override
				public void handleResult(final SessionState result) {
					// When ready is false the result is dropped: nothing is shown and
					// dismissCallback is not called from here.
					if(ready){
						handler.post(new Runnable() {
							@Override
							public void run() {
								String msg = result.isReady() ? StringRes.getString("pwd_successful") : StringRes.getString("prirarix_pin_change_confirm_error", result.getLevel());
								dismiss();
								// dismissCallback fires only when the message dialog closes, not
								// when this dialog is dismissed.
								showMessage(msg,new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										if(dismissCallback!=null)
											dismissCallback.onDismissed();
									}
								});
							}
						});
					}
				}

				@Override
				public void handleError(final AKeyException error) {
					handler.post(new Runnable() {
						public void run() {
							//来电时的通讯错误
							if(isCallRinging()&&(error.getErrorCode()==-535814143
									||error.getErrorCode()==-535818239
									||error.getErrorCode()==-535756801)){
								showMessage(new AKeyException(-1610612728).getMessage(),new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										if(dismissCallback!=null)
											dismissCallback.onDismissed();
									}
								});
							}else if(error.getErrorCode()==-1610612729){
								showMessage(StringRes.getString("prirarix_UkeyManage_please_connect_ukey"),new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										if(dismissCallback!=null)
											dismissCallback.onDismissed();
									}
								});
							}else if(error.getErrorCode()==OtpCallback.activateBase){
								showMessage(StringRes.getString("prirarix_otp_unactivate"),new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										if(dismissCallback!=null)
											dismissCallback.onDismissed();
									}
								});
							}else if(error.getErrorCode()==OtpCallback.setPinBase){
								showMessage(StringRes.getString("prirarix_otp_unset_pin"),new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										if(dismissCallback!=null)
											dismissCallback.onDismissed();
									}
								});
							}else if(error.getErrorCode()==OtpCallback.unlockBase||error.getErrorCode()==-522163837){
								showMessage(StringRes.getString("prirarix_PIN_LOCK"),new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										if(dismissCallback!=null)
											dismissCallback.onDismissed();
									}
								});
							}else{
								// Unlike the other branches, the exception's own message is shown
								// without a wrapper string.
								showMessage(error.getMessage(),new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										if(dismissCallback!=null)
											dismissCallback.onDismissed();
									}
								});
							}
						}
					});
				}

				// The ChangePinPage reuses the same ukeyManager and dismissCallback; this dialog
				// is not dismissed here.
				@Override
				public void onPinPrompt(boolean isPrompt) {
					if(isPrompt){
						ChangePinPage changePinPage = new ChangePinPage(context, ukeyManager);
						changePinPage.setDismissCallback(dismissCallback);
						changePinPage.show();
					}
				}

				@Override
				public void onKeyWait(boolean wait) {
					// ready is updated for both true and false, so onKeyWait(false) causes later
					// results to be dropped.
					ready = wait;
					if(wait){
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The message is cleared because the prompt, which has no buttons
								// and cannot be closed, stays up until code 768 dismisses it.
								setMessage("");
								tipDialog = new BaseDialog(context);
								tipDialog.setTitleText(StringRes.getString("prirarix_user_tips_title"));
								tipDialog.setMessageText(StringRes.getString("prirarix_pin_change_tips"));
								tipDialog.setCancelable(false);
								tipDialog.setButtonsVisible(false);
								tipDialog.setCloseable(false);
								tipDialog.show();
							}
						});
					}
				}
			});
			pinVerifyOperation.start();
		}
	}

	@Override
	protected void onOkClicked() {
		dismiss();
		super.onOkClicked();
	}

	@Override
	protected void onCancelClicked() {
		// While busy, cancel is requested and the dialog stays open; otherwise it closes at once.
		// The base handler runs in both cases.
		if(ukeyManager.isBusy()){
			setMessage(StringRes.getString("please_wait_cancel"));
			ukeyManager.cancel();
		}else{
			dismiss();
		}
		super.onCancelClicked();
	}

	protected boolean isCallRinging() {
		return callRinging;
	}
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(StringRes.getString("change_pwd"));
		// Buttons start hidden, and nothing in this file shows them again.
		updateButtonVisibility(false, false);
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					callRinging = true;
				}
			};
		}
		if (receiver != null)
			context.getApplicationContext().registerReceiver(receiver,new IntentFilter("com.brivono.akey.CALL_STATE_RINGING"));
		// Reset after registration, so only calls ringing while this dialog is created count.
		callRinging = false;
	}
	
	@Override
	protected void onStop() {
		if (receiver != null){
			try {
				// Failures to unregister are ignored and receiver is cleared, so the next onCreate
				// builds and registers a new receiver.
				context.getApplicationContext().unregisterReceiver(receiver);
			} catch (Exception e) {
			}
			receiver = null;
		}
		super.onStop();
	}
}

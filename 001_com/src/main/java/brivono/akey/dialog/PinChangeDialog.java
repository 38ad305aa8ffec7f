/*
 * Changes the token PIN using an old and a new password given up front. When the base dialog
 * reports device state 0, it starts a PinChangeOperation whose callback drives the UI. Progress
 * codes update the message or show a prompt the user cannot close. The result is passed to the
 * listener and shown, and errors are mapped to localized messages. A broadcast receiver registered
 * in onCreate and removed in onStop flags an incoming call, so communication errors during a call
 * get their own message.
 */
package brivono.akey.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import brivono.akey.prirarix.PinChangeOperation;
import brivono.akey.prirarix.otp.OtpCallback;
import brivono.akey.util.StringRes;
import brivono.provider.sdk.TokenDevice;
import brivono.provider.sdk.callback.SessionBuffer;
import brivono.provider.sdk.callback.SessionState;
import brivono.provider.sdk.io.AKeyException;

/**
 * 修改密码弹出框
 */
public class PinChangeDialog extends BaseUkeyDialog {
	
	//修改密码回调
	PinChangeListener listener;
	//按键确认提示框
	protected BaseDialog tipDialog;
	//来电广播接收器
	private BroadcastReceiver receiver;
	//判断是否有来电广播
	boolean callRinging = false;
	//旧密码
	private String oldPwd;
	//新密码
	private String newPwd;

	/**
	 * The passwords are only stored here and handed to the operation once the device reaches state
	 * 0.
	 */
	public PinChangeDialog(Context context,TokenDevice device,String oldPwd,String newPwd) {
		super(context, device);
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
	}
	
	/** UKey状态发生变化**/
	@Override
	protected void onDeviceStateChanged(int state) {
		super.onDeviceStateChanged(state);
		// A new operation starts each time state 0 is reported; other states only go to the base
		// handler.
		if(state==0){
			setMessage(StringRes.getString("please_wait_pwd"));
			
			PinChangeOperation pinChangeOperation = new PinChangeOperation(context, ukeyManager,oldPwd,newPwd,new SessionBuffer() {
				@Override
				public void handleCode(int state) {
					switch (state) {
					case 0:
						setMessage(StringRes.getString("please_wait_pwd"));
						break;
					// The prompt has no buttons and is neither cancelable nor closable, so in this
					// file only the code 768 branch dismisses it.
					case 256:
						setMessage("");
						tipDialog = new BaseDialog(context);
						tipDialog.setTitleText(StringRes.getString("prirarix_user_tips_title"));
						tipDialog.setMessageText("　　"+StringRes.getString("prirarix_pin_change_press_key"));
						tipDialog.setCancelable(false);
						tipDialog.setButtonsVisible(false);
						tipDialog.setCloseable(false);
						tipDialog.show();
						break;
					// tipDialog is still null if code 256 never arrived, hence the check.
					case 768:
						if(tipDialog!=null)
							tipDialog.dismiss();
						dismiss();
						break;
					}
					// Every code, handled or not, is also passed to the base implementation.
					super.handleCode(state);
				}

				@Override
				public void setRange(int current, int total) {
				}

				@Override
				public void handleResult(final SessionState result) {
					// UI work is posted to the dialog's handler. listener is called without a null
					// check, so setResultListener must be called before the operation reports.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// On failure the message includes result.getLevel().
							String msg = result.isReady() ? StringRes.getString("pwd_successful")
									: StringRes.getString("prirarix_pin_change_confirm_error", result.getLevel());
							dismiss();
							listener.onResult(result.isReady());
							showMessage(msg);
						}
					});
				}

				@Override
				public void handleError(final AKeyException error) {
					handler.post(new Runnable() {
						public void run() {
							// onBusy(true) reaches the listener before any error message is
							// chosen, again without a null check.
							listener.onBusy(true);
							//来电时的通讯错误
							if(isCallRinging()&&(error.getErrorCode()==-535814143
									||error.getErrorCode()==-535818239
									||error.getErrorCode()==-535756801)){
								showMessage(new AKeyException(-1610612728).getMessage());
							}else if(error.getErrorCode()==-1610612729){
								showMessage(StringRes.getString("prirarix_UkeyManage_please_connect_ukey"));
							}else if(error.getErrorCode()==-522163837){
								showMessage(StringRes.getString("prirarix_PIN_LOCK"));
							}else if(error.getErrorCode()==-522190848){
								showMessage(StringRes.getString("prirarix_pin_change_fail_prirarix", StringRes.getString("prirarix_wait_confirm_exception")));
							}else if(error.getErrorCode()==-522153969){
								showMessage(StringRes.getString("prirarix_pin_change_fail_prirarix", StringRes.getString("prirarix_wait_confirm_timeout")));
							}else if(error.getErrorCode()==OtpCallback.activateBase){
								showMessage(StringRes.getString("prirarix_otp_unactivate"));
							}else if(error.getErrorCode()==OtpCallback.setPinBase){
								showMessage(StringRes.getString("prirarix_otp_unset_pin"));
							}else if(error.getErrorCode()==OtpCallback.unlockBase||error.getErrorCode()==-522163837){
								showMessage(StringRes.getString("prirarix_PIN_LOCK"));
							}else{
								// Unlisted codes show the exception's own message inside the
								// change-failed text.
								showMessage(StringRes.getString("prirarix_pin_change_fail_prirarix",error.getMessage()));
							}
							// Buttons are updated after every error, whichever message was shown.
							updateButtonVisibility(true, false);
						}
					});
				}
			});
			pinChangeOperation.start();
		}
	}
	
	public void setResultListener(PinChangeListener listener){
		this.listener = listener;
	}
	
	@Override
	protected void onOkClicked() {
		dismiss();
		super.onOkClicked();
	}
	
	@Override
	protected void onCancelClicked() {
		// While the operation is busy, cancel is requested and the dialog is not dismissed here;
		// otherwise it closes at once. The base handler runs in both cases.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Buttons start hidden until an error calls updateButtonVisibility(true, false).
		setTitle(StringRes.getString("change_pwd"));
		updateButtonVisibility(false, false);
		// A fresh receiver is built after each onStop, because onStop sets receiver to null.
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
		// Reset after registering, so only broadcasts received while this dialog is created count
		// as ringing.
		callRinging = false;
	}
	
	@Override
	protected void onStop() {
		if (receiver != null){
			try {
				// Exceptions from unregistering are ignored. receiver is cleared either way, so a
				// later onCreate registers a new one.
				context.getApplicationContext().unregisterReceiver(receiver);
			} catch (Exception e) {
			}
			receiver = null;
		}
		super.onStop();
	}
}

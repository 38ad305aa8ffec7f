package brivono.akey.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import brivono.akey.util.StringRes;
import brivono.provider.sdk.TokenDevice;
import brivono.provider.sdk.callback.ResultHandler;
import brivono.provider.sdk.io.AKeyException;

/**
 * dialog that runs a communication test against the token
 *
 */
public class CallTestDialog extends BaseUkeyDialog {
	
	/**
	 * Created once, registered on the application context in onCreate, unregistered and cleared in
	 * onStop.
	 */
	private BroadcastReceiver callReceiver;
	/**
	 * When true, test errors are not shown.
	 */
	boolean cancelled = false;
	/**
	 * Set by any ringing broadcast and reset at each onCreate.
	 */
	boolean ringing = false;
	CallTestDialog.SuccessCallback successCallback;
	public interface SuccessCallback{
		void onSuccess();
	}
	/**
	 * construct method
	 * @param context context Context
	 * @param token token 
	 */
	public CallTestDialog(Context context, TokenDevice token) {
		super(context, token);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(StringRes.getString("comm_test_control_title"));
		// hide the ok and cancel button in default 
		updateButtonVisibility(false, false);
		setCancelable(false);
		
		/**
		 * receiver for the ringing broadcast
		 */
		if(callReceiver == null){
			callReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					ringing = true;
				}
			};
		}
		
		/**
		 * register the ringing receiver
		 */
		if(callReceiver !=null){
			context.getApplicationContext().registerReceiver(callReceiver, new IntentFilter("com.brivono.akey.CALL_STATE_RINGING"));
		}
		// Reset after registering so only rings during this dialog count.
		ringing = false;
	}
	@Override
	protected void onDeviceStateChanged(int state) {
		// 0: start the test; 1: disconnect, or ask for the key if not connected
		switch(state){
		case 0:
			showMessage(StringRes.getString("comm_testing"));
			ukeyManager.test(new ResultHandler<Void>() {
				@Override
				public void handleCode(int sw1sw2) {
					// This status word closes the dialog with no message and no success callback.
					if(sw1sw2 == 0x0300){
						dismiss();
					}
				}
				@Override
				public void handleResult(Void data) {
					// hand the result to the UI thread
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (successCallback != null) {
								successCallback.onSuccess();
							}
						}
					});
				}
				@Override
				public void handleError(final AKeyException e) {
					// hand the error to the UI thread
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Every error shown below reports onDismissed to dismissCallback
							// once its message is closed.
							if (!cancelled) {
								// a ringing broadcast arrived during the test and the device failed with one of these codes
								if (isRinging() && (e.getErrorCode() == -535814143 
										|| e.getErrorCode() == -535818239 
										|| e.getErrorCode() == -535756801)) {
									// For these codes during a ring, the message of a fixed error
									// code replaces the device's own text.
									showMessage(new AKeyException(-1610612728).getMessage(), new OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											if(dismissCallback != null)
												dismissCallback.onDismissed();
										}
									});
								} else if (e.getErrorCode() == -1610612729) {
									showMessage(StringRes.getString("prirarix_UkeyManage_please_connect_ukey"), new OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											if(dismissCallback != null)
												dismissCallback.onDismissed();
										}
									});
								} else {
									showMessage(e.getMessage(), new OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											if (dismissCallback != null) {
											    dismissCallback.onDismissed();
											}
										}
									});
								}
							}
						}
					});
				}
			});
			break;
		case 1:
			// Connected: disconnect. Otherwise prompt for the key and dismiss at once; the prompt
			// still notifies dismissCallback.
			if(ukeyManager.isConnected()){
				ukeyManager.disconnect();
			}else{
				handler.post(new Runnable() {
					public void run() {
						showMessage(StringRes.getString("prirarix_UkeyManage_please_connect_ukey"), new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if(dismissCallback != null)
									dismissCallback.onDismissed();
							}
						});
						dismiss();
					}
				});
			}
			break;
		}
	}
	public void setResultListener(SuccessCallback listener){
		this.successCallback= listener;
	}
	@Override
	protected void onOkClicked() {
		// Dismisses before the base handler runs.
		dismiss();
		super.onOkClicked();
	}
	@Override
	protected void onCancelClicked() {
		// Disconnects only when connected; the base cancel handling runs either way.
		cancelled = true;
		if(ukeyManager.isConnected()){
			showMessage(StringRes.getString("please_wait_cancel"));
			ukeyManager.disconnect();
		}
		super.onCancelClicked();
	}
	/**
	 * return whether a ringing broadcast has been received since the dialog was created
	 * @return true, false 
	 */
	protected boolean isRinging(){
		return ringing;
	}
	@Override
	protected void onStop() {
		if(callReceiver != null){
			// unregisterReceiver throws if the receiver is not registered; it is swallowed so
			// super.onStop always runs.
			try {
				context.getApplicationContext().unregisterReceiver(callReceiver);
			} catch (Exception e) {
			}
			// Cleared so a later onCreate registers a fresh receiver.
			callReceiver = null;
		}
		super.onStop();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}

/*
 * Base for dialogs that work with a token device: while the dialog is alive it listens for
 * connection changes and routes each one to onDeviceStateChanged, which subclasses extend after
 * calling super. Messages go into one static BaseDialog shared by every instance of every
 * subclass; it is built or updated inside a runnable posted to the handler field and reused while
 * it exists. The listener is added in onCreate and removed in onStop, so state callbacks arrive
 * only between those two calls.
 */
package brivono.akey.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import brivono.akey.util.StringRes;
import brivono.provider.sdk.TokenDevice;
import brivono.provider.sdk.io.OnDeviceConnectionListener;

/**
 * Base class for all dialog which need Ukey connection.
 * 
 */
public abstract class BaseUkeyDialog extends ProgressMessageDialog {

	/**
	 * Static, so one message dialog is shared by all instances; dismissProgress clears it so the
	 * next showMessage builds a new one.
	 */
	static BaseDialog progressDialog;
	protected static final int STATE_IDLE = 0, STATE_CONNECTED = 1;
	protected TokenDevice ukeyManager;
	/**
	 * Told when the flow this dialog started has ended and its last message is closed.
	 */
	protected DismissCallback dismissCallback;
	/**
	 * One listener per dialog, forwarding changes to this dialog's onDeviceStateChanged.
	 */
	OnDeviceConnectionListener connectionListener = new ConnectionListener(this);
	ProgressMessageDialog owner;
	private Runnable pendingTask;
	public BaseUkeyDialog(Context context, TokenDevice ukeyManager) {
		super(context);
		this.ukeyManager = ukeyManager;
	}

	public BaseUkeyDialog(Context context, TokenDevice ukeyManager, int theme) {
		super(context, theme);
		this.ukeyManager = ukeyManager;
	}

	public void setDismissCallback(DismissCallback dismissCallback) {
		this.dismissCallback = dismissCallback;
	}

	protected void dismissProgress(){
		if(progressDialog!=null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * On STATE_CONNECTED, a device that reports connected is disconnected. Otherwise a task is
	 * posted that shows the please-connect message, closes this dialog and fires dismissCallback
	 * once the user closes the message. Other states do nothing here.
	 */
	protected void onDeviceStateChanged(int newState){
		switch(newState){
		case STATE_CONNECTED:
			if(ukeyManager.isConnected()){
				ukeyManager.disconnect();
			}else{
				pendingTask = new Runnable() {
					public void run() {
						showMessage(StringRes.getString("prirarix_UkeyManage_please_connect_ukey"), new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								if(dismissCallback != null){
									dismissCallback.onDismissed();
								}
							}
						});
						// Runs right after showMessage has only posted its own runnable, so this
						// dialog closes first and the message appears afterwards in the shared
						// static dialog.
						dismiss();
					}
				};
				handler.post(pendingTask);
			}
			break;
		}
	}
	
	
	protected void showMessage(final String errorMsg){
		showMessage(errorMsg, null);
	}
	/**
	 * Safe to call from any thread because the work is posted. The dialog is made non-cancelable
	 * so only OK closes it, and the listener is then called with a null DialogInterface.
	 */
	public void showMessage(final String errorMsg,final OnDismissListener listener){
		handler.post(new Runnable() {
			@Override
			public void run() {
				System.out.println("errorMsg "+errorMsg);
				if(progressDialog == null){
					progressDialog = new BaseDialog(context);
				}
				progressDialog.setCancelable(false);
				progressDialog.setTitleText(StringRes.getString("prirarix_user_tips_title"));
				progressDialog.setMessageText(errorMsg);
				progressDialog.setButtonText(StringRes.getString("prirarix_ok"));
				View.OnClickListener okClickListener = new View.OnClickListener(){
						public void onClick(View v) {
							// Skips the listener if dismissProgress already cleared the static
							// dialog before the click.
							if(progressDialog!=null){
								progressDialog.dismiss();
								if(listener != null){
									listener.onDismiss(null);
								}
							}
							
						}
					};
				progressDialog.setOnOkClickListener(okClickListener);
				progressDialog.setButtonVisible(true);
				// Shown only if hidden, so a second message just replaces the text of the open
				// one.
				if(!progressDialog.isShowing())
					progressDialog.show();
			}
		});
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			ukeyManager.addConnectionListener(connectionListener);
	
	}
	protected void onStop() {
			ukeyManager.removeConnectionListener(connectionListener);
		super.onStop();
	}

}

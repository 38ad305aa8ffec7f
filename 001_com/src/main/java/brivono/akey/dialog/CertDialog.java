/*
 * Reads the certificates from the token device when a STATE_IDLE change arrives. The result goes
 * to a CertCallback if one is set, or else to the certificate list. Failures become messages whose
 * closing fires dismissCallback. Results and errors reach the UI through the handler or through
 * showMessage, which posts its own work. A broadcast receiver registered in onCreate sets a
 * ringing flag, and that flag changes the message for three error codes. The flag is reset at the
 * end of onCreate, and the receiver is unregistered in onStop.
 */
package brivono.akey.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

import brivono.akey.util.StringRes;
import brivono.provider.sdk.TokenDevice;
import brivono.provider.sdk.callback.ResultHandler;
import brivono.provider.sdk.io.AKeyException;

public class CertDialog extends BaseUkeyDialog {
	CertCallback certCallback;
	private BroadcastReceiver ringReceiver;
	boolean ringing = false;
	public CertDialog(final Context context, final TokenDevice ukeyManager) {
		super(context, ukeyManager);
	}
	/**
	 * Builds start date, the localized "to" string, then end date, each in yyyy/MM/dd form using
	 * the default locale and time zone.
	 */
	public String formatValidity(X509Certificate cert) {
		SimpleDateFormat t = new SimpleDateFormat("yyyy/MM/dd");
		return t.format(cert.getNotBefore()) + StringRes.getString("to") + t.format(cert.getNotAfter());
	}
	/**
	 * super runs first, so the base handles STATE_CONNECTED and only STATE_IDLE starts a load
	 * here.
	 */
	protected void onDeviceStateChanged(int newState){
		super.onDeviceStateChanged(newState);
		switch(newState){
		case STATE_IDLE:
			setMessage(StringRes.getString("please_wait_cert"));
			ukeyManager.loadCertificates(new ResultHandler<X509Certificate[]>() {
				public void handleCode(int code){
					// Only this code closes the dialog; any other code passed here is ignored.
					if(code == 768){
						dismiss();
					}
				}
				public void handleError(final AKeyException e) {
					// Error handling moves to the main looper. Every branch calls dismissCallback
					// once its message is dismissed.
					handler.post(new Runnable() {
						public void run() {
							// If a ringing broadcast arrived since onCreate, these three codes
							// show the message of a new AKeyException instead of the device's own
							// message.
							if(isRinging() && (e.getErrorCode() == -535814143||e.getErrorCode() == -535818239||
									e.getErrorCode() == -535756801)){
								showMessage(new AKeyException(-1610612728).getMessage(), new DialogInterface.OnDismissListener(){
									@Override
									public void onDismiss(DialogInterface dialog) {
										if(dismissCallback!=null){
											dismissCallback.onDismissed();
										} 
									}
								});
							}else{
								if( e.getErrorCode() == -1610612729){
									showMessage(StringRes.getString("prirarix_UkeyManage_please_connect_ukey"), new DialogInterface.OnDismissListener(){
										@Override
										public void onDismiss(DialogInterface dialog) {
											if(dismissCallback!=null){
												dismissCallback.onDismissed();
											} 
										}
									});
								}else if( e.getErrorCode() == -535814141){
									showMessage(StringRes.getString("prirarix_CertInfo_status_no_certificate"), new DialogInterface.OnDismissListener(){
										@Override
										public void onDismiss(DialogInterface dialog) {
											if(dismissCallback!=null){
												dismissCallback.onDismissed();
											} 
										}
									});
								}else{
									showMessage(e.getMessage(), new DialogInterface.OnDismissListener(){
										@Override
										public void onDismiss(DialogInterface dialog) {
											if(dismissCallback!=null){
												dismissCallback.onDismissed();
											} 
										}
									});
								}
							}
						}
					});
				}
				@Override
				public void handleResult(final X509Certificate[] certs) {

					// With a callback set, the array goes to it on the main looper, empty or not,
					// and this dialog then closes.
					if(certCallback!=null){
						handler.post(new Runnable() {
							@Override
							public void run() {
								certCallback.onCertificatesLoaded(certs);
								dismiss();
							}
						});
					}else{
						// Without a callback, a non-empty array opens the certificate list with
						// dismissCallback passed along. This call is made directly rather than
						// posted, and an empty array shows the no-certificate message instead.
						if(certs.length > 0){
							AKeyDialogs.getInstance(context).showCertificateListWithCallback(context, certs, dismissCallback);
						}else{
							showMessage(
									StringRes.getString("prirarix_CertInfo_status_no_certificate"),new DialogInterface.OnDismissListener(){
										@Override
										public void onDismiss(DialogInterface dialog) {
											if(dismissCallback!=null){
												dismissCallback.onDismissed();
											}
										}

									});
						}
					}
				}
			});
			break;
		}
	}
	public void setCertCallback(CertCallback certCallback) {
		this.certCallback = certCallback;
	}
	/**
	 * Closes this dialog before the parent's OK handling runs.
	 */
	protected void onOkClicked() {
			dismiss();
		super.onOkClicked();
	}
	/**
	 * When connected, it shows a cancelling message and disconnects, leaving the dialog open. When
	 * not connected, it just closes.
	 */
	protected void onCancelClicked() {
		if(ukeyManager.isConnected()){
			setMessage(StringRes.getString("please_wait_cancel"));
			ukeyManager.disconnect();
		}else{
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
		setTitle(StringRes.getString("certinfo_title"));
		// Both buttons stay hidden while certificates load.
		updateButtonVisibility(false, false);
		if(ringReceiver == null){
			ringReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Only records the broadcast; handleError reads the flag later.
					ringing = true;
				}
			};
		}
		if(ringReceiver!=null){
			// Registered on the application context, so onStop unregisters it there.
			context.getApplicationContext().registerReceiver(ringReceiver, new IntentFilter("com.brivono.akey.CALL_STATE_RINGING"));
		}
		// Reset after registering so each creation starts as not ringing.
		ringing = false;
	}
	protected void onStop() {
		if(ringReceiver!=null){
		
				// Unregister errors are swallowed and the field is cleared, so the next onCreate
				// creates and registers a new receiver.
				try{
					context.getApplicationContext().unregisterReceiver(ringReceiver);
				}catch(Exception ex){
				}
			
			ringReceiver = null;
		}
		super.onStop();
	}
}

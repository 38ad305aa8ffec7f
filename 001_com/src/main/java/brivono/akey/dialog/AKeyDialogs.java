/*
 * Keeps one shared token device and opens the SDK's dialogs on it. The first getInstance call
 * loads app metadata, creates the device and sets its mode. After that, every show method builds a
 * new dialog around that same device, attaches the given callback and shows it. Some methods
 * ignore their context argument and use the context stored by the latest getInstance call instead.
 */
package brivono.akey.dialog;

import android.content.Context;

import prirarix.mobile.usbkey.IMobile;

import java.security.cert.X509Certificate;

import brivono.akey.dialog.CallTestDialog.SuccessCallback;
import brivono.akey.dialog.widget.PinChangeDialog;
import brivono.akey.util.AppConfig2;
import brivono.akey.util.StringRes;
import brivono.provider.sdk.AKeyFactory;
import brivono.provider.sdk.TokenDevice;

public class AKeyDialogs {

	/**
	 * Replaced on every getInstance call, so dialogs shown on it are bound to the context from the
	 * most recent call, not the first.
	 */
	private static Context appContext;
	private static AKeyDialogs instance;//单例
	/**
	 * One device shared by every dialog opened from this instance; it is created once and never
	 * replaced.
	 */
	TokenDevice device;
	
	/**
	 * Metadata is loaded before the device is created. If setMode throws, the stack trace is
	 * printed and the instance is still built with that device.
	 */
	private AKeyDialogs(Context context){
		AppConfig2.loadMetaData(context);
		device = AKeyFactory.create(context);
		try {
			device.setMode(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The device is created only on the first call; later calls with another context just update
	 * appContext and return the same instance.
	 */
	public static AKeyDialogs getInstance(Context context){
		appContext = context;
		if(instance==null)
			instance = new AKeyDialogs(context);
		return instance;
	}
	
	static {
		// Runs once when the class loads, so language 0 is the default until setLanguage is
		// called.
		StringRes.setLanguage(0);
	}

	/**
	 * 设置提示信息语言环境。
	 */
	public static void setLanguage(int language){
		// Writes the shared StringRes field directly, so it affects the strings every dialog
		// fetches after this call.
		StringRes.language = language;
	}	
	
	
	public void showCertDialog(Context context,CertCallback callback){
		CertDialog certDialog = new CertDialog(context,device);
		certDialog.setCertCallback(callback);
		certDialog.show();
	}

	/**
	 * exp：弹框提示，进行验证密码的初始状态。
	 */
	public void showPinCheck(Context context,DismissCallback callback){
		PinStateDialog pinDialog = new PinStateDialog(context,device);
		pinDialog.setDismissCallback(callback);
		pinDialog.show();
	}
	
	/**
	 * 使用getInstance时传入的上下文显示对话框。
	 * @param callback  回调
	 */
	public void showPinInput(Context context,SuccessCallback callback){
		// The context argument is not used here.
		CallTestDialog callTestDialog = new CallTestDialog(AKeyDialogs.appContext,device);
		callTestDialog.setResultListener(callback);
		callTestDialog.show();
	}
	
	/**
	 * 使用getInstance时传入的上下文显示对话框。
	 * @param callback  回调
	 */
	public void showPinInputWithCallback(Context context,SuccessCallback c,DismissCallback callback){
		CallTestDialog callTestDialog = new CallTestDialog(AKeyDialogs.appContext,device);
		callTestDialog.setDismissCallback(callback);
		callTestDialog.setResultListener(c);
		callTestDialog.show();
	}
	
	/**
	 * exp：显示证书的信息列表。
	 */
	public void showCertificateList(Context context,X509Certificate[] cert){
		CertInfoDialog certInfoDialog = new CertInfoDialog(context,device,cert);
		certInfoDialog.show();
	}
	
	/**
	 * exp：显示证书的信息列表。
	 */
	public void showCertificateListWithCallback(Context context,X509Certificate[] cert,DismissCallback callback){
		CertInfoDialog certInfoDialog = new CertInfoDialog(context,device,cert);
		certInfoDialog.setDismissCallback(callback);
		certInfoDialog.show();
	}
	
	/**
	 *显示密钥工具箱。
	 */
	public void showKeytool(IMobile.OnKeytoolCloseListener listener){
		// Shown on appContext; the listener is handed straight to the keytool dialog.
		new UkeyManageDialog(AKeyDialogs.appContext, listener,device).show();
	}
	
	/**
	 *密码状态弹出框。
	 */
	public void showPinState(Context context){
		new PinStateDialog(context,device).show();
	}
	
	public void showChangePin(Context context,DismissCallback dismissCallback){
		CertDialog d =new CertDialog(context,device);
		d.setDismissCallback(dismissCallback);
		// Passes a null result listener; showChangeDialog does the same without a dismiss
		// callback.
		d.setResultListener(null);
		d.show();
	}
	
	public void showChangeDialog(Context context){
		CertDialog certDialog = new CertDialog(context,device);
		certDialog.setResultListener(null);
		certDialog.show();
	}
	
	public void showSecondaryDialog(Context context, DismissCallback dismissCallback){
		// This PinChangeDialog is the one imported from the widget package, built from the context
		// and the shared device only.
		PinChangeDialog pinChangeDialog = new PinChangeDialog(context, device);
		pinChangeDialog.setDismissCallback(dismissCallback);
		pinChangeDialog.show();
	}
	
	public void showSecondaryPrompt(Context context){
		new PinChangeDialog(context, device).show();
	}
}

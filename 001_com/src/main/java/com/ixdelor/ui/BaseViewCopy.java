/*
 * Base activity for the app's screens. In onCreate it picks a theme, from saved state or
 * ThemePrefs, before inflation. It registers itself as the static instance and in the
 * application's activity list, and applies the stored "snapshot" secure-window setting. onResume
 * restarts the activity when the preferred theme has changed, re-applies that setting, and opens
 * PushMessageActivity when a push is pending. handleResponseError turns a server error reply into
 * fields that showErrorDialog posts to the UI thread; a timeout can also reset the server
 * handshake state. onActivityResult reports a payment result, and exitSystem shuts the process
 * down.
 */
package com.ixdelor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.WindowManager;

import com.ixdelor.IxdelorApplication;
import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.ApkDownloader;
import com.ixdelor.download.ThemePrefs;
import com.zalnolia.tools.clienthello.ClientHello;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.ui.BaseView;
import com.zalnolia.tools.ui.WaitProgressDialog;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.NewOffLineDateCache;
import com.zalnolia.tools.utils.Utils;

public class BaseViewCopy extends BaseView
{
	/**
	 * Replaced in onCreate before setTheme and written to the saved state, so a recreated activity
	 * keeps the theme it was built with; onResume compares it with ThemePrefs to detect a change.
	 */
	public int theme = R.style.AppTheme_Default;
	public ApkDownloader contextHelper = null;
	protected ClientHello client;
	/**
	 * Stays null until the last step of onCreate; onResume and the timeout branch of
	 * handleResponseError use it, the latter casting it to Activity.
	 */
	public Context context = null; 
	private int themeIndex = 0;
	public WaitProgressDialog progressDialog = null;


	private static String defaultCode = "01";
	
	/**
	 * Overwritten by every onCreate, so it refers to the most recently created activity of this
	 * hierarchy.
	 */
	public static BaseViewCopy instance = null;
	
	public static BaseViewCopy getInstance(){
	    return instance;
	}
	/**
	 * 重置会话状态并提交前台任务
	 */
	protected final void resetSession( BaseViewCopy baseView ){
	    // Clears shared session state before queueing the reset task, which gets a
	    // ClientHelloTask for this activity.
	    AppContext.getInstance().sessionReset = true;
	    // With isBuildChannel false, onResume stops opening PushMessageActivity and
	    // PushMessageActivity.onNewIntent sends the user to the splash screen instead.
	    LPToastUtil.isBuildChannel = false;
	    NewOffLineDateCache.getInstance().resetCacheMap();
	    // common is assigned in onCreate, so this must run after onCreate has completed.
	    common
	    .waitDialog
	    .addFgTask(baseView, null, 0, 0, 0, new ClientHelloTask(this));
	}


	/**
	 * Parses an error response and shows the matching dialog.
	 * @param response
	 * the server response
	 */
	public final void handleResponseError(String response)
	{

		// Only replies containing "<error" are parsed as XML. Any other non-empty text is shown as
		// it is, and a null or empty reply shows no dialog.
		if ((response != null) && (response.indexOf("<error") != -1))
		{
			// Each attribute is read as the text after its prefix up to the next double quote; the
			// null checks below treat an absent attribute as null.
			String msg = Utils.getXMLResponseAttribute(response, "string=\"", 0, '"');
			errorMessage = "错误信息:"+msg;
			errorType = Utils.getXMLResponseAttribute(response, "type=\"", 0, '"');
			errorCode = Utils.getXMLResponseAttribute(response, "errorcode=\"", 0, '"');

			confirmText = Utils.getXMLResponseAttribute(response, " confirm=\"", 0, '"');

			reloginText = Utils.getXMLResponseAttribute(response, "relogin=\"", 0, '"');

			cancelText = Utils.getXMLResponseAttribute(response, "cancel=\"", 0, '"');

			this.confirmText = (this.confirmText != null) ? this.confirmText : getString(R.string.quit);

			this.reloginText = (this.reloginText != null) ? this.reloginText : getString(R.string.relogin);

			this.cancelText = (this.cancelText != null) ? this.cancelText : getString(R.string.cancel);

			// Example: errorcode="E7" and string="bad" give the message "错误码:E7\n错误信息:bad"; with
			// no errorcode the message is just "bad", without the 错误信息: prefix.
			this.errorCode = (this.errorCode != null ? "错误码:" + this.errorCode + "\n" : "");
			if (!(this.errorCode.equals("")))
				this.errorMessage = this.errorCode + this.errorMessage;
			else
				this.errorMessage = msg;

			if (this.errorType != null)
			{
				if (this.errorType.equals("timeout"))	//error type
				{
					// Runs only when no contract number is stored and a default server URI exists:
					// the app goes back to that URI and resets ClientHello's stored server state
					// and params_531, so the next session starts over.
					if (("".equals(PackageManagerAndroid.ANDROIDDB.get("CONTRACTNO_DB"))) && (!("".equalsIgnoreCase(AppContext.getInstance().defaultServerUri))))
					{	
						Utils.SERVER_URI = AppContext.getInstance().defaultServerUri;

						ClientHello.deleteServerRandom2((Activity) this.context);
						ClientHello.restoreServerCertificate(new byte[0], (Activity) this.context);
						Utils.params_531 = "";
						Utils.printOutToConsole("超时-----------------》 信息未迁移，重走完整流程");
					}

					// "rebuild" is reset on every timeout, whether or not the server state was
					// reset above.
					PackageManagerAndroid.ANDROIDDB.save("rebuild", "");
					showErrorDialog("timeout");
				}
				else
					showErrorDialog("normal");

			}
			else
				showErrorDialog("normal");
		}
		else if ((response != null) && (!("".equals(response))))
		{
			if (response.contains(".NullPoi"))
			{
				this.errorMessage = Utils.getConfigStringFormAsset(Utils.getActivity(), "httpError");

			}
			else
			{
				this.errorMessage = response;
			}

			showErrorDialog("normal");
		}
	}

	private String errorType;

	private String errorCode;

	private String errorMessage;

	private String confirmText;

	private String reloginText;

	private String cancelText;

	static String lastValue = null;

	/**
	 * "normal" adds one quit button; "timeout" makes the dialog non-cancelable with exit and
	 * relogin buttons. Any other value gets no buttons. Showing goes through runOnUiThread, so
	 * callers may be on any thread.
	 */
	private void showErrorDialog(String dialogType)
	{
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.alert)).setMessage(errorMessage);

		if (dialogType.equals("normal"))
		{
			builder.setPositiveButton(R.string.quit, new DismissDialogListener(this));
		}
		else if (dialogType.equals("timeout"))
		{
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.exit, new ExitDialogListener(this))
				.setNegativeButton(R.string.relogin, new CancelAndRetryListener(this));

		}
		runOnUiThread(new ShowDialogRunnable(this, builder));
	}

	AlertDialog alertDialog;

	AppContext common;

	/**
	 * "yes" sets FLAG_SECURE, which keeps the window out of screenshots and recent-task previews;
	 * any other value clears it. A null argument throws.
	 */
	public final void setSecureFlag(String securityLevel)
	{
		if (securityLevel.equals("yes"))
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

	}

	/**
	 * Order matters: the activities are finished and the application is told to exit before the
	 * service is stopped. System.exit(0) then ends the process, so nothing after it runs.
	 */
	@Override
	public void exitSystem()
	{
		finishAppAnti();
		IxdelorApplication.getInstance2().exitApp();

		Intent mIntent = new Intent();
		// The action is the Java package name of the runtime class, for example "com.ixdelor.ui"
		// for the activities in this package.
		mIntent.setAction(this.getClass().getPackage().getName());
		mIntent.setPackage(getPackageName());
		stopService(mIntent);
		System.exit(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with extras are handled. pay_result values success, fail and cancel are
		// matched ignoring case; any other non-null value still shows the dialog, with an empty
		// message.
		if(data == null || data.getExtras() == null) return;
		String msg = "";
		String result = data.getExtras().getString("pay_result");

		if(result != null){
			if( result.equalsIgnoreCase("success") ){
				msg = "支付成功！";
			} else if( result.equalsIgnoreCase("fail") ){
				msg = "支付失败！";
			} else if( result.equalsIgnoreCase("cancel") ){
				msg = "用户取消了支付";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);    
			builder.setTitle("支付结果通知");    
			builder.setMessage(msg);    

			builder.setInverseBackgroundForced(true);    
			builder.setNegativeButton("确定", new NoOpClickListener2(this));    
			builder.create().show();    
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{


		// The theme must be chosen and set before super.onCreate and any layout inflation, or the
		// views would be built with the old theme.
		if (savedInstanceState == null)
		{
			theme = ThemePrefs.getTheme(this);
		}
		else
		{
			theme = savedInstanceState.getInt("theme");
		}

		BaseViewCopy.instance = this;
		setTheme(theme);
		super.onCreate(savedInstanceState);
		common = AppContext.getInstance();
		// This list is what IxdelorApplication.exitApp and removeActivity act on.
		IxdelorApplication.getInstance2().addActivity(this);

		// A failure while applying the secure flag is ignored here, whereas onResume prints it.
		try
		{
			this.loadSnapshot();
		}
		catch (Exception e)
		{}
		context = this;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Example: the theme is changed on another screen and the user comes back. The values
		// differ, restartActivity recreates the activity, and the new instance has no saved state,
		// so it reads the new ThemePrefs value. The rest of this method still runs on the
		// finishing instance.
		if (theme != ThemePrefs.getTheme(this))
		{
			this.restartActivity();
		}

		try
		{
			this.loadSnapshot();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// pendingPushMessage is set by SplashScreenActivity.goToHome. It is cleared before
		// starting, so only one resume acts on it.
		if (LPToastUtil.isBuildChannel && AppConfig2.pendingPushMessage)
		{
			AppConfig2.pendingPushMessage = false;
			Intent intent = new Intent(context, PushMessageActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * An empty stored value means no setting, and the window flag is left as it is.
	 */
	private final void loadSnapshot()
	{
		String snapshot = PackageManagerAndroid.ANDROIDDB.get("snapshot");
		if (!snapshot.equals(""))
			setSecureFlag(snapshot);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		outState.putInt("theme", theme);
	}

	/**
	 * The same launch intent is reused, so its extras survive the restart; finish comes first, and
	 * NO_ANIMATION hides the swap.
	 */
	protected final void restartActivity()
	{

		Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		startActivity(intent);
	}

	public final Vibrator getVibrator()
	{
		return (Vibrator) getSystemService(this.VIBRATOR_SERVICE);
	}

	Runnable dismissRunnable = new DismissRunnable(this);

	/**
	 * AppConfig2.userId is filled by SplashScreenActivity.onCreate from CONTRACTNO_DB or
	 * BankUserCode_DB. Each call with a non-empty id starts a new thread.
	 */
	public final void pushMessageIfNeeded() {
		String userId = AppConfig2.userId;
		Utils.printOutToConsole("userId的值取到来判断是否进入消息推送步骤--------------"+userId);
		if (!("".equals(userId))) {
			Thread thread = new SleepThread(this);
			thread.start();
		}
	}

	Handler handler = new HomeRedirectHandler(this);

	public Handler uiHandler = new SnapshotHandler(this);
}

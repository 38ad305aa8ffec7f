/*
 * Embeds a WebView as a component whose start URL comes from the component's "url" property,
 * optionally rewritten with a saved city code or the device location, and exposes a JavaScript
 * bridge to the loaded page. initRealView must run first, because it stores the activity that
 * MyLPWebView's constructor uses to inflate its layout and to start the location lookup. The web
 * view client records each started page URL in currentUrl, and every bridge method compares that
 * URL with the configured one by scheme and host before acting. Pay and login requests are
 * encrypted, posted inside a wait-dialog task, decrypted and shown as a new page.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.location.LocationHelper;
import com.ixdelor.ui.EMPView;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.WaitProgressDialog;
import com.zalnolia.tools.utils.Utils;

import org.json.JSONException;

public class LPWebView extends Component {

	Activity mainAct = null;

	@Override
	public void initRealView(Activity act, final String contentXml) {
		// mainAct is set before the inner view is built because MyLPWebView.initView reads
		// view.mainAct for inflation and for the location callback.
		mainAct = act;
		realView_ = new MyLPWebView(this, act);
	}

	@Override
	public void mouldH() throws JSONException {
		super.mouldH();
	}

	/**
	 * One instance is registered per JavaScript name, and each method runs on the thread the
	 * WebView uses for bridge calls rather than on the UI thread, so UI work is posted through
	 * runOnUiThread.
	 */
	static class JavaScriptInterFaceUtils {
		final LPWebView view;
		String PAY_URL; // 网页进行支付
		String LOING_URL; // 登陆

		JavaScriptInterFaceUtils(LPWebView view) {
			this.view = view;
			PAY_URL = Utils.SERVER_URI + AppConfig2.payPath;
			LOING_URL = Utils.SERVER_URI + AppConfig2.loginPath;
		}

		/**
		 * 当前页面与配置的页面是否同源
		 */
		private boolean isFromConfiguredPage() {
			// Compares the scheme and host of the page now showing (set in onPageStarted) with the
			// configured url. Ports and paths are ignored, and the case of scheme and host does
			// not matter, so HTTPS on host A matches https on host a. If both hosts are null the
			// origins count as equal, but if only one is null they do not.
			if (!(view.realView_ instanceof MyLPWebView)) {
				return false;
			}
			MyLPWebView web = (MyLPWebView) view.realView_;
			String pageUrl = web.currentUrl;
			String baseUrl = web.url;
			if (pageUrl == null || baseUrl == null) {
				return false;
			}
			Uri page = Uri.parse(pageUrl);
			Uri base = Uri.parse(baseUrl);
			String pageScheme = page.getScheme();
			if (pageScheme == null || !pageScheme.equalsIgnoreCase(base.getScheme())) {
				return false;
			}
			String pageHost = page.getHost();
			String baseHost = base.getHost();
			if (pageHost == null || baseHost == null) {
				return pageHost == null && baseHost == null;
			}
			return pageHost.equalsIgnoreCase(baseHost);
		}

		/**
		 * 网页发起支付请求
		 */
		@JavascriptInterface
		public void bocmB2C4Pay(final String body) {
			if (body != null && isFromConfiguredPage()) {
				// Each task encrypts its own copy of the body on its worker thread.
				view.mainAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// The task's reply field is shared between run, which stores the raw
						// server answer, and onSuccess, which replaces it with the decrypted text.
						// If decryption throws, the still-encrypted reply is what showPage
						// receives.
						AppContext.getInstance().waitDialog.addFgTask(view.mainAct,
								null, 0, 0, 0, new WaitDialog.Task(0) {
									String reply = "";

									@Override
									public void onFailure(WaitDialog dialog) {
										// A failed request shows the task's error message through
										// the activity's error handler, and no page is shown.
										super.onFailure(dialog);
										((EMPView) view.mainAct)
												.handleResponseError(getErrMsg());
									}

									@Override
									public void onSuccess(WaitDialog dialog) {
										super.onSuccess(dialog);
										Utils.printOutToConsole(reply);
										try {
											reply = AESCipher.decrypt(
													reply,
													AESCipher.serverKey_,
													AESCipher.serverIv_);
										} catch (Exception e) {
											e.printStackTrace();
										}
										view.mainAct.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												((EMPView) view.mainAct)
														.showPage(reply);
											}
										});
									}

									@Override
									public void run(WaitDialog dialog)
											throws Exception {
										// Requests use the client key and IV, while answers are
										// decrypted with the server key and IV.
										String encBody = AESCipher.encrypt(body,
												AESCipher.clientKey_,
												AESCipher.clientIv_);
										reply = (String) AppContext
												.getInstance().httpManager
												.sendPostRequest(PAY_URL, encBody,
														this, null, null);
									}
								});
					}
				});

			}
		}

		/**
		 * 拨打电话
		 */
		@JavascriptInterface
		public boolean call(String number) {
			// Returns false for a foreign page. A null number fails at trim, and a failing
			// startActivity (for example, a missing call permission raising SecurityException) is
			// caught, so both also return false.
			boolean result = true;
			if (!isFromConfiguredPage()) {
				return false;
			}
			try {
				String tel = number.trim();
				view.mainAct.startActivity(new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + tel)));
			} catch (Exception e) {
				result = false;
				Utils.printException(e);
			}
			return result;
		}

		/**
		 * 跳转到浏览器
		 */
		@JavascriptInterface
		public boolean jump2Browser(String url) {
			boolean result = false;
			// Null or blank URLs are rejected before the origin check. The result becomes true
			// only if startActivity returns without throwing, for example when some app can handle
			// ACTION_VIEW for the URL.
			if (url == null || "".equals(url.trim()) || !isFromConfiguredPage()) {
				return result;
			}
			try {
				view.mainAct.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(url)));
				result = true;
			} catch (Exception e) {
				Utils.printException(e);
			}
			return result;
		}

		/**
		 * 更新首页显示
		 */
		@JavascriptInterface
		public boolean jump2Index(final int index) {
			boolean result = true;
			if (!isFromConfiguredPage()) {
				return false;
			}
			try {
				// Thread id 1 is treated as the main thread. Other callers have the home switch
				// posted to the UI thread, so true is returned before it runs and any exception
				// inside the posted runnable is not caught here.
				if (Thread.currentThread().getId() == 1) {
					AppContext.getInstance().updateManager.returnToHome(
							AppConfig2.currentActivity, index);
				} else {
					view.mainAct.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AppContext.getInstance().updateManager.returnToHome(
									AppConfig2.currentActivity, index);
						}
					});

				}
			} catch (Exception e) {
				Utils.printException(e);
				result = false;
			}
			return result;
		}

		/**
		 * 登陆检查
		 */
		@JavascriptInterface
		public void login_forward(final String body) {
			// Same flow as the pay request, except that the encrypted body goes to the login URL.
			if (body != null && isFromConfiguredPage()) {
				view.mainAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						AppContext.getInstance().waitDialog.addFgTask(view.mainAct,
								null, 0, 0, 0, new WaitDialog.Task(0) {
									String reply = "";

									@Override
									public void onFailure(WaitDialog dialog) {
										super.onFailure(dialog);
										((EMPView) view.mainAct)
												.handleResponseError(getErrMsg());
									}

									@Override
									public void onSuccess(WaitDialog dialog) {
										super.onSuccess(dialog);
										Utils.printOutToConsole(reply);
										try {
											reply = AESCipher.decrypt(
													reply,
													AESCipher.serverKey_,
													AESCipher.serverIv_);
										} catch (Exception e) {
											e.printStackTrace();
										}
										view.mainAct.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												((EMPView) view.mainAct)
														.showPage(reply);
											}
										});
									}

									@Override
									public void run(WaitDialog dialog)
											throws Exception {
										String encBody = AESCipher.encrypt(body,
												AESCipher.clientKey_,
												AESCipher.clientIv_);
										reply = (String) AppContext
												.getInstance().httpManager
												.sendPostRequest(LOING_URL,
														encBody, this, null, null);
									}
								});

					}
				});
			}
		}
	}

	/**
	 * Holds the WebView, the configured url and currentUrl. currentUrl is volatile because the UI
	 * thread writes it while bridge threads read it.
	 */
	public static class MyLPWebView extends LinearLayout implements
			Component.CompositedComponent {

		WebView myWebView;
		final LPWebView view;
		private WebSettings mySettings;
		private String isCity = "&isCity=";
		String url = "";
		volatile String currentUrl = ""; // 当前加载的页面
		private String cityItem; // 选中城市
		private WaitProgressDialog dialog;

		public MyLPWebView(final LPWebView view, Context context) {
			super(context);
			this.view = view;
			this.initView();
		}

		private void initView() {
			LayoutInflater.from(view.mainAct).inflate(
					R.layout.activity_common_webview_loading, this);
			myWebView = (WebView) findViewById(R.id.common_webview);
			myWebView.requestFocus();
			url = view.getPropertyByName("url").trim();

			// 判断url里是否带城市参数--1为带当前定位的城市，0为带经纬度的城市，其他为不带城市的功能
			if (url.contains(isCity)) {
				if (url.contains(isCity + "1")) {
					cityItem = PackageManagerAndroid.ANDROIDDB.get("city_select");
					String cityCode;
					if (cityItem == null || cityItem.equals("")
							|| cityItem.length() <= 0) {
						cityCode = "2900";
					} else {
						// The city code is the part of the stored entry before the first "|".
						cityCode = cityItem.substring(0, cityItem.indexOf("|"));
					}
					url = url.substring(0, url.lastIndexOf(isCity))
							+ "&cityCode="
							+ cityCode;
					Utils.printOutToConsole("initView webview url===" + url);
					loadUrl(url);
					return;
				} else if (url.contains(isCity + "0")) {
					LocationHelper
							.getInstance()
							.start((EMPView) view.mainAct, new Handler() {
								@Override
								public void handleMessage(Message msg) {
									if (msg != null && msg.what == 2001) {
										// 成功
										Bundle gpsBundle = msg.getData();
										String longitude = String.valueOf(gpsBundle
												.getDouble("lon"));
										String latitude = String.valueOf(gpsBundle
												.getDouble("lat"));
										String latitudeInfo = "&latitude="
												+ latitude + "&longitude="
												+ longitude;
										url = url.replace(isCity + "0",
												latitudeInfo);
										Utils.printOutToConsole("initView webview url===" + url);
										loadUrl(url);
									} else if (msg != null && msg.what == 3001) {
										// 失败
										url = url.replace(isCity + "0",
												"&latitude=&longitude=");
										Utils.printOutToConsole("initView webview url===" + url);
										loadUrl(url);
									}
								}
							});
				}
			}
			// Also reached when the url has no marker, or a marker other than 1 or 0, in which
			// case it is loaded unchanged.
			loadUrl(url);
		}

		@Override
		public Component composited() {
			return view;
		}

		public void handlerBackPress() {
			// Steps back through the history when possible, and otherwise only stops the current
			// load.
			if (myWebView.canGoBack()) {
				myWebView.goBack();
			} else {
				myWebView.stopLoading();
			}
		}

		// 加载url
		public void loadUrl(String url) {
			myWebView.loadUrl(url);
			myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			// The same bridge class is registered under two JavaScript names, each as its own
			// instance. Every call to loadUrl registers both again and reapplies settings and
			// clients.
			myWebView.addJavascriptInterface(
					new JavaScriptInterFaceUtils(view), "bocm_pay");
			myWebView.addJavascriptInterface(
					new JavaScriptInterFaceUtils(view), "bocm_mbank");
			setConfig();
			// 设置WebViewClient的shouldOverrideUrlLoading方法来打开其他的链接
			myWebView.setWebViewClient(this.client);
			myWebView.setWebChromeClient(this.chromeClient);
		}

		protected void setConfig() {
			// Set webView Settings
			mySettings = myWebView.getSettings();
			mySettings.setSupportZoom(true); // 支持缩放
			mySettings.setJavaScriptEnabled(true); // 支持js
			mySettings.setBuiltInZoomControls(true); // 支持缩放的按钮
			mySettings.setLoadsImagesAutomatically(true); // 自动加载图片
			// 可以缓存
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String dir = getContext().getDir("webcache",
						Context.MODE_PRIVATE).getPath();
				mySettings.setAppCacheEnabled(true);
				mySettings.setAppCachePath(dir);
				mySettings.setAppCacheMaxSize(8421376L);
				mySettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 使用系统默认的机制，再决定使用缓存或者重新获取

				// 设置可以使用localStorage
				mySettings.setDomStorageEnabled(true);
				mySettings.setAllowFileAccess(true); // 允许访问文件
			} else {
				mySettings.setAppCacheEnabled(false);
			}
			mySettings.setJavaScriptCanOpenWindowsAutomatically(true);
			myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			myWebView.setFocusable(true);

			// 设置WebView的前进后退
			myWebView.setOnKeyListener(new OnKeyListener() {
				// 防止按下返回键直接关闭
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only the key-down of Back is consumed, and only when there is history.
					// Otherwise false lets the activity handle the key, for example closing the
					// screen.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						// 表示按返回键
						if ((keyCode == KeyEvent.KEYCODE_BACK)
								&& myWebView.canGoBack()) {
							myWebView.goBack(); // 后退
							return true; // 已处理
						}
					}
					return false;
				}
			});
		}

		// WebViewClient
		WebViewClient client = new WebViewClient() {

			// 打开链接的地址都在当前WebView中响应响应，这样比较好控制,而不是跳出系统浏览器
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView, and returning true stops the system
				// from opening it elsewhere.
				view.loadUrl(url);
				Utils.printOutToConsole("shouldOverrideUrlLoading webview===" + url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The URL is recorded before super so that bridge calls from the new page are
				// checked against it.
				MyLPWebView.this.currentUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// 忽略加载错误
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// 证书校验失败时不继续加载
				handler.cancel();
			}


		};

		// WebChromeClient
		WebChromeClient chromeClient = new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// The dialog cannot be cancelled, so the only way out is OK, which confirms the
				// result. Returning true tells the WebView the alert is handled here, and the
				// page's script waits until confirm is called.
				new AlertDialog.Builder(getContext()).setTitle("提示")
						.setMessage(message).setCancelable(false)
						.setPositiveButton(android.R.string.ok,

								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								}).show();

				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					final JsResult result) {
				// OK makes the page's confirm() return true and Cancel makes it return false.
				// Because the dialog is not cancellable, one of the two buttons must be pressed,
				// so the result is always settled.
				new AlertDialog.Builder(getContext()).setTitle("提示")
						.setMessage(message).setCancelable(false)
						.setPositiveButton(android.R.string.ok,

								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								})
						.setNegativeButton(android.R.string.cancel,

								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.cancel();
									}
								}).show();
				return true;
			}
		};
	}
}

/*
 * Hosts a WebView inside a Component and lets page scripts reach device features through
 * JavaScript bridge objects. It also adds plain script objects that wrap those bridges, injected
 * as "javascript:" URLs. initRealView builds the view, registers every bridge and then sets the
 * clients and settings; mouldH later loads the page named by the "url" property. Bridge methods
 * hand work to the helper objects created in the MyLPWebView constructor. Results reach the page
 * by loading "javascript:" callback scripts, which MyLPWebView.loadUrl moves onto the UI thread.
 * onPageFinished injects the script-only objects again because each new page starts with fresh
 * globals.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnolia.tools.crypto.Base64;
import com.zalnolia.tools.datastorage.SqlDb;
import com.zalnolia.tools.offstore.OffStoreDownload;
import com.zalnolia.tools.ui.jsfunction.EmpAccelerometer;
import com.zalnolia.tools.ui.jsfunction.EmpAudio;
import com.zalnolia.tools.ui.jsfunction.EmpCamera;
import com.zalnolia.tools.ui.jsfunction.EmpContact;
import com.zalnolia.tools.ui.jsfunction.EmpFile;
import com.zalnolia.tools.ui.jsfunction.EmpGPS;
import com.zalnolia.tools.ui.jsfunction.EmpVideo;
import com.zalnolia.tools.utils.Utils;

import org.json.JSONException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class LPWebView extends Component {

	/**
	 * The helper fields are assigned in the MyLPWebView constructor, so they are null until
	 * initRealView has built realView_; the bridge classes read them only when a script calls
	 * them.
	 */
	EmpCamera camera_;
	EmpContact contact_;
	EmpAccelerometer accelerometer_;
	EmpAudio la_;
	EmpVideo lv_;
	EmpFile lf_;
	SqlDb edb_;
	EmpGPS gps_;
	/**
	 * Set in initRealView and used for dialogs, runOnUiThread and starting external activities.
	 */
	Activity activity_;

	private WebSettings mySettings;

	final String SMSERRORUNKNOWN_ERROR = "1";
	final String SMSERRORNOT_SUPPORT_ERROR = "2";
	final String SMSERRORSEND_FAIL_ERROR = "3";
	final String SMSERRORTIME_OUT_ERROR = "4";

	final String DatabaseErrorUNKNOWN_ERROR = "1";
	final String DatabaseErrorADD_FAIL_ERROR = "2";
	final String DatabaseErrorGET_FAIL_ERROR = "3";
	final String DatabaseErrorINSERT_FAIL_ERROR = "4";
	final String DatabaseErrorUPDATE_FAIL_ERROR = "5";
	final String DatabaseErrorOPEN_FAIL_ERROR = "6";
	final String DatabaseErrorCLOSE_FAIL_ERROR = "7";
	final String DatabaseErrorEXEC_FAIL_ERROR = "8";

	@Override
	public void initRealView(final Activity activity, String text) {
		// activity_ must be set first, because the dialogs, httpbackup and the WebViewClient all
		// read it.
		activity_ = activity;
		realView_ = new MyLPWebView(activity);
		MyLPWebView webView = (MyLPWebView) realView_;
		// Bridges are registered here, before any page is loaded, so they exist when mouldH loads
		// the first page.
		printMessage(webView);
		openCamera(webView);
		getCurrentLocation(webView, activity);
		initAccelerometer(webView);
		sendSms(webView);
		initContactTemp(activity, webView);
		initContact(webView);
		initDevice(webView);
		initHttp(webView);
		initFile(webView);
		initVideo(webView);
		initAudio(webView);
		initDatabase(webView);

		webView.setWebViewClient(client);
		setConfig(webView);
		// Replaces the WebView's default alert and confirm handling with native dialogs on
		// activity_. Returning true marks the dialog as handled, and the page script stays blocked
		// until result.confirm() or result.cancel() is called.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(LPWebView.this.activity_).setTitle("提示").setMessage(message)
					.setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).create().show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(LPWebView.this.activity_).setTitle("提示").setMessage(message)
					.setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					}).create().show();
				return true;
			}
		});
	}

	/**
	 * Exposes System.echo(text), which shows the text in a dialog with a single "ok" button.
	 */
	private void printMessage(final MyLPWebView v) {
		class Message {
			@JavascriptInterface
			public void echo(String mag) {
				new AlertDialog.Builder(activity_).setMessage(mag).setPositiveButton("ok", null).create().show();
			}
		}

		v.addJavascriptInterface(new Message(), "System");
	}

	private void openCamera(final MyLPWebView v) {
		class Camera {
			@JavascriptInterface
			public void open(final String callback) {
				((BaseView) getActivity()).cameraHandler_ = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						// 1: photo available, 2: failed
						switch (msg.what) {
						case 1:
							if (!TextUtils.isEmpty(callback)) {
								try {
									// Reads the file at camera_.imgPath as UTF-8 text,
									// Base64-decodes it and passes the text to the callback with
									// status 0. The callback string is evaluated as a script
									// expression and assigned to cameracallback before it is
									// called.
									byte[] fcontent = Utils.readFile(camera_.imgPath);
									if (fcontent != null) {
										String b64Str = new String(fcontent, "UTF-8");
										b64Str = Base64.decodeToString(b64Str);
										if (!TextUtils.isEmpty(b64Str)) {
											v.loadUrl("javascript:var cameracallback = " + callback + "; "
													+ " cameracallback(0 , '" + b64Str + "');");
										}
									}
								} catch (Exception e) {
									Utils.printException(e);
								}
							}
							break;
						case 2:
							// Failure reports status 1 with an empty string; when callback is
							// empty, the page gets no report in either case.
							if (!TextUtils.isEmpty(callback)) {
								v.loadUrl("javascript:var cameracallback = " + callback + "; "
										+ " cameracallback(1 , '');");
							}
							break;
						}
					}
				};
				camera_.open(v, callback);
			}
		}

		v.addJavascriptInterface(new Camera(), "camera");
	}

	private void getCurrentLocation(final MyLPWebView v, final Activity activity) {
		class Geolocation {
			@JavascriptInterface
			public void getCurrentLocation(String callback, double time) {
				// Delegates to gps_ together with the activity, the callback name and the time
				// argument unchanged.
				gps_.getCurrentLocation(v, activity, callback, time);
			}
		}

		v.addJavascriptInterface(new Geolocation(), "geolocation");
	}

	private void initAccelerometer(final MyLPWebView v) {
		class Accelerometer {
			@JavascriptInterface
			public void startAccelerometer(String callback, float frequency) {
				accelerometer_.startAccelerometer(v, frequency, callback);
			}

			@JavascriptInterface
			public void stopAccelerometer(String callback) {
				accelerometer_.stopAccelerometer(v, callback);
			}

			@JavascriptInterface
			public void setAccelerometerInterval(int interval) {
				accelerometer_.setAccelerometerInterval(interval);
			}

			/**
			 * Calls the named global function with no arguments; for example, setCallback("f")
			 * loads "javascript:f()".
			 */
			@JavascriptInterface
			public void setCallback(String callback) {
				v.loadUrl("javascript:" + callback + "()");
			}
		}

		v.addJavascriptInterface(new Accelerometer(), "accelerometer");
	}

	/**
	 * Low-level contact bridge for the contact wrapper that initContact injects. add and delete
	 * each fire the callback once per call, so the wrapper's loop over an array of 3 persons fires
	 * it 3 times.
	 */
	private void initContactTemp(final Activity currentActivity, final MyLPWebView v)
	{
		class ContactTemp{
			private Activity activity = currentActivity;
			@JavascriptInterface
			public void add(String f, String m, String l, String tel, String email, String address,String callback)
			{
				contact_.add(f, m, l, tel, email, address);
				//执行回调
				v.loadUrl("javascript:" + callback + "();");
				
			}
			
			@JavascriptInterface
			public void delete(String f, String m, String l, String tel, String email, String address,String callback)
			{
				contact_.delete(activity, f, m, l, tel, email, address);
				//执行回调
				v.loadUrl("javascript:" + callback + "();");
			}
			
			@JavascriptInterface
			public void open(String callback)
			{
				// Unlike add and delete, open leaves the callback to contact_, which receives the
				// view for that purpose.
				contact_.open(activity,v,callback);
				
			}
		}
		v.addJavascriptInterface(new ContactTemp() , "contactTemp");
	}
	/**
	 * Defines a global Persion constructor and a contact object. contact.add and contact.delete
	 * loop over an array of such objects, forwarding each field to contactTemp, and contact.open
	 * forwards the callback alone.
	 */
	private void initContact(final MyLPWebView v)
	{ 
		
		String str_persion = "Persion = function(firstName, middleName, lastName, phoneNumber, email, address) {" +
				 "this.firstName = firstName;  this.middleName = middleName;this.lastName = lastName; this.phoneNumber = phoneNumber;" +
				 " this.email = email; this.address = address};";
		v.loadUrl( "javascript:" + str_persion);
		
		String str_contact = "contact = function() { }; contact.add = function(array, callback) {"
								+"for(i=0; i<array.length;i++){ contactTemp.add(array[i].firstName,array[i].middleName,array[i].lastName,array[i].phoneNumber,array[i].email,array[i].address,callback);}"							
							+ "}; contact.open = function(callback)"
							+ " {contactTemp.open(callback);}; "
							+ "contact.delete = function(array, callback) {"
							+ "for(i=0; i<array.length;i++){ contactTemp.delete(array[i].firstName,array[i].middleName,array[i].lastName,array[i].phoneNumber,array[i].email,array[i].address,callback);}"														
							+ "};";
									

		v.loadUrl( "javascript:" + str_contact);
	}

	/**
	 * Device values are copied into single-quoted string literals when the script is injected, so
	 * the page sees them as fixed strings.
	 */
	private void initDevice(final MyLPWebView v) {
		String str_device = "var device = new Object(); device.name = '" + Utils.getDeviceName()
				+ "'; device.platform = '" + Utils.getPlayform() + "'; device.version = '" + Utils.getVersion()
				+ "'; device.uuid = '" + Utils.getUUID() + "'; ";
		v.loadUrl("javascript: " + str_device);
	}
	/**
	 * Registers the httpbackup bridge before defining http. http.connectType is read when the
	 * script is injected, so it changes only when this runs again, for example on the next
	 * onPageFinished.
	 */
	private void initHttp(final MyLPWebView v)
	{
		initHttpBackup(v);
		String connectType = Utils.connectType(this.activity_);

		String str_http = "var http = new Object(); http.connectType = '" + connectType + "'; " 
							+ " var callbackfun = ''; " 
							+ " http.isReachable = function(url,callback){ httpbackup.isReachable(url, callback); }"								
						;

		v.loadUrl("javascript: " + str_http);
	}
	private void initHttpBackup(final MyLPWebView v) {
		class Httpbackup {

			// 请求该地址，按响应码判断是否可达，结果在主线程回调
			@JavascriptInterface
			public void isReachable(String url, final String callback) {
				int statusCode = 0;
				boolean isReachable = false;
				try {
					if (!TextUtils.isEmpty(url)) {
						url = url.trim();
						URL httpUrl = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
						int code;
						try {
							code = conn.getResponseCode();
						} finally {
							// Disconnects even when getResponseCode throws, so the connection is
							// released on every path.
							conn.disconnect();
						}
						if (code != 200) {
							statusCode = code;
							isReachable = false;
						} else {
							isReachable = true;
							statusCode = 0;
						}
					} else {
						isReachable = true;
						statusCode = 0;
					}
				} catch (IOException e) {
					Utils.printException(e);
					isReachable = false;
					statusCode = 1;
				}

				if(!TextUtils.isEmpty(callback)){
					final String callnet = callback;
					final String temp = isReachable == false ? "false" : "true";
					final int code = statusCode;
					// The callback expression is bound to isreach and called with the code and a
					// boolean literal; the script is posted through runOnUiThread.
					final String script = "javascript:" + "var isreach = " + callnet + ";  isreach(" + code + ","+temp+");";
					activity_.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							v.loadUrl(script);
						}
					});

				}
			}
		}
		;
		v.addJavascriptInterface(new Httpbackup(), "httpbackup");
	}
	/**
	 * Each file operation passes the view to lf_ so that lf_ can report results to the page.
	 */
	private void initFile(final MyLPWebView v) {
		class File {
			@JavascriptInterface
			public void write(String fname, String fpath, String fcontent) {
				lf_.write(v, fname, fpath, fcontent);
			}

			@JavascriptInterface
			public void read(String fname, String fpath, String callback) {
				lf_.read(v, fname, fpath, callback);
			}

			@JavascriptInterface
			public void remove(String fname, String fpath) {
				lf_.remove(v, fname, fpath);
			}

			@JavascriptInterface
			public void isExist(String fname, String fpath) {
				lf_.isExist(v, fname, fpath);
			}
		}

		v.addJavascriptInterface(new File(), "file");
	}

	/**
	 * Video is exposed as EMPVideo together with a script constructor. The constructor calls
	 * EMPVideo.load(path) and then calls callback right after load returns, and it binds both play
	 * and paly to EMPVideo.play.
	 */
	private void initVideo(final MyLPWebView v) {
		class Video {
			@JavascriptInterface
			public Object load(String fpath) {
				return lv_.load(fpath);
			}

			@JavascriptInterface
			public void play() {
				lv_.play();
			}

			@JavascriptInterface
			public void stop() {
				lv_.stop();
			}

			@JavascriptInterface
			public void pause() {
				lv_.pause();
			}

			@JavascriptInterface
			public void resume() {
				lv_.resume();
			}

			@JavascriptInterface
			public void dispose() {
				lv_.dispose();
			}
		}

		v.addJavascriptInterface(new Video(), "EMPVideo");
		v.loadUrl("javascript:Video = function(path, callback) { EMPVideo.load(path);callback();  "
				+ "this.play = this.paly = function() { EMPVideo.play();} " + "this.stop = function() { EMPVideo.stop();} "
				+ "this.pause = function() { EMPVideo.pause();} " + "this.resume = function() { EMPVideo.resume();} "
				+ "this.dispose = function() { EMPVideo.dispose();}}; ");
	}

	/**
	 * Audio is exposed as EMPAudio with a script Audio constructor whose prototype methods forward
	 * to it. play(count) passes the count through as an int, and the volume getters take a
	 * callback name that la_ later calls through the view.
	 */
	private void initAudio(final MyLPWebView v) {
		class Audio {
			@JavascriptInterface
			public void load(String fpath, String callback) {
				la_.load(v, fpath, callback); 

			}

			@JavascriptInterface
			public void play(int number) {
				la_.play(number);
			}

			@JavascriptInterface
			public void stop() {
				la_.stop();
			}

			@JavascriptInterface
			public void pause() {
				la_.pause();
			}

			@JavascriptInterface
			public void resume() {
				la_.resume();
			}

			@JavascriptInterface
			public void dispose() {
				la_.dispose();
			}

			@JavascriptInterface
			public void getMaxVolume(String callback) {
				la_.getMaxVolume(v, callback);
			}

			@JavascriptInterface
			public void getMinVolume(String callback) {
				la_.getMinVolume(v, callback);
			}

			@JavascriptInterface
			public void getVolume(String callback) {
				la_.getVolume(v, callback);
			}

			@JavascriptInterface
			public void setVolume(float f, String callback) {
				la_.setVolume(v, f, callback);
			}
		}

		v.addJavascriptInterface(new Audio(), "EMPAudio");
		v.loadUrl("javascript:function Audio(path, callback) { EMPAudio.load(path, callback); };  "
				+ "Audio.prototype.play = function(count){ EMPAudio.play(count); };"
				+ " Audio.prototype.stop = function(){ EMPAudio.stop(); };"
				+ " Audio.prototype.pause = function(){ EMPAudio.pause(); };"
				+ " Audio.prototype.resume = function(){ EMPAudio.resume(); }; "
				+ "Audio.prototype.dispose = function(){ EMPAudio.dispose(); }; "
				+ "Audio.prototype.getMaxVolume = function(maxvolcallback){ EMPAudio.getMaxVolume(maxvolcallback); }; "
				+ "Audio.prototype.getMinVolume = function(minvolcallback){ EMPAudio.getMinVolume(minvolcallback); }; "
				+ "Audio.prototype.getVolume = function(volumecallback){ EMPAudio.getVolume(volumecallback); }; "
				+ "Audio.prototype.setVolume = function(volume , volumecallback){ EMPAudio.setVolume(volume , volumecallback); }; ");
	}

	/**
	 * open returns whatever edb_.open gives straight to the calling script; the data methods pass
	 * the view and callback so that edb_ can report asynchronously.
	 */
	private void initDatabase(final MyLPWebView v) {
		class Database {
			@JavascriptInterface
			public Object open(String dbname) {
				return edb_.open(dbname);
			}

			@JavascriptInterface
			public void close(String dbobject) {
				edb_.close(dbobject);
			}

			@JavascriptInterface
			public void exec(Object dbobject, String sql) {
				edb_.exec(dbobject, sql);
			}

			@JavascriptInterface
			public void insertData(String tablename, String values, String callback) {
				edb_.insertData(v, tablename, values, callback);
			}

			@JavascriptInterface
			public void getData(String tablename, String cloums, String callback) {
				edb_.getData(v, tablename, callback);
			}

			@JavascriptInterface
			public void updateData(String tablename, String newvalues, String callback) {
				edb_.updateData(v, tablename, newvalues,callback);
			}

			@JavascriptInterface
			public void addData(String tablename, String values, String callback) {
				edb_.addData(v, tablename, values, callback);
			}
		}

		v.addJavascriptInterface(new Database(), "database");
	}

	private void sendSms(final MyLPWebView v) {
		class Sms {
			@JavascriptInterface
			public void send(String tel, String content, String msgCallback) {

				// The string returned by Utils.sendSms is placed unquoted in the script, so the
				// page evaluates it as an expression rather than receiving it as a string.
				String msg = Utils.sendSms(tel,content);
			
				if(!TextUtils.isEmpty(msgCallback)){
					String temp = "var sendsms = " + msgCallback + ";  sendsms("+msg+");";	
					v.loadUrl("javascript:" + temp);
				}

			}
			
		}

		v.addJavascriptInterface(new Sms(), "sms");
	}
	/**
	 * With the "local:" prefix, the first 6 characters are stripped: "local:a.html" reads FILEROOT
	 * + "plug-in-resources/a.html" and shows its bytes as HTML with a null base URL. If the file
	 * cannot be read, the remaining path text itself is shown as the HTML content. Any other value
	 * goes to loadUrl.
	 */
	private void getLocalRes() {
		// "local:" 前缀时读取本地插件资源目录中的页面
		String method = getPropertyByName("url").trim();
		if (method.startsWith("local:")) {
			String url = method.substring(6);
			byte[] bytes = Utils.readFile(OffStoreDownload.FILEROOT.concat("plug-in-resources/").concat(url));
			if (bytes != null)
				method = new String(bytes);
			else
				method = url;
			((MyLPWebView) realView_).loadDataWithBaseURL(null, method, "text/html", "utf-8", "");
		} else
			loadUrl(method);
	}
	
	/**
	 * Loads only http or https URLs (URLUtil.isNetworkUrl), and only after realView_ exists; any
	 * other input is ignored without notice.
	 */
	public void loadUrl(String url){

		MyLPWebView webview = (MyLPWebView) realView_;

		if (webview != null && URLUtil.isNetworkUrl(url)) {
			webview.loadUrl(url);
			webview.invalidate();
		}
	}
	
	@Override
	public void mouldH() throws JSONException {
		// The superclass step runs before the page is loaded from the "url" property.
		super.mouldH();
		getLocalRes();
	}

	/**
	 * Created as a field, so it exists before initRealView attaches it.
	 */
	WebViewClient client = new WebViewClient() {

		// A link stays in this view when it has no host, or when its host matches the host of the
		// "url" property or of Utils.SERVER_URI (ignoring case). Every other link goes to an
		// ACTION_VIEW intent. The method always returns true, because this code performs the load
		// itself.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			// 本页面和服务器以外网站的链接交给系统浏览器打开，不在带有JS接口的本WebView中加载
			String host = Uri.parse(url).getHost();
			if (TextUtils.isEmpty(host) || host.equalsIgnoreCase(Uri.parse(getPropertyByName("url").trim()).getHost())
					|| host.equalsIgnoreCase(Uri.parse(String.valueOf(Utils.SERVER_URI)).getHost())) {
				view.loadUrl(url);
			} else {
				activity_.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			MyLPWebView webView = (MyLPWebView) view;
			// Each new page loses the script objects injected earlier, so contact, device, http,
			// Video and Audio are defined again after every page load.
			initContact(webView);
			initDevice(webView);
			initHttp(webView);
			initVideo(webView);
			initAudio(webView);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
			// Cancelling aborts the load for any certificate error.
			sslErrorHandler.cancel();
		}
	};

	protected void setConfig(WebView v) {
		mySettings = v.getSettings();
		mySettings.setSupportZoom(true);
		mySettings.setJavaScriptEnabled(true);
		mySettings.setBuiltInZoomControls(true);
		mySettings.setLoadsImagesAutomatically(true);
	}

	/**
	 * composited() links the native view back to its owning LPWebView. The constructor also
	 * creates every helper object, including a SqlDb over "database.sql" at version 1.
	 */
	public class MyLPWebView extends WebView implements Component.CompositedComponent{
		@Override
		public Component composited() {
			return LPWebView.this;
		}
		public MyLPWebView(Context context) {
			super(context);
			WebSettings settings = getSettings();
			settings.setJavaScriptEnabled(true);
			
			accelerometer_=new EmpAccelerometer();
			requestFocus();
			la_=new EmpAudio();
			lf_=new EmpFile();
			lv_=new EmpVideo();
			edb_=new SqlDb(context,"database.sql", null, 1);
			camera_=new EmpCamera();
			contact_ =new EmpContact();
			gps_ = new EmpGPS();
		}

		// Bridge calls arrive on a background thread; scripts go to the UI thread from there.
		@Override
		public void loadUrl(final String url) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				post(new Runnable() {
					@Override
					public void run() {
						// Calling MyLPWebView.super skips this override, so the posted call does
						// not post itself again; on the main thread the load runs at once.
						MyLPWebView.super.loadUrl(url);
					}
				});
				return;
			}
			super.loadUrl(url);
		}

	}

}

/*
 * Serves as the abstract base activity that sets up shared app state and supplies contact picking,
 * a blob store with a size budget, and lifecycle hooks around AppAntiService. initObject fills
 * static globals (the Component action stack and dialog map, the offline store, widget settings
 * from widget.xml) and may start a push service, while onCreate registers the shared home-key
 * receiver. onResume and onPause flip static flags that AppAntiService, NotificationUtils and
 * HomeKeyBroadCastReceiver share. Contact picking runs getPeopleConnects, then onActivityResult,
 * getSelectedContactor and showPhoneDialog or setPhoneAndName, with numbers passed through the
 * phonesVector field.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnolia.tools.R;
import com.zalnolia.tools.androidpn.client.ServiceManager;
import com.zalnolia.tools.datastorage.PreferenceDB;
import com.zalnolia.tools.datastorage.SqlDb;
import com.zalnolia.tools.httpconnect.HttpManager;
import com.zalnolia.tools.offstore.OffStoreDownload;
import com.zalnolia.tools.parserwidgets.ParseWidgets;
import com.zalnolia.tools.utils.AppAntiService;
import com.zalnolia.tools.utils.HomeKeyBroadCastReceiver;
import com.zalnolia.tools.utils.NotificationUtils;
import com.zalnolia.tools.utils.Utils;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * Static fields such as activityList, keyReceiver and OFFSTORED hold one copy for every subclass
 * instance, so any activity's lifecycle calls change what the others see.
 */
public abstract class BaseView extends Activity {
    /** 添加用户证书  */
    public static final String CERTIFICATE = "xx_ca_test.png";

    /**
     * 添加离线资源管理类
     */
    public static OffStoreDownload OFFSTORED = null;

    static final int PICK_BROWSER = 402;
    /**
     * Request code sent by getPeopleConnects and matched in onActivityResult to start contact
     * parsing.
     */
    static final int PICK_CONTACT = 201;

    private boolean haveTop_;
	/**
	 * Filled lazily by getTopPackageName on first use and reused after that.
	 */
	private ActivityManager am;
	private PackageManager pm;
	/**
	 * 监听home键的广播接收器
	 */
	public static HomeKeyBroadCastReceiver keyReceiver = null;
	/*
	 * 返回项 phoneIndex 必须是类的变量 在 OnClick 方法里用
	 */
	int phoneIndex = 0;


	/**
	 * initObject sets this back to false on every call.
	 */
	public static boolean UNITTESTFLAG = false;
	// Handler introduction from camera
	Handler cameraHandler_;

	byte[] ivTemp_;
	byte[] keyTemp_;
	/** The collection of all activities */
	public static final List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * Numbers of the picked contact, digits only, filled by getSelectedContactor and emptied once
	 * a number has been written into a field, so a second read finds it empty.
	 */
	Vector<String> phonesVector = null;
	private String arrTemp[];
	/**
	 * Set by getPeopleConnects; getSelectedContactor reads its _ID and DISPLAY_NAME fields, so a
	 * pick must start through getPeopleConnects.
	 */
	Class<?> clsContacts = null;
	String phonename;
	private LPTextField.MyLPTextField scanTextField = null;
	EditText phoneTextField = null;
	Class<?> clsPhone = null;
	EditText addressList_Input,lknameTextField;
	PopupWindow popupWindow;
	boolean IsLKName = false;
	TextView addressList_phone_Name = null;

	/** 位图缓存 */
	public Map<String, SoftReference<Bitmap>> bmCache_ = null;
	public int maxSize = 0;
	/**
	 * When true, showPhoneDialog hands the numbers to setPhoneAndName instead of filling
	 * phoneTextField.
	 */
	public boolean fromLPAddressList = false;
	/** 通讯录返回处理后弹出层不取消 */
	public boolean fromLPAddressList_Yanxu = false;

	/**
	 * 处理开启GPRS网络
	 *
	 * @param context
	 */
	public void openNetworkByModel(Activity context) {
		// Acts only when an active, available network exists whose type name is not wifi; it then
		// walks all network infos and requests the mobile feature for the first entry that
		// matches, then stops.
		try {
			ConnectivityManager conMgr = ((ConnectivityManager) context.getApplicationContext()
					.getSystemService(CONNECTIVITY_SERVICE));
			NetworkInfo currentNetwork = conMgr.getActiveNetworkInfo();
			if (null != currentNetwork && currentNetwork.isAvailable()
					&& !currentNetwork.getTypeName().equalsIgnoreCase("wifi")) {
				NetworkInfo[] networkInfos = conMgr.getAllNetworkInfo();
				if (networkInfos != null) {
					for (int i = 0; i < networkInfos.length; ++i) {
						String apnName = networkInfos[i].getExtraInfo();
						// An extra info holding ctnet or ctwap, or equal to #777:CDMA, requests
						// the feature "*"; otherwise the first connected entry decides between
						// cmnet and wap.
						if (apnName.indexOf("ctnet") != -1 || apnName.indexOf("ctwap") != -1
								|| apnName.equalsIgnoreCase("#777:CDMA")) {
							conMgr.startUsingNetworkFeature(
									ConnectivityManager.TYPE_MOBILE, "*");
							break;
						} else if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
							// The wap branch is taken for a TD_HSDPA subtype or an extra info
							// containing wap, and it also sets HttpManager.CONNECTYPE to 1.
							if (!networkInfos[i].getSubtypeName().equalsIgnoreCase(
									"TD_HSDPA")
									&& !apnName.contains("wap")) {
								conMgr.startUsingNetworkFeature(
										ConnectivityManager.TYPE_MOBILE,
										"cmnet");

							} else {
								conMgr.startUsingNetworkFeature(
										ConnectivityManager.TYPE_MOBILE, "wap");
								HttpManager.CONNECTYPE = 1;
							}
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception from the lookups ends the walk and is only logged.
			Utils.printException(e);
		}
	}

	/**
	 * 捕获无法处理的异常
	 */
	private void catchException() {
		// Replaces the default handler for every thread; after logging, exitSystem finishes each
		// listed activity and kills the process, so any uncaught exception closes the whole app.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// Both messages are printed only when a localized message exists; exit happens
				// either way.
				if (ex != null && ex.getLocalizedMessage() != null) {
					Utils.printOutToConsole(ex.getLocalizedMessage());
					Utils.printOutToConsole(ex.getMessage());
				}
				exitSystem();
			}
		});
	}

	private void changePhoneIndex(int phoneIndex) {
		this.phoneIndex = phoneIndex;
	}

	protected void initScreenManager() {
		hideSystemBar(this);
	}

	// 去除系统bar
	protected void hideSystemBar(Activity context) {
		// requestWindowFeature only takes effect when called before content is set, so
		// initScreenManager must run before setContentView.
		context.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

    /**
     * @TODO 初始化值
     */
    public void initObject(Activity context) {
		/** 暂存栈 */
		Component.ACTIONV = new Stack<>();

		/** 判断当前运行在真机上还是在单元测试模式 */
		UNITTESTFLAG = false;
		// get curr android os platform and app name
		Utils.setPrint(context);

		// Each call replaces the static Component stack and dialog map, so a second call drops
		// whatever earlier screens stored there.
		Utils.getAppName(context);
		Utils.getPlatform(context);
		// get localTextColor info
		Utils.readTextClolr(context);
		// 处理开启GPRS网络
		openNetworkByModel(context);
		// 捕获无法处理的异常
		catchException();

		readWidget();

		// The root path is set before the OffStoreDownload instance is built.
		OffStoreDownload.setRootPath();

		Component.DIALOGHASH = new HashMap<>();

        OFFSTORED = new OffStoreDownload(context);

        /** 检查是否使用消息推送 --> 从assets目录下读取 usePush 的配置参数 */
        String usePush = Utils.getConfigStringFormAsset(this, "usePush");
        // The usePush value from assets is trimmed and compared ignoring case, so " TRUE " starts
        // the push service, while null or "false" skips it.
        if( usePush != null && usePush.trim().equalsIgnoreCase("true") ) {
            ServiceManager pushService = new ServiceManager(context);
            // The drawable named icon is handed to the push service for its notifications.
            pushService.setNotificationIcon(Utils.getResourcesId(context, "icon", "drawable"));
            pushService.startService();
        }
	}

	private void getStatusBarHeight() {
		try {
			Class<?> cWindowManagerLayoutParams = Class.forName(Utils
					.getConfigStringFormAsset(this, "cominternal"));
			Object o = cWindowManagerLayoutParams.newInstance();
			Field heightField = cWindowManagerLayoutParams.getField(Utils
					.getConfigStringFormAsset(this, "statusbarheight"));
			int dimenId = Integer.parseInt(heightField.get(o).toString());
			int statusBarHeight = getResources().getDimensionPixelSize(dimenId);
			DisplayMetrics metrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			Component.SCREENHEIGHT = metrics.heightPixels - statusBarHeight;
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * process the screen width and height
	 */
	public void changeScreenWidthHeight(int orientation) {
		int width_ 	= Component.SCREENWIDTH;
		int height_ = Component.SCREENHEIGHT;
	}

	/**
	 * @TODO read widgets configure info.
	 */
	private void readWidget() {
		try {
			// Parses widget.xml from assets with ParseWidgets; a SAXException is only logged and
			// setup goes on.
			Xml.parse(Utils.getStringFormAsset(this, "widget.xml"), new ParseWidgets());
		} catch (SAXException e) {
			Utils.printException(e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 软键盘弹出时平移窗口
		this.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN );
		// initAppAnti registers the static keyReceiver here; finishAppAnti or onDestroy undoes it.
		Utils.initCustomerSecretKey(this);
		//开启应用反跳机制服务
		initAppAnti();

	}

    /**
     * Resets the shared flags so that the next move to the background shows the toast again and
     * the notification loop runs, then cancels the BANK_NOTIFICATIONS notification.
     */
    @Override
	public void onResume() {
		/** 重置各项参数，是监听服务重新开始运转。*/
		AppAntiService.isPressHomeKey = false;
		NotificationUtils.shouldLoop = true;
		HomeKeyBroadCastReceiver.isShow = false;
		NotificationUtils.isShow = false;
		/** 清除所有提示条。*/
		NotificationUtils.getInstance(this).mNM.cancel(
				NotificationUtils.BANK_NOTIFICATIONS);
		super.onResume();
	}

    @Override
	protected void onPause() {
		/**
		 * 往最近应用列表里面添加应用时，程序在短时间内会走onPause方法，为了防止进入monitor线程被误杀，进行以下判断。
		 */
		String currentTopPackage = getTopPackageName();
		// When the top task's package is not the fixed name in the literal, the toast is shown at
		// most once until onResume clears HomeKeyBroadCastReceiver.isShow.
		if (!currentTopPackage.equalsIgnoreCase("com.ixdelor")) {/** 当当前栈顶不是我们聚合工程下的任何activity的时候才进行日志。 */
			/**
			 * 弹出toast提示应用已转入后台运行
			 */
			if (!HomeKeyBroadCastReceiver.isShow) {
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.app_warn_message1,
						10000);

				toast.show();
				HomeKeyBroadCastReceiver.isShow = true;
			}

			// Calling run() directly executes notifyingThread's work on this thread, before
			// super.onPause returns.
			NotificationUtils.getInstance(this).notifyingThread.run();
		}

		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-registers the shared receiver only while it still exists; finishAppAnti sets it to
		// null, so nothing is registered after exit.
		if (keyReceiver != null) {
			IntentFilter filter = new IntentFilter(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			registerReceiver(keyReceiver, filter);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/** 
	 * 关闭应用
	 */
	public void exitSystem()
	{       
		// Unregisters the receiver and stops the service first, then finishes every listed
		// activity, skipping null entries, before killing the process.
		finishAppAnti();
		
		for (final Activity activity : activityList) {
			if (activity == null) {
				continue;
			}
			activity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
	
	
	/**
	 * @param phoneTextField
	 */
	public void setPhoneLPTextField(EditText phoneTextField) {
		this.phoneTextField = phoneTextField;
	}

	/**
	 * Marks that the contact name should also be written; onDestroy resets the flag.
	 */
	public void setlknameLPText(EditText lknameTextField) {
		this.lknameTextField = lknameTextField;
		IsLKName = true;
	}

	/**
	 * A null label or popup keeps the one stored earlier, while the input field is always
	 * replaced.
	 */
	public void setCompName(EditText addressList_Input, TextView addressList_phone_Name, PopupWindow popupWindow) {
		this.addressList_Input = addressList_Input;
		if (addressList_phone_Name != null) {
			this.addressList_phone_Name = addressList_phone_Name;
		}
		if (popupWindow != null) {
			this.popupWindow = popupWindow;
		}
	}

	/**
	 * 将选中联系人的电话号码填入输入框，有多个号码时弹出选择框
	 */
	protected void showPhoneDialog(final int cJust) {
		// Branches on the count of numbers: none clears the field and alerts, one fills it
		// directly, more opens a single-choice dialog.
		try {
			if(fromLPAddressList){
				setPhoneAndName(phonesVector,phonename);				
			}else if (phonesVector == null || phonesVector.size() == 0) {/** 电话号码为空 */
				if (phoneTextField != null) {
					phoneTextField.setText("");
				}
				alerError("该联系人没有联系信息");
			} else if (phonesVector != null && phonesVector.size() == 1) {/** 电话号码唯一 */

				if (phoneTextField != null) {
					phoneTextField.setText(phonesVector.get(0));
					bundleDataText(phoneTextField, phonesVector.get(0));
				}
				// Emptying the vector after filling means a repeat call without a new pick takes
				// the no-number branch.
				if (phonesVector != null) {
					phonesVector.clear();
				}
				if(IsLKName){
					lknameTextField.setText(this.phonename);
					bundleDataText(lknameTextField, this.phonename);
				}



			} else {/** 多个电话号码 */
				final String[] phoneArr = new String[phonesVector.size()];
				for (int i = 0; i < phonesVector.size(); i++) {
					phoneArr[i] = phonesVector.get(i);
				}
				// Reset so that pressing OK without tapping an item picks the first number, which
				// is also the preselected one.
				phoneIndex = 0;
				AlertDialog alt = new AlertDialog.Builder(this)//
						.setTitle(getResources().getString(R.string.selectPhones))//
						.setSingleChoiceItems(phoneArr, 0, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Tapping the second of three numbers gives which = 1, so OK
								// writes phonesVector.get(1).
								phoneIndex = which;

							}
						}).setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int index) {

								// The chosen number goes into the text and through bundleDataText
								// so an LP text field's value property matches it.
								if (phoneTextField != null) {

									phoneTextField.setText(phonesVector.get(phoneIndex));
									bundleDataText(phoneTextField, phonesVector.get(phoneIndex));

								}
								if (phonesVector != null) {
									phonesVector.clear();
								}
								if(IsLKName){
									lknameTextField.setText(phonename);
									bundleDataText(lknameTextField, phonename);
								}



							}
						}).show();

			}
		} catch (Exception e) {
            e.printStackTrace();
        }
	}
	private void alerError(String string) {
		new AlertDialog.Builder(this)//
				.setTitle("提示")//
				.setMessage(string)//
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int index) {

					}
				}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request code 1001 is forwarded to cameraHandler_ as what 1 on RESULT_OK and what 2
		// otherwise, so cameraHandler_ must be set before the camera is launched.
		if (1001 == requestCode) {
			Message msg = new Message();

			if (resultCode == Activity.RESULT_OK) {
				msg.what = 1;

				cameraHandler_.sendMessage(msg);
			} else {
				msg.what = 2;
				cameraHandler_.sendMessage(msg);
			}
		}

		super.onActivityResult(requestCode, resultCode, intent);

		// A contact result with no intent, no resolver or no data URI only shows an alert;
		// otherwise the contact is read and its numbers applied.
		if (resultCode == RESULT_OK){

			switch (requestCode) {
			case PICK_CONTACT:

				if (intent == null) {
					alerError("无返回数据");
				} else {
					ContentResolver resolver = getContentResolver();
					if (resolver == null) {

						alerError("ContentResolver Error");

					} else {

						if (resolver != null) {
							Uri contactData = intent.getData();
							if (contactData == null) {

								alerError("该机型不支持读取联系人信息");

							} else {
								if (contactData != null) {


									getSelectedContactor(contactData);

									showPhoneDialog(0);

								}
							}
						}
					}
				}

			}
		}
	}


	/**
	 * Class.forName()加载一个类时，如果该类有内部类，该内部类会被放在一个记录内部类的方法中去。
	 * 返回值：内部类class
	 * 比如 "android.provider.ContactsContract.CommonDataKinds" 就会被放到 ContactsContract.getDeclaredClasses()
	 * 
	 * @param _class
	 *            _class 外部类
	 * @param _subclass
	 *            _subclass 内部类名称
	 * @return
	 */
	private Class<?> getDeclaredSubClass(String _class, String _subclass) {
		// Scans the declared member classes of the named class by simple name; for example
		// ("android.provider.ContactsContract", "Contacts") gives ContactsContract.Contacts. A
		// missing class or no match returns null.
		Class<?> clsSubClass = null;
		try {
			Class<?> cls = Class.forName(_class);
			Class<?> clsSubs[] = cls.getDeclaredClasses();
			int length = clsSubs.length;
			for (int i = 0; i < length; i++) {
				clsSubClass = clsSubs[i];
				if (clsSubClass.getSimpleName().equals(_subclass)) {
					return clsSubClass;
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取字段值内容
	 * 
	 * @param cls
	 *            cls 字段所在的class
	 * @param sField
	 *            sField 字段名称
	 * @return 返回字段值
	 */

	private Object getFieldValue(Class<?> cls, String sField) {
		// getField finds public fields only, including inherited ones; for a static field the
		// object passed to get is ignored, and any reflection error leaves the result null.
		Object objectValue = null;
		if (cls != null) {
			try {
				Field field = cls.getField(sField);
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				objectValue = field.get(sField);
				Utils.printOutToConsole("field value: " + field);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return objectValue;
	}


	private void getSelectedContactor(Uri contactData) {
		// Reads the picked contact's id and display name with spaces removed, then queries its
		// phone rows and rebuilds phonesVector from them.
		Cursor maincursor = null;
		Cursor cursor = null;
		if (contactData != null) {
			ContentResolver cr = getContentResolver();
			maincursor = cr.query(contactData, null,
					null, null, null);
			if (maincursor != null && maincursor.moveToFirst()) {
				try{
				String fieldid = (String) getFieldValue(clsContacts, "_ID");
				String fieldname = (String) getFieldValue(clsContacts, "DISPLAY_NAME");
				Utils.printOutToConsole("fieldname---------------------------->" + fieldname);
				String contactId = maincursor.getString(maincursor.getColumnIndexOrThrow(fieldid));
				phonename = maincursor.getString(maincursor.getColumnIndexOrThrow(fieldname));
				phonename = phonename.replaceAll(" ","");
				Utils.printOutToConsole("phonename---------------------------->" + phonename);
				// Resolves ContactsContract.CommonDataKinds.Phone by two nested lookups to get its
				// CONTENT_URI and column names.
				clsPhone = getDeclaredSubClass(getDeclaredSubClass("android.provider.ContactsContract", "CommonDataKinds").getName(), "Phone");
				Uri _uriPhone = (Uri) getFieldValue(clsPhone, "CONTENT_URI");


				String phoneid = (String) getFieldValue(clsPhone, "CONTACT_ID");
				String phonenumber = (String) getFieldValue(clsPhone, "NUMBER");


				// The selection is built by joining the contact id column, "=" and the id value
				// into one string.
				cursor = cr.query(_uriPhone, null,
						phoneid + "=" + contactId, null, null);
				if (phonesVector != null){
					phonesVector.clear();
				}else {
					phonesVector = new Vector<String>();
				}
				while (cursor.moveToNext()) {
					String illegal_number = cursor.getString(cursor
							.getColumnIndexOrThrow(phonenumber));
					//去除字符串中所有非数字类型字符
					illegal_number = illegal_number.replaceAll("\\D", "");
					// Non-digits are stripped first, then a leading 86 is dropped: "+86 123-4567"
					// becomes "861234567", then "1234567".
					if (illegal_number.startsWith("86")) {
						illegal_number = illegal_number.substring(2);
					}
					phonesVector.add(illegal_number);
				}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if ( cursor != null ) {
						cursor.close();
					}
					if ( maincursor != null ) {
						maincursor.close();
					}
				}
			} else if (maincursor != null) {
				// A main cursor with no rows is closed and phonesVector is left untouched.
				maincursor.close();
			}
		}
	}

    /**
     * 点击进入系统的联系人list
     */
    public void getPeopleConnects(BaseView context) {
        // Empties or creates phonesVector, caches clsContacts, then opens the system contact
        // picker on Contacts.CONTENT_URI; if the URI can't be read, no picker starts and nothing
        // is shown.
        Uri deviceuri = null;
        if (phonesVector != null){
            phonesVector.clear();
        }else {
            phonesVector = new Vector<String>();
        }
        Field _uri = null;
        try{
            clsContacts = getDeclaredSubClass(
                    "android.provider.ContactsContract", "Contacts");
            if (clsContacts != null) {
                try {
                    _uri = clsContacts.getDeclaredField("CONTENT_URI");
                    final String _strUri = _uri.getName();
                    Utils.printOutToConsole(_strUri);
                    deviceuri = (Uri) _uri.get(_strUri);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

        }catch(Exception e){
            deviceuri = null;
        }
        if (deviceuri != null) {
            Intent intent = new Intent(Intent.ACTION_PICK, deviceuri);
            startActivityForResult(intent, PICK_CONTACT);
        }
    }

	/**
	 * Same count branches as showPhoneDialog but aimed at addressList_Input: it also shows or
	 * hides the name label, puts the cursor at the end, and dismisses the popup unless
	 * fromLPAddressList_Yanxu is set.
	 */
	public void setPhoneAndName(final Vector<String> phonesVector,final String phonename){
		if (phonesVector == null || phonesVector.size() == 0) {/** 电话号码为空 */
			if (addressList_Input != null) {
				addressList_Input.setText("");
				if(addressList_phone_Name!=null){
					addressList_phone_Name.setVisibility(TextView.GONE);
				}
			}
			alerError("该联系人没有联系信息");
		} else if (phonesVector != null && phonesVector.size() == 1) {/** 电话号码唯一 */

			// Several numbers leave the vector intact until OK is pressed, while one number clears
			// it immediately after filling.
			Utils.LogD("BaseView", "showPhoneDialog_phonesVector.get(0):" + phonesVector.get(0));
			if (addressList_Input != null) {
				addressList_Input.setText(phonesVector.get(0));
				if(addressList_phone_Name!=null){
					addressList_phone_Name.setVisibility(TextView.VISIBLE);
					addressList_phone_Name.setText(phonename);
				}
				bundleDataText(addressList_Input, phonesVector.get(0));
				addressList_Input.setSelection(addressList_Input.getText().length());
				if(!this.fromLPAddressList_Yanxu && popupWindow != null){
					popupWindow.dismiss();
				}

			}
			if (phonesVector != null) {
				phonesVector.clear();
			}


		} else {/** 多个电话号码 */
			final String[] phoneArr = new String[phonesVector.size()];

			Utils.LogD("BaseView", "showPhoneDialog_contents:" + phoneArr);

			for (int i = 0; i < phonesVector.size(); i++) {
				phoneArr[i] = phonesVector.get(i);
			}
			phoneIndex = 0;
			AlertDialog alt = new AlertDialog.Builder(this)//
					.setTitle(getResources().getString(R.string.selectPhones))//
					.setSingleChoiceItems(phoneArr, 0, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							phoneIndex = which;

						}
					}).setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int index) {

							if (addressList_Input != null) {

								addressList_Input.setText(phonesVector.get(phoneIndex));
								addressList_Input.setSelection(addressList_Input.getText().length());
								if(!fromLPAddressList_Yanxu && popupWindow != null){
									popupWindow.dismiss();
								}

							}
							if (phonesVector != null) {
								phonesVector.clear();
							}
							if(addressList_phone_Name!=null){
								addressList_phone_Name.setVisibility(TextView.VISIBLE);
								addressList_phone_Name.setText(phonename);
							}

						}
					}).show();

		}
	}

	/**
	 * Handles a link address; does nothing by default.
	 */
	public void dealWithLink(String link, BaseView activity) {
	}

	/**
	 * 改变联系人的时候，要改apk中显示的电话
	 */
	public void bundleDataText(EditText targetViewGroup, String targetStr) {
		// Only LP text fields carry a composited component; writing its value property keeps that
		// component's data in step with the shown text, and other EditTexts are left alone.
		if (targetViewGroup instanceof LPTextField.MyLPTextField) {
			((LPTextField.MyLPTextField) targetViewGroup).composited().setPropertyByName(
					"value", targetStr);
		}
	}

	/**
	 * Nulling the static receiver after unregistering keeps onRestart and onDestroy from touching
	 * it again.
	 */
	public void finishAppAnti(){
		if(keyReceiver != null){
			unregisterReceiver(keyReceiver);
			keyReceiver = null;
		}
		stopAppAntiService();
	}

	@Override
	public void onDestroy(){
		try {
			// The service is stopped here only when the home key was flagged; otherwise it keeps
			// running past this activity.
			if (AppAntiService.isPressHomeKey) {
				stopAppAntiService();
			}
			if (keyReceiver != null) {
				unregisterReceiver(keyReceiver);
			}

			if ( this.bmCache_ != null ) {
				// 回收所有缓存的图片
				if ( this.bmCache_.keySet() != null ) {
					// Only bitmaps still held by their soft reference and not yet recycled are
					// recycled; then the whole map is dropped.
					for (String key : this.bmCache_.keySet()) {
						if ( this.bmCache_.get(key) != null
								&& this.bmCache_.get(key).get() != null
								&& !this.bmCache_.get(key).get().isRecycled() ) {
							this.bmCache_.get(key).get().recycle();
							this.bmCache_.put(key, null);
						}
					}
				}

				this.bmCache_.clear();
				this.bmCache_ = null;
			}

			/** 结束页面的时候IsLKName值要重置  */
			IsLKName = false;
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/** 添加离线资源时使用的数据库操作封装 */

	/** 用于生成随机的唯一ID */
	public String newRandomUUID() {
		// Gives a 32-character hex string with the dashes of a random UUID removed.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	/** 存入本地资源 */
	public void save_local_content(String id, String md5, byte[] content, PreferenceDB pdb) {
		// Keeps the resSize preference equal to the total blob bytes stored; the table's column 0
		// holds the id, 1 the md5, 2 the blob and 3 a timestamp that sqlDataManager reads.
		if ( id != null && md5 != null && content != null) {
			int resSize = 0;
			String resSizeString = pdb.get("resSize");
			if ( resSizeString != null ) {
				resSize = Integer.parseInt(resSizeString);
			}

			SqlDb db = new SqlDb(this, "donghang_emp_db", null, 1);
			Cursor c = db.select();
			int p = getRowById(id, c);
			if (p != -1) {
				c.moveToPosition(p);
				// On update, the old length is subtracted here and the new length is added after
				// the write.
				resSize -= c.getBlob(2).length;
				db.update(id, md5, content);
			} else {
				db.insert(id, md5, content);
			}
			c.close();
			db.close();

			resSize += content.length;
			pdb.save("resSize", Integer.toString(resSize));
		}else 
		{
		    // With a null id, md5 or content nothing is written and the total stays unchanged.
		    Utils.printOutToConsole("In save_local_content(), id or version or byte is null.");
		}
	}

	/** 获取本地资源内容 */
	public byte[] get_local_content(String id, String value) {
		byte[] bs = null;
		if ( id != null && value != null) {
			SqlDb db = new SqlDb(this, "donghang_emp_db", null, 1);
			Cursor c = db.select();
			if (c.getCount() > 0) {
				// A row is returned only when both its id and stored md5 equal the arguments; an
				// absent row or a different md5 yields null.
				int p = getRowById(id, c);
				if (p >= 0) {
					c.moveToPosition(p);

					// 如果Row不存在或id/value不等于数据库中的id/value，则返回null
					if (id.equals(c.getString(0)) && value.equals(c.getString(1))) {
						bs = c.getBlob(2);

						// 更新下载时间戳
						db.update(id, value, bs);

					} else
						bs = null;
				}
			}
			c.close();
			db.close();
			return bs;
		}else 
		{
		    Utils.printOutToConsole("In get_local_content(), id or version is null.");
		}
		return bs;
	}

	/**
	 * 获取对应id在数据库中的行座标
	 */
	private int getRowById(String id, Cursor c) {
		// Linear scan from the first row comparing column 0; returns the matching position or -1,
		// and an empty cursor gives -1.
		int p = -1;
		c.moveToFirst();
		while (!c.isAfterLast()) {
			if (c.getString(0).equals(id)) {
				p = c.getPosition();
				break;
			} else {
				c.moveToNext();
			}
		}
		return p;
	}

	/** 管理本地资源 */
	public void sqlDataManager(PreferenceDB pdb) {
		// When the stored total reaches 10,000,000 bytes, rows are deleted one by one, oldest
		// timestamp first, until the total drops to that limit or the table is empty.
		int resSize = 0;
		String resSizeString = pdb.get("resSize");
		if ( resSizeString != null ) {
			try {
				resSize = Integer.parseInt(resSizeString);
			} catch (Exception e) {
				Utils.printException(e);
			}
		}

		// 设置离线资源缓存空间大小为10M
		final int RESSIZE = 10000000;

		// 先判断离线存储文件夹总大小是否需要清理
		if (resSize >= RESSIZE) {
			// 记录时间戳最小的ID
			int pos = 0;
			SqlDb sqlDb;
			Cursor cursor;
			do {
				// 记录最小的时间戳
				long value = System.currentTimeMillis();

				// 开始从数据库中遍历读取时间戳最小的ID
				sqlDb = new SqlDb(this, "donghang_emp_db", null, 1);
				cursor = sqlDb.select();
				int num = cursor.getCount();
				// An empty table ends the loop even if the counted total is still over the limit.
				if (num == 0) {
					cursor.close();
					sqlDb.close();
					break;
				}
				for (int i = 0; i < num; i++) {
					cursor.moveToPosition(i);
					// Strict less-than keeps the earlier row on equal timestamps; the start value
					// is the current time, so only older rows qualify.
					if (cursor.getLong(3) < value) {
						pos = i;
						value = cursor.getLong(3);
					}
				}

				//	获取文件大小
				cursor.moveToPosition(pos);
				// Example: a total of 10,200,000 with an oldest blob of 300,000 drops to 9,900,000
				// and the loop stops.
				resSize -= cursor.getBlob(2).length;

				//	删除该ID
				sqlDb.delete(cursor.getString(0));
				cursor.close();
				sqlDb.close();
			} while (resSize > RESSIZE); // 如果删除后空间仍然不足，则再次循环
		}
	}
    /** 开启应用反跳机制服务 */
    public void startAppAntiService() {
        // The service is started from a new thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(BaseView.this, AppAntiService.class);
                BaseView.this.startService(intent);
            }
        }).start();
    }

    public void stopAppAntiService() {
        stopService(new Intent(this, AppAntiService.class));
    }
    /** 起应用反跳机制服务 */
    public void initAppAnti(){
        /** 监听home消息 */
        if(keyReceiver == null) {
            // One receiver is created and shared by all activities, while each call registers it
            // for ACTION_CLOSE_SYSTEM_DIALOGS on this activity.
            keyReceiver = new HomeKeyBroadCastReceiver();
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(keyReceiver, filter);
    }

    public String getTopPackageName() {
        if (pm == null)
            pm = getPackageManager();
        if (am == null)
            am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks for one running task only and returns the package of its top activity.
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        return rti.get(0).topActivity.getPackageName();
    }
}

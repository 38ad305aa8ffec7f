/*
 * Gives Lua scripts device and app information plus a few system actions. The constructor
 * publishes this object as the global luasystem and defines a global table system whose five
 * methods forward to Java. getInfo maps a name such as model or client-version to a string from
 * TelephonyManager, Utils or the package manager. setPushMsg writes to
 * PackageManagerAndroid.ANDROIDDB and getShareDB reads from it. openURL starts a VIEW intent, and
 * setDisableSnapShot posts a message to the BaseViewCopy UI handler.
 */
package com.ixdelor.luafuction;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.ixdelor.common.AppConfig2;
import com.ixdelor.ui.BaseViewCopy;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

/**
 * @brief lua interface
 */
public class LuaSystem {
	/**
	 * These are the names getInfo accepts. The two client-version keys also select the field that
	 * getClientVersion returns.
	 */
	private String DEVICEID = "deviceID";
	private String NAME = "name";
	private String MODEL = "model";
	private String ENVIRONMENT = "environment";
	private String PLATFORM = "platform";
	private String VERSION = "version";
	private String CLIENT_VERSION = "client-version";
	private String CLIENT_VERSION_CODE = "client-version-code";
	
	/**
	 * Obtained when the object is built, so AppConfig2.currentActivity must already be set when
	 * LuaSystem is constructed.
	 */
	private TelephonyManager tm = (TelephonyManager)AppConfig2.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);	
	
	/**
	 * @note constructor
	 */
	public LuaSystem() {

		try {
			Component.LUASTATE.pushObjectValue(this);

			Component.LUASTATE.setGlobal("luasystem");

			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);

			String fun = "";

			fun += "system" + " = {" + "" + "}; ";

			fun += "function " + "system" + ":" + "getInfo" + "(name) "
					+ "local a1 = luasystem:getInfo(name); " +
					"return a1; " + "end;";
			
			fun += "function " + "system" + ":" + "openURL" + "(url) "
					+ "luasystem:openURL(url); "	+ "end;";
			
			fun += "function " + "system" + ":" + "setPushMsg" + "(flag) "
					+ "luasystem:setPushMsg(flag); "	+ "end;";
			
			fun += "function " + "system" + ":" + "setDisableSnapShot" + "(flag) "
					+ "luasystem:setDisableSnapShot(flag); "	+ "end;";
			
			fun += "function " + "system" + ":" + "getShareDB" + "(name) "
					+ "local a1 = luasystem:getShareDB(name); return a1; "
					+ "end;";

			Component.LUASTATE.LdoString(fun);

		} catch (LuaException e) {
			Utils.printException(e);
		}
	}

	private String getDeviceId() {

		// TelephonyManager.getDeviceId requires the READ_PHONE_STATE permission.
		return tm.getDeviceId();
	}

	private String getEnvironment() {
		
		// A device id equal to this fixed value reports simulator; any other id, including null,
		// reports device.
		if("000000000000000".equalsIgnoreCase(tm.getDeviceId())){
			return "simulator";
		}else{
			return "device";
		}
	}

	/**
	 * Reads this app's PackageInfo. It returns versionName for client-version and versionCode as a
	 * decimal string for client-version-code (12 becomes "12"). It returns null for any other type
	 * or when the lookup throws NameNotFoundException.
	 */
	public String getClientVersion(String type) {

		String strVersion = null;

		try {

			PackageInfo pi = AppConfig2.currentActivity.getPackageManager()
				.getPackageInfo(AppConfig2.currentActivity.getPackageName(),
						PackageManager.GET_CONFIGURATIONS);

		
		    if(CLIENT_VERSION.equals(type))
		    {
                strVersion = pi.versionName;
		    }else if(CLIENT_VERSION_CODE.equals(type)){
                strVersion = String.valueOf(pi.versionCode);
		    }


		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		return strVersion;
	}

	/**
	 * Non-string arguments and unknown names leave ret null, which the script receives as nil.
	 */
	public Object getInfo(final Object obj) {

		String ret = null;
		
		if (obj instanceof String) {

			String temp = (String) obj;

			if (DEVICEID.equals(temp)) {

				ret = getDeviceId();

			} else if (NAME.equals(temp)) {

				ret =  Utils.getName();

			} else if (MODEL.equals(temp)) {

				ret =  Utils.getModel();

			} else if (ENVIRONMENT.equals(temp)) {

				ret = getEnvironment();

			} else if (PLATFORM.equals(temp)) {

				ret = Utils.getPlayform();

			} else if (VERSION.equals(temp)) {

				ret = Utils.getVersion();
			} else if (CLIENT_VERSION.equals(temp)) {

				ret = getClientVersion(CLIENT_VERSION);
			} else if (CLIENT_VERSION_CODE.equals(temp)) {

				ret = getClientVersion(CLIENT_VERSION_CODE);
			}
		}

		return ret;
	}
	
	/**
	 * Reads the stored value for String.valueOf(obj), then normalises two keys. For pushMessage, a
	 * missing, empty or "false" value becomes "", "true" stays "true", and any other stored value
	 * passes through unchanged. For snapshot, a missing or empty value becomes "no".
	 */
	public Object getShareDB(final Object obj){
		final String ret = PackageManagerAndroid.ANDROIDDB
				.get(String.valueOf(obj));
		if (obj.equals("pushMessage")) {

			if (ret == null || "".equalsIgnoreCase(ret) || ret.equals("false")) {

				return "";

			} else if (ret.equals("true")) {

				return "true";
			}
		}

		// 以下用于判断添加快照模式

		if (obj.toString().equals("snapshot") && (ret == null || ret.equals(""))) {
			return "no";
		}
		
		return ret;
	}
	
	public void openURL(Object obj){
		String url_str = String.valueOf(obj);	
		if(url_str!= null){
			// Only http, https, tel and mailto links are opened with ACTION_VIEW; any other string
			// is ignored.
			if(url_str.startsWith("http://")||url_str.startsWith("https://")||url_str.startsWith("tel:")||url_str.startsWith("mailto:")){
				Intent i= new Intent("android.intent.action.VIEW");   
				i.setData(Uri.parse(url_str));
				AppConfig2.currentActivity.startActivity(i);
			}		
		}
		
	}
	
	public void setDisableSnapShot(String disable_snanshot_flag)
	{
		Message msg = new Message();
		// The UI handler receives the flag string as obj under the what code 1000.
		msg.what = 1000;		
		msg.obj = disable_snanshot_flag;		
		BaseViewCopy.getInstance().uiHandler.sendMessage(msg);
	}
	

	/**
	 * 设置APP是否接受推送消息
	 * @param para
	 *            ： true（接收）false（不接收）
	 */
	public void setPushMsg(String para) {
		// Stored as given; getShareDB("pushMessage") reads it back and returns "" for "false".
		PackageManagerAndroid.ANDROIDDB.save("pushMessage", para);
	}
}

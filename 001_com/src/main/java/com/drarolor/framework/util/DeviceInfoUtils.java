/*
 * Lazily created singleton that reads device identifiers through the telephony service.
 * getInstance(Context) has to run first, because it stores the context and TelephonyManager in
 * statics. Until then the no-argument getInstance returns null.
 */
package com.drarolor.framework.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 
* 类描述：获取设备信息工具类
 */
public class DeviceInfoUtils{
	private static DeviceInfoUtils instance = null;
	private static Context context = null;
	private static TelephonyManager tm = null;
	public static String fakeDeviceId = null;
	
	public static DeviceInfoUtils getInstance(){
		return instance;
	}
	
	/**
	 * Only the first caller's context is kept; later calls return the existing instance and ignore
	 * ctx.
	 */
	public static DeviceInfoUtils getInstance(Context ctx){
		if(instance == null){
			context = ctx;
			instance = new DeviceInfoUtils();
			tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return instance;
	}
	/**
	 * 获取手机的唯一标示号码，取不到时生成并缓存一个随机标识
	 * @return
	 */
	public String getDeviceId(){
		// A real device id is read fresh on each call. A generated fallback, once made, is
		// returned for the rest of the process.
		if(fakeDeviceId == null){
			String deviceId = tm.getDeviceId();
			if(deviceId == null || deviceId.length() == 0){
				fakeDeviceId = "DEVICEID-" + UUID.randomUUID().toString().replace("-", "");
				return fakeDeviceId;
			}
			return deviceId;
		}
		return fakeDeviceId;
	}
	/**
	 * 获取设备独一无二的号码
	 * @return
	 */
	public String getDeviceUniquenessNum(){
	    final String tmDevice = "" + tm.getDeviceId();
	    final String tmSerial = ""+tm.getSimSerialNumber();
	    final String androidId = ""+android.provider.Settings.Secure.getString(context.getContentResolver(),   Settings.Secure.ANDROID_ID);
	    // Concatenating with "" turns missing values into the text "null", so the hashes are never
	    // taken on null. The Android ID hash fills the high 64 bits, and the device and SIM hashes
	    // fill the low 64.
	    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());  
		return deviceUuid.toString();
	}
	/**
	 * 获得手机的SIM卡序列号
	 * @return
	 */
	public String getSimSerialNumber(){
		return tm.getSimSerialNumber();
	}
}

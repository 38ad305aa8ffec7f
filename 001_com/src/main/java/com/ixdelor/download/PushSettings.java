/*
 * Wraps one private SharedPreferences file as a process-wide singleton for string settings, and
 * also arms a repeating broadcast alarm. getInstance must run first. The context of its first call
 * opens the file, and contexts passed to later calls are ignored. getValue and putValue share that
 * one preferences object and editor, while scheduleAlarm is static and does not touch the
 * preferences.
 */
package com.ixdelor.download;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixdelor.common.AppConfig2;

/**
 * 读写配置文件的类
 */
public final class PushSettings {

	public static byte[] readLock = new byte[0];
	public static byte[] writeLock = new byte[0];

	/** 配置文件名称 **/
	private static String prefFileName = "PUSH_SP";

	/** 配置文件对象 **/
	private SharedPreferences prefs;
	/** 配置文件编辑对象 **/
	private SharedPreferences.Editor editor;

	private static PushSettings instance;

	/**
	 * 构造函数
	 */
	private PushSettings() {
	}

	/**
	 * 构造函数
	 */
	private PushSettings(Context mContext, String prefFileName) {
		prefs = mContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * 获取配置文件单例类
	 * 
	 * @return PushSettings
	 */
	public static synchronized PushSettings getInstance(Context mContext) {
		if (instance == null) {
			instance = new PushSettings(mContext, prefFileName);
		}
		return instance;
	}

	/**
	 * 定时任务
	 */
	public static void scheduleAlarm(Context context, boolean on) {
		AlarmManager scheduler = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent nextTime = new Intent();
		nextTime.setAction("com.ixdelor.NotificationBroadcastReceiver");
		// FLAG_CANCEL_CURRENT drops any earlier pending intent for this action, and cancel below
		// clears the alarm. Passing false therefore stops the alarm, and passing true re-arms it
		// from now rather than adding a second one.
		PendingIntent intent = PendingIntent.getBroadcast(context, 0, nextTime, PendingIntent.FLAG_CANCEL_CURRENT);
		nextTime.setFlags(2097152);
		scheduler.cancel(intent);
		if (on) {
			// First fires right away, then repeats every AppConfig2.nextRequestGap
			// milliseconds.
			scheduler.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 0l, AppConfig2.nextRequestGap, intent);
		}
	}

	/**
	 * 读配置文件(本地)
	 */
	public String getValue(String key) {
		String value = "";
		// A null or empty key, a missing key and a read error all give "", so callers cannot tell
		// them apart.
		if (key == null || "".equals(key)) {
			return "";
		}
		try {
			value = prefs.getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 写配置文件(本地)
	 */
	public void putValue(String key, String value) {
		try {
			// Null is stored as "", the same value getValue returns for a missing key.
			if (value == null) {
				value = "";
			}
			editor.putString(key, value);
			// commit writes to storage before it returns.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

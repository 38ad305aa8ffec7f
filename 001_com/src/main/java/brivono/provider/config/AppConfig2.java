/*
 * Reads the app's manifest meta-data once and serves typed lookups from it, falling back to the
 * caller's default. `initialize` must run first, or `getMetaValue` only ever returns defaults.
 * `initialize` also re-reads the "debug" flag on every call.
 */
package brivono.provider.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 应用程序配置
 */
public final class AppConfig2 {

	public static final String VERSION = "3.2";

	public static final int MAX_RETRIES = 4;
	public static final int KEY_SIZE = 32;

	private static Bundle metaData;
	public static boolean debugEnabled = false;

	@SuppressWarnings("unchecked")
	public static <T> T getMetaValue(String key, T defaultValue) {
		try {
			if (metaData != null && metaData.get(key) != null) {
				// The cast is unchecked and erased, so a stored value of another type fails with
				// ClassCastException at the caller's assignment, not inside this method.
				defaultValue = (T) metaData.get(key);
			}
		} catch (Exception ignore) {
		}
		return defaultValue;
	}

	@SuppressWarnings("deprecation")
	public static void initialize(Context context) {
		// Queries PackageManager only while nothing is cached; if the app declares no meta-data,
		// `info.metaData` stays null and the lookup repeats on each call.
		if (metaData == null) {
			try {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (info != null) {
					metaData = info.metaData;
				}
			} catch (Exception e1) {
			}
		}
		debugEnabled = getMetaValue("debug", false);
	}

}

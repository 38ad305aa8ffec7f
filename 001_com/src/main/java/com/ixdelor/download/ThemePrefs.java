/*
 * Reads the selected theme style ID from the app's default SharedPreferences under the key
 * "theme", falling back to AppTheme_Default. The preferences object is fetched once and reused by
 * later calls.
 */
package com.ixdelor.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.ixdelor.R;

public final class ThemePrefs {
	private static SharedPreferences preferences = null;
	private static android.content.SharedPreferences.Editor editor = null;

	/** 读取主题资源ID，未设置时返回默认主题 **/
	public static int getTheme(Context context) {
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return preferences.getInt("theme", R.style.AppTheme_Default);
	}

}

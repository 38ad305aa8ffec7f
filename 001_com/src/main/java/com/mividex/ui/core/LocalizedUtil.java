/*
 * Looks up a string resource by key and falls back to the given default when the result is empty.
 */
package com.mividex.ui.core;

import com.mividex.ui.util.Resource;
import com.mividex.ui.util.StringUtility;

public class LocalizedUtil {

	public static String getLocalizedString(String key, String defaultValue) {
		String value = Resource.Strings.getString(key);
		return StringUtility.isEmpty(value) ? defaultValue : value;
	}
}

package brivono.provider.log;

import android.util.Log;

import brivono.provider.sdk.SdkConfig;

/**
 * SDK log. The tag may be a String, a Class or any object, whose class name is then used. The
 * message parts are joined. Nothing is written unless SdkConfig is in debug mode.
 */
public class AKeyLogger {

	public static void info(Object tag, String... msg) {
		if (SdkConfig.isDebugMode()) {
			Log.i(tagOf(tag), join(msg));
		}
	}

	public static void warn(Object tag, String... msg) {
		if (SdkConfig.isDebugMode()) {
			Log.w(tagOf(tag), join(msg));
		}
	}

	public static void error(Object tag, String... msg) {
		if (SdkConfig.isDebugMode()) {
			Log.e(tagOf(tag), join(msg));
		}
	}

	private static String tagOf(Object tag) {
		if (tag instanceof String) {
			return (String) tag;
		} else if (tag instanceof Class) {
			return ((Class<?>) tag).getSimpleName();
		}
		return tag == null ? "AKey" : tag.getClass().getSimpleName();
	}

	private static String join(String... msg) {
		StringBuilder sb = new StringBuilder();
		for (String s : msg) {
			sb.append(s);
		}
		return sb.toString();
	}
}

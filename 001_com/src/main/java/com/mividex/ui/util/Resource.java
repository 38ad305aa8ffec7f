package com.mividex.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks strings and drawables up by name among the app's resources. init must have been given a
 * context first; an unknown name gives the empty string or null.
 */
public class Resource {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	private static int getId(String name, String type) {
		return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
	}

	public static class Strings {
		public static String getString(String name) {
			int id = getId(name, "string");
			return id == 0 ? "" : sContext.getString(id);
		}
	}

	public static class Drawables {
		public static Drawable getDrawableByName(String name) {
			int id = getId(name, "drawable");
			return id == 0 ? null : sContext.getResources().getDrawable(id);
		}
	}
}

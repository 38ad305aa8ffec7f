package com.android.dazhihui.util;

/**
 * The message the warning dialogs were opened for; they clear it when they close.
 */
public class Navigation {
	public static Object current;
}

/*
 * Mutable static layout values shared across the view package; all of them start as false or zero
 * until other code assigns them.
 */
package com.ixdelor.ui.views;

public final class ViewConstants {

	public static boolean enabled = false;

	public static float scale= 0.0F;

	public static int paddingLeft = 0;
	
	public static int paddingTop = 0;
	
	public static int menuWidth = 0;
	
	public static int menuHeight = 0;

	public static int menuCount = 0;
}

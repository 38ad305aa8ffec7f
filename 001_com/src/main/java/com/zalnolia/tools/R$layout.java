/*
 * Integer IDs for named layouts, all in the 0x7f03 block, with qwerty and qwerty_number
 * consecutive.
 */
package com.zalnolia.tools;

public final class R$layout {
	public static final int status_bar_balloon = 0x7f030070;
	public static final int iccard_toast = 0x7f030027;
	public static final int layout_wait_progress = 0x7f030042;
	public static final int qwerty = 0x7f03005f;
	public static final int qwerty_number = 0x7f030060;
}

/*
 * Integer IDs for three named styles, consecutive from 0x7f080000.
 */
package com.zalnolia.tools;

public final class R$style {
	public static final int NoTitleBar = 0x7f080000;
	public static final int dialog = 0x7f080001;
	public static final int KeyTextStyle = 0x7f080002;
}

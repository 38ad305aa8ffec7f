/*
 * Integer IDs for the named colors, all in the 0x7f06 block.
 */
package com.zalnolia.tools;

public final class R$color {
	public static final int white = 0x7f060001;
	public static final int transparent = 0x7f060000;
}

/*
 * Static int arrays of attribute resource ids, grouped for styleable lookups. One array wraps the
 * platform galleryItemBackground attribute and the others hold app attribute ids.
 */
package com.android.dazhihui;

/**
 * Arrays of attribute resource identifiers used with styleable resources.
 */
public final class StyleableIds {

	public static final int[] layoutStyleIds = {
		2130771968, 2130771969, 2130771970, 2130771971, 2130771972,
		2130771973, 2130771974, 2130771975, 2130771976
	};
	
	public static final int[] androidAttrIds = {
		android.R.attr.galleryItemBackground
	};

	public static final int[] frameStyleIds = {
		2130771978, 2130771979, 2130771980, 2130771981,
		2130771982, 2130771983, 2130771984
	};
	
	public static final int[] pairStyleIds = { 
		2130771985, 2130771986 };

	public static final int[] tripleStyleIds = { 
		2130771991, 2130771992, 2130771993 };
}

package com.ixdelor.download;

/**
 * Only two values: FIRST has ordinal 0, ALL ordinal 1.
 */
public enum PinyinScope {
	/** 第一条 **/
	FIRST,
	/** 全部 **/
	ALL
}

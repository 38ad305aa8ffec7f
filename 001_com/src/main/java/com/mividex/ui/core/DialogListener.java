/*
 * Callback fired when a dialog closes. The button constant tells an OK press, a cancel press and
 * any other close apart.
 */
package com.mividex.ui.core;

/**
 * 弹窗回调接口
 * 
 */
public interface DialogListener {

	static public final int BTN_UNKNOWN = -1;
	static public final int BTN_CANCEL = 991020;
	static public final int BTN_OK = 991023;

	void onDialogClose(int requestCode, CacheableDialog cacheableDialog, int buttonIndex, Object data);
}

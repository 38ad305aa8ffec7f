package com.zalnolia.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入法工具：先关闭软键盘，关闭后再通知调用者。
 */
public class InputMethodUtil {

	public interface onCloseImmListener {
		/** Called on the UI thread once the soft keyboard has been asked to close. */
		void closeSuccess();
	}

	/**
	 * Hides the soft keyboard of the activity's focused view, then calls the listener from the
	 * UI thread's queue, so it runs after the hide request has been handled.
	 */
	public void setOnCloseImmListener(Activity activity, final onCloseImmListener listener) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.closeSuccess();
				}
			});
		}
	}
}

/*
 * Callback with one method that receives an integer key on a change.
 */
package com.android.dazhihui.callback;

public interface ValueListener {
	void onChange(int key);
}

/*
 * Callback that reports a selected index as an integer position.
 */
package com.ixdelor.ui.views;

public interface OnIndexListener {
	public void onIndexSelected(int position);
}

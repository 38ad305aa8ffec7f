/*
 * Callback a WheelView uses to report a change, passing its old and new value.
 */
package com.ixdelor.ui.specialwidget;

public  interface OnWheelChangedListener {
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}

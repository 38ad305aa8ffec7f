/*
 * Callback that receives a single flag when something becomes visible or hidden.
 */
package com.ixdelor.ui.views;

public interface VisibilityListener {
	public void onVisibilityChanged(boolean isVisible);
}

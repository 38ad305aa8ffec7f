/*
 * Update callback with two forms, one with no arguments and one taking a visibility flag.
 */
package com.ixdelor.ui.views;

public interface ListUpdateListener {
	public abstract void onUpdate();

	public abstract void onUpdate(boolean isVisible);
}

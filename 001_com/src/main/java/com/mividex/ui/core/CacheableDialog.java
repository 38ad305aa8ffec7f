package com.mividex.ui.core;

/**
 * A dialog that carries its data and reports its close to a DialogListener.
 */
public interface CacheableDialog extends Cacheable {

	void show();

	boolean isShowing();

	void cancel();
}

/*
 * Placeholder Component whose view setup and mouldW do nothing, shared as one lazily created
 * instance.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;

public class LPWrap extends Component {

	@Override
	public void initRealView(Activity activity, String text) {

	}

	@Override
	public void mouldW() {

	}

	private static volatile LPWrap instance_ = null;

	/**
	 * Double-checked locking on a volatile field creates exactly one instance, even under
	 * concurrent first calls.
	 */
	public static final LPWrap instance() {
		if (instance_ == null) {
			synchronized (LPWrap.class) {
				if (instance_ == null) {
					instance_ = new LPWrap();
				}
			}
		}
		return instance_;
	}

}

/*
 * Calls processCard on the held BaseActivity, passing that same activity as the argument.
 */
package com.ixdelor.iccard;

final class ActivityRunnable implements Runnable {

	final BaseActivity activity;

	ActivityRunnable(BaseActivity baseActivity1) {
		activity = baseActivity1;
	}

	@Override
	public final void run() {

		activity.processCard(activity);

	}

}

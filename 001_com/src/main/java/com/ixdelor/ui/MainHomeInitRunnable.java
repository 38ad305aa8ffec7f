/*
 * Sets up the home screen. It installs a MainHomeViewCallback as the sliding menu's listener and,
 * if a refresh is pending, posts DelayedRefreshRunnable to run 500 ms later.
 */
package com.ixdelor.ui;

import android.os.Handler;

import com.ixdelor.common.AppContext;

final class MainHomeInitRunnable implements Runnable {
	final BOCMainHome home;

	MainHomeInitRunnable(BOCMainHome bocmainhome) {
		super();
		home = bocmainhome;
	}

	public final void run() {
		home.slidingMenu
				.setSlidingListener(new MainHomeViewCallback(
						this));
		// 需要时延迟500毫秒刷新主页
		if (AppContext.getInstance().refreshPending) {
			new Handler().postDelayed(new DelayedRefreshRunnable(this), 500L);
			// The flag is cleared right after posting, so a later run does not schedule a second
			// refresh.
			AppContext.getInstance().refreshPending = false;
		}
	}

}

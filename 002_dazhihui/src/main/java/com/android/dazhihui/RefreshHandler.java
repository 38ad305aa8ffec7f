/*
 * Runs one tick of the periodic refresh on the looper RefreshTimer picked, and ignores ticks once
 * the timer's running flag is off. With a screen attached it updates the screen, runs
 * RefreshTimer.checkTimeouts and requests an idle or list refresh on AppState intervals. With only
 * a warning service it polls during daytime hours. Each active tick ends by flushing and resetting
 * the shared NetConfig holder.
 */
package com.android.dazhihui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.dazhihui.view.InitScreen;

import java.util.Calendar;
import java.util.GregorianCalendar;

class RefreshHandler extends Handler {
	final RefreshTimer owner;

	RefreshHandler(RefreshTimer refreshtimer, Looper looper) {
		super(looper);
		owner = refreshtimer;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner.running) {
			AppState.currentTime = System.currentTimeMillis();
			owner.calendar = new GregorianCalendar();
			AppState.currentHour = owner.calendar.get(Calendar.HOUR_OF_DAY);
			if (owner.screen != null || owner.warningService != null) {
				if (owner.screen != null) {
					if (owner.screen.lastActiveTime == 0)
						owner.screen.lastActiveTime = System.currentTimeMillis();
					owner.screen.onUpdate();
					owner.screen.onPeriodicRefresh();
					owner.screen.checkPending();
					owner.checkTimeouts();
					// An empty pending list uses emptyRefreshSeconds, and a non-empty or null one
					// uses refreshSeconds; InitScreen gets neither. For example, with
					// refreshSeconds 5, onRefreshList fires once more than 5000 ms have passed
					// since lastUpdateTime.
					if ((AppState.pendingList != null)
							&& (AppState.pendingList.size() == 0)) {
						if (!(owner.screen instanceof InitScreen)
								&& ((AppState.currentTime - owner.lastUpdateTime) > AppState.emptyRefreshSeconds * 1000)) {
							owner.screen.onIdle();
							owner.lastUpdateTime = AppState.currentTime;
						}
					} else if (!(owner.screen instanceof InitScreen)
							&& ((AppState.currentTime - owner.lastUpdateTime) > AppState.refreshSeconds * 1000)) {
						owner.screen.onRefreshList();
						owner.lastUpdateTime = AppState.currentTime;
					}
					// Inactivity counts from lastActiveTime, which is seeded on the first tick.
					// Reaching timeoutSeconds starts the holder loop, then calls onTimeout.
					if ((AppState.currentTime - owner.screen.lastActiveTime) >= owner.screen.timeoutSeconds * 1000) {
						owner.holder.startLoop();
						owner.screen.onTimeout();
					}
				} else if (owner.warningService != null) {
					// Hours 8 through 17 inclusive poll the warning service; any other hour stops
					// the holder loop.
					if (AppState.currentHour >= 8 && AppState.currentHour <= 17) {
						if ((AppState.pendingList != null)
								&& (AppState.pendingList.size() == 0)) {
							if ((AppState.currentTime - owner.lastCheckTime) > AppState.emptyRefreshSeconds * 1000) {
								owner.warningService.refreshIdle();
								owner.lastCheckTime = AppState.currentTime;
							}
						} else if ((AppState.currentTime - owner.lastCheckTime) > AppState.refreshSeconds * 1000) {
							owner.warningService.refreshActive();
							owner.lastCheckTime = AppState.currentTime;
						}
					} else {
						owner.holder.stopLoop();
					}
				}
				owner.holder.flush();
				owner.holder.reset();
			}
		}
	}
}

/*
 * Drives periodic refresh: start2 launches a thread that posts a tick every 100 ms to a
 * RefreshHandler, which does the work on the looper picked in run. The single shared instance
 * holds the current screen or warning service, mirrors both into its NetConfig holder, and keeps
 * the timestamps that the handler and checkTimeouts compare against AppState.currentTime. Ticks do
 * nothing until a screen or warning service is set.
 */
package com.android.dazhihui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.dazhihui.net.NetConfig;
import com.android.dazhihui.service.WarningService;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.Level2RankingScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.MyFutruesScreen;
import com.android.dazhihui.view.PartstaticScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockMineListScreen;
import com.android.dazhihui.view.StockPondScreen;

import java.util.Calendar;

public class RefreshTimer implements Runnable {
	private static RefreshTimer instance = null;
	private Handler handler;
	private Looper looper;
	public WindowsManager screen;
	public WarningService warningService;
	public volatile boolean running;
	NetConfig holder = null;
	/**
	 * lastCheckTime is shared: checkTimeouts uses it for the 60 s quote refresh, and
	 * RefreshHandler uses it for warning-service polling.
	 */
	long lastCheckTime = 0;
	long lastUpdateTime = 0;
	Calendar calendar = null;
	private boolean initialized;

	RefreshTimer() {
		holder = new NetConfig();
		initialized = false;
	}

	/**
	 * Created on first call; after clearInstance, the next call builds a fresh instance with a new
	 * holder.
	 */
	public static RefreshTimer getInstance() {
		if (instance == null)
			instance = new RefreshTimer();
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	public NetConfig getHolder() {
		return holder;
	}

	public void setScreen(WindowsManager screen) {
		this.screen = screen;
		this.holder.setScreen(this.screen);
	}

	public void setWarningService(WarningService warningService) {
		this.warningService = warningService;
		this.holder.setWarningService(this.warningService);
	}

	/**
	 * The thread starts before lastCheckTime is reset to 0. A zero value makes checkTimeouts skip
	 * the first quote refresh and only record the time.
	 */
	public void start2() {
		running = true;
		new Thread(this).start();
		lastCheckTime = 0;
	}

	public void stop() {
		running = false;
	}

	public boolean hasWarningService() {
		return warningService != null;
	}

	public Handler getHandler() {
		return handler;
	}

	public void checkTimeouts() {
		// Any exception, such as a null screen, silently skips the rest of this tick's checks.
		try {
			if (screen.isPaused()) {
				return;
			}
			// Requests account info at most every 300000 ms (5 minutes) while unregistered, except
			// on screen 100.
			if (AppState.userId.length() == 0
					&& AppState.phoneNumber.length() != 11
					&& AppState.userRanId.length() == 33
					&& screen.screenId != 100
					&& (AppState.currentTime - AppState.lastTipTime) >= 300000) {
				screen.requestAccountInfo();
				AppState.lastTipTime = AppState.currentTime;
			}
			if (AppState.viewState == 0
					&& ((screen instanceof MinuteScreen)
							|| (screen instanceof KlineScreen)
							|| (screen instanceof StockPondScreen)
							|| (screen instanceof StockListScreen)
							|| (screen instanceof CashRankingScreen)
							|| (screen instanceof MyFutruesScreen)
							|| (screen instanceof Level2RankingScreen)
							|| (screen instanceof PartstaticScreen) || (screen instanceof StockMineListScreen))) {
				// A zero lastSendInfoTime is seeded with the current time, so the first sendInfo
				// comes 60000 ms later.
				if (AppState.lastSendInfoTime == 0) {
					AppState.lastSendInfoTime = AppState.currentTime;
				}
				if ((AppState.currentTime - AppState.lastSendInfoTime) >= 60000) {
					screen.sendInfo();
					AppState.lastSendInfoTime = AppState.currentTime;
					AppUtils.logDebug(AppState.lastSendInfoTime + "handle sendInfo"
							+ AppState.currentTime);
				}
			}
			if (!(screen instanceof InitScreen)) {
				if ((AppState.currentTime - lastCheckTime) > 60000) {
					// The first pass only records the time, so refreshQuote starts from the second
					// window. For example, one tick records t, and a tick more than 60000 ms after
					// t refreshes.
					if (lastCheckTime != 0) {
						screen.refreshQuote();
					}
					lastCheckTime = AppState.currentTime;
				}
			}
			// 处理交易登录心跳包查询
			if (screen.screenId != 3002 && TradeSession.isLoggedIn()
					&& TradeSession.sessionActive) {
				if ((AppState.currentTime - AppState.lastTradeCheckTime) >= 20000) {
					screen.sendHeartbeat();
					AppState.lastTradeCheckTime = AppState.currentTime;
				}
			}
			if (!(screen instanceof InitScreen)) {
				if (AppState.lastRefreshTime == 0) {
					AppState.lastRefreshTime = AppState.currentTime;
				}
				if ((AppState.currentTime - AppState.lastRefreshTime) >= 300000) {
					screen.refreshNews();
					AppState.lastRefreshTime = AppState.currentTime;
				}
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Picks the looper once. A plain thread started by start2 has no looper, so the handler then
	 * runs on the main looper.
	 */
	public void run() {
		if (!initialized) {
			Looper looper1 = Looper.myLooper();
			Looper looper2 = Looper.getMainLooper();
			if (looper1 != null)
				looper = looper1;
			else
				looper = looper2;
			handler = new RefreshHandler(this, looper);
			initialized = true;
		}
		// Posts a tick to the handler every 100 ms while running.
		while (running) {
			try {
				// Removing any unhandled tick first keeps at most one queued if the handler falls
				// behind.
				handler.removeMessages(0);
				Message msg = handler.obtainMessage(0, 1, 1, "Message order");
				handler.sendMessage(msg);
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}
}

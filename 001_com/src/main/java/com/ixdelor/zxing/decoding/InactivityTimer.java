package com.ixdelor.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 扫码界面一段时间没有动作就关闭
 */
public final class InactivityTimer {

	private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

	// 守护线程，不会拖住进程退出
	private final ScheduledExecutorService inactivityTimer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}
	});
	private final Activity activity;
	private ScheduledFuture<?> inactivityFuture = null;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	public void onActivity() {
		cancel();
		if (!inactivityTimer.isShutdown()) {
			inactivityFuture = inactivityTimer.schedule(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			}, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
		}
	}

	public void shutdown() {
		cancel();
		inactivityTimer.shutdown();
	}

	private void cancel() {
		if (inactivityFuture != null) {
			inactivityFuture.cancel(true);
			inactivityFuture = null;
		}
	}
}

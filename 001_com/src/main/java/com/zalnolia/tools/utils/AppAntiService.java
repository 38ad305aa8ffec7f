package com.zalnolia.tools.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 应用反跳（防劫持）服务：运行期间由 NotificationUtils 每隔一段时间检查前台应用，
 * 不是本应用在前台时在状态栏提示。The service is stopped by its action name
 * "com.zalnolia.tools.utils.AppAntiService".
 */
public class AppAntiService extends Service {
	/** Set by HomeKeyBroadCastReceiver when the home key was pressed; BaseView.onResume clears it. */
	public static boolean isPressHomeKey = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Message 0 starts NotificationUtils' polling loop, which repeats while shouldLoop is set.
		NotificationUtils utils = NotificationUtils.getInstance(this);
		utils.handler.removeMessages(0);
		utils.handler.sendEmptyMessage(0);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		NotificationUtils.getInstance(this).handler.removeMessages(0);
		super.onDestroy();
	}
}

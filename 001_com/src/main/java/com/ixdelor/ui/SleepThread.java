package com.ixdelor.ui;

import com.ixdelor.common.AppConfig2;
import com.ixdelor.download.PushSettings;
import com.zalnolia.tools.utils.Utils;

/**
 * 空闲超时后，关闭推送定时并随机睡眠一段时间，之后重新开启推送定时
 */
final class SleepThread extends Thread {
	SleepThread(final BaseViewCopy baseViewCopy) {

		this.owner = baseViewCopy;
	}

	final BaseViewCopy	owner;

	@Override
	public final void run() {

		// The thread runs once and does nothing unless the idle time exceeds sessionTimeoutMs. Until
		// then, 15,000 ms serves only as the floor.
		int randSleep = 15 * 1000;
		if (System.currentTimeMillis() - AppConfig2.lastSyncTime > AppConfig2.sessionTimeoutMs) {
			// The sleep is up to 600,000 ms (10 minutes). For example, random 0.01 gives 6,000 ms,
			// which is raised to 15,000.
			randSleep = ( int )(Math.random() * (1 * 10 * 60) * 1000);
			if (randSleep < 15 * 1000) {
				randSleep = 15 * 1000;
			}
			try {
				PushSettings.getInstance(owner.context);
				// 关闭定时
				PushSettings.scheduleAlarm(owner.context, false);
				Utils.printOutToConsole("客户端有预留信息，睡随机时间：" + randSleep);
				// 睡眠
				Thread.sleep(randSleep);
				// 重新激活定时
				PushSettings.getInstance(owner.context);
				// 设置定时
				PushSettings.scheduleAlarm(owner.context, true);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}

package com.android.dazhihui.service;

// SKELETON
public class WarningService extends android.app.Service {
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
}

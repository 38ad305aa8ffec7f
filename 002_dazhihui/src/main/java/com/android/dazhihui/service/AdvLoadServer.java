package com.android.dazhihui.service;

// SKELETON
public class AdvLoadServer extends android.app.Service {
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
}

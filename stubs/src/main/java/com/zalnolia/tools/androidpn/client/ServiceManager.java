package com.zalnolia.tools.androidpn.client;

/*
 * Stand-in for the push client's ServiceManager (an outside XMPP-style push library that is not
 * available). It offers only the members BaseView calls: it keeps the notification icon and
 * records that the push service was asked to start; it connects to no server.
 */

import android.content.Context;

public class ServiceManager {

	private final Context context_;
	private int notificationIcon_;
	private boolean started_;

	public ServiceManager(Context context) {
		context_ = context;
	}

	public void setNotificationIcon(int iconId) {
		notificationIcon_ = iconId;
	}

	public void startService() {
		started_ = true;
	}
}

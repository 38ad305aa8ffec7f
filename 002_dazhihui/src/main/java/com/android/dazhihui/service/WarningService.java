package com.android.dazhihui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.dazhihui.RefreshTimer;

/**
 * Runs beside the screens so the refresh timer keeps ticking for the price warnings when no
 * screen is in front (RefreshHandler then calls refreshActive/refreshIdle in market hours).
 */
public class WarningService extends Service {
	/** Set when a screen asked for the service to start. */
	public static boolean startRequested;

	@Override
	public void onCreate() {
		super.onCreate();
		RefreshTimer.getInstance().setWarningService(this);
	}

	@Override
	public void onDestroy() {
		RefreshTimer.getInstance().setWarningService(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** A tick while warnings are pending. */
	public void refreshActive() {
	}

	/** A tick while no warning is pending. */
	public void refreshIdle() {
	}
}

package com.android.dazhihui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.dazhihui.util.DiskCache;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the ad list of an ad position into the disk cache, where the screens look for it.
 * getInstance() is the running service, or null when it does not run.
 */
public class AdvLoadServer extends Service {
	private static AdvLoadServer instance;

	public static AdvLoadServer getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Fetches the list at url on its own thread and caches it for the position; the version is
	 * in the list itself.
	 */
	public void requestAd(final String url, int version, final int position) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					try {
						InputStream in = connection.getInputStream();
						try {
							byte[] buffer = new byte[4096];
							int n;
							while ((n = in.read(buffer)) > 0)
								out.write(buffer, 0, n);
						} finally {
							in.close();
						}
					} finally {
						connection.disconnect();
					}
					DiskCache.saveJson(new String(out.toByteArray(), "UTF-8"), position, AdvLoadServer.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void load(String url, int version, int position) {
		requestAd(url, version, position);
	}
}

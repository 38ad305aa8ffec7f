package com.android.dazhihui.service;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps texts the screens fetched (the home news list) in files of the app, one per key, so the
 * next start shows them before the network answers.
 */
public class CacheService {
	private static CacheService instance;

	public static synchronized CacheService getInstance() {
		if (instance == null)
			instance = new CacheService();
		return instance;
	}

	/** The text stored under key, or null. */
	public String read(Context context, String key) {
		File file = new File(context.getFilesDir(), key);
		if (!file.exists())
			return null;
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			try {
				while (n < data.length) {
					int r = in.read(data, n, data.length - n);
					if (r < 0)
						break;
					n += r;
				}
			} finally {
				in.close();
			}
			return new String(data, 0, n, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public void save(Context context, String text, String key) {
		try {
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), key));
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

package com.zalnolia.tools.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 图片本地缓存：下载的图片以地址的 MD5 为文件名存入应用缓存目录。
 */
public class CacheBitmapUtils {
	private static final String CACHE_DIR = "image-cache";

	/**
	 * Writes bitmap as PNG under the cache name of url. Nothing is written without a current
	 * activity or when either argument is null.
	 */
	public void cacheBitmap(Bitmap bitmap, String url) {
		File file = getCacheFile(url);
		if (bitmap == null || file == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			Utils.printException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Utils.printException(e);
				}
			}
		}
	}

	/**
	 * Returns the cached bitmap of url, or null when it is not cached.
	 */
	public Bitmap getCacheBitmap(String url) {
		File file = getCacheFile(url);
		if (file == null || !file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	public boolean isInCache(String url) {
		File file = getCacheFile(url);
		return file != null && file.exists();
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
		try {
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/**
	 * Decodes image bytes; null for null or empty data or data that is no image.
	 */
	public static Bitmap getBitmap(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static File getCacheFile(String url) {
		Activity activity = Utils.getActivity();
		if (url == null || activity == null) {
			return null;
		}
		return new File(new File(activity.getCacheDir(), CACHE_DIR), md5Hex(url));
	}

	private static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16));
				sb.append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return Integer.toHexString(text.hashCode());
		}
	}
}

/*
 * Loads a native library once per name. It first copies the library from the app assets into the
 * files directory and loads that copy, then falls back to the system library path. Names that
 * loaded are kept in a static set, which stops repeat loads.
 */
package com.mividex.pboc;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

class LibUtil {
	private static final String TAG = LibUtil.class.getSimpleName();

	private static final String DEFAULT_LIB_NAME = "pboc";
	private static Set<String> sLibName = new HashSet<String>();

	public static void loadLibrary(Context context) {
		loadLibrary(context, DEFAULT_LIB_NAME);
	}

	public static void loadLibrary(Context context, String libName) {
		// The unlocked check is a fast path; the check under the lock stops two threads from both
		// loading the same name.
		if (sLibName.contains(libName)) {
			return;
		}
		synchronized (LibUtil.class) {
			if (sLibName.contains(libName)) {
				return;
			}
			if (context != null) {
				String fullLibName = "lib" + libName;
				// On an x86 ABI the asset name gets a suffix: "pboc" becomes "libpboc_x86", then
				// "libpboc_x86.so" is tried. The system fallback below still uses the plain name.
				if (!TextUtils.isEmpty(Build.CPU_ABI)) {
					if (Build.CPU_ABI.contains("x86")) {
						fullLibName += "_x86";
					}
				}
				if (loadLibraryFromAsset(context, fullLibName)
						|| loadLibraryFromAsset(context, fullLibName + ".so")) {
					sLibName.add(libName);
					return;
				}
			}
			// Reached when context is null or both asset attempts fail; if this throws, the name
			// is not recorded.
			System.loadLibrary(libName);
			sLibName.add(libName);
			LogUtil.i(TAG, libName + " load from /lib success");
		}
	}

	/**
	 * Tries the AssetManager first, then a classpath resource under /assets/, both written to the
	 * same file in the files directory; returns false only when both fail.
	 */
	private static boolean loadLibraryFromAsset(Context context, String fileName) {
		boolean result = true;
		String destFile = context.getFilesDir() + File.separator + fileName;
		try {
			loadLibraryFromInputStream(context.getAssets().open(fileName), destFile);
			LogUtil.i(TAG, fileName + " load from assets mgr success");
		} catch (Exception e) {
			LogUtil.i(TAG, fileName + " load from assets mgr error");
			try {
				InputStream is = LibUtil.class.getResourceAsStream(File.separator + "assets"
						+ File.separator + fileName);
				if (is != null) {
					loadLibraryFromInputStream(is, destFile);
					LogUtil.i(TAG, fileName + " load from /assets/ success");
					return result;
				}

				LogUtil.i(TAG, fileName + " load from /assets/ error");
			} catch (Exception ei) {
				LogUtil.i(TAG, fileName + " load from /assets/ error");
			}
			result = false;
		}
		return result;
	}

	/**
	 * Overwrites destFile in 1 KB chunks, then loads it by absolute path; copy errors propagate to
	 * the caller's catch.
	 */
	private static void loadLibraryFromInputStream(InputStream is, String destFile)
			throws IOException {
		File dest = new File(destFile);
		FileOutputStream fos = new FileOutputStream(dest);
		byte[] buf = new byte[1024];
		int len;
		while ((len = is.read(buf)) != -1) {
			fos.write(buf, 0, len);
		}
		is.close();
		fos.close();
		System.load(dest.getAbsolutePath());
	}
}

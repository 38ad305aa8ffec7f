/*
 * Loads a native library at most once per name, preferring a copy packed as an asset and falling
 * back to System.loadLibrary. An asset copy is written to the app's files directory and loaded
 * from there with System.load. A static set records loaded names and is checked both before and
 * after taking the class lock.
 */
package com.mividex.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class LibUtil {
	
	private static final String TAG = LibUtil.class.getSimpleName();

	private static final String DEFAULT_LIB_NAME = "slotapi";

	/**
	 * Holds the names recorded after a successful load; the second check inside the lock keeps two
	 * threads from loading the same name.
	 */
	private static Set sLibName = new HashSet();

	public static void loadLibrary(Context context) {
		loadLibrary(context, DEFAULT_LIB_NAME);
	}

	public static void loadLibrary(Context context, String libName) {
		if (sLibName.contains(libName))
			return;
		synchronized (LibUtil.class) {
			if (sLibName.contains(libName))
				return;
			
			boolean result = false;
			if (context != null) {
				// For example, libName "slotapi" on an x86 ABI gives "libslotapi_x86", which is
				// tried bare and then as "libslotapi_x86.so".
				String assetLibName = "lib" + libName;
				if (!TextUtils.isEmpty(Build.CPU_ABI)
						&& Build.CPU_ABI.contains("x86")) {
					assetLibName += "_x86";
				}
				result = loadLibraryFromAsset(context, assetLibName)
						|| loadLibraryFromAsset(context, assetLibName + ".so");
				if (result) {
					sLibName.add(libName);
					return;
				}
			}
			// Reached when context is null or both asset attempts fail; if this throws, the name
			// stays unrecorded, so a later call tries again.
			System.loadLibrary(libName);
			sLibName.add(libName);
			LogUtil.i(TAG, libName + " load from /lib success");
		}
	} 

	private static boolean loadLibraryFromAsset(Context context, String assetLibFileName) {
		
		// The destination keeps the asset's file name, so each load overwrites an earlier copy in
		// the files directory.
		String absAssetLibFileName = context.getFilesDir() + File.separator + assetLibFileName;
		String resLibFilePath = File.separator + "assets" + File.separator + assetLibFileName;
		try {
			AssetManager asMgr = context.getAssets();
			InputStream input = asMgr.open(assetLibFileName);  
			loadLibraryFromInputStream(input, absAssetLibFileName);
			LogUtil.i(TAG, assetLibFileName + " load from assets mgr success");
			return true;
		} catch (Exception e) {  
			LogUtil.i(TAG, assetLibFileName + " load from assets mgr error");
			try {
				// As a second source, the same name is looked up as a classpath resource under
				// /assets/ after the AssetManager open or copy fails.
				InputStream  input = LibUtil.class.getResourceAsStream(resLibFilePath);
				if(input != null) {
					loadLibraryFromInputStream(input, absAssetLibFileName);
					LogUtil.i(TAG, assetLibFileName + " load from /assets/ success");
					return true;
				}
				LogUtil.i(TAG, assetLibFileName + " load from /assets/ error");
			} catch (Exception e1) {
				LogUtil.i(TAG, assetLibFileName + " load from /assets/ error");
			}
			return false;
		}
	}
	
	/**
	 * Copies the stream in 1 KB chunks, closing both streams even on failure, and loads the file
	 * only after the output is closed and fully written.
	 */
	private static void loadLibraryFromInputStream(InputStream input, String destFilePath) throws IOException {
		File file = new File(destFilePath);
		try {
			FileOutputStream output = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int length = 0;
				while ((length = input.read(buffer)) != -1) {
					output.write(buffer, 0, length);
				}
			} finally {
				output.close();
			}
		} finally {
			input.close();
		}
		System.load(file.getAbsolutePath());
	}
}

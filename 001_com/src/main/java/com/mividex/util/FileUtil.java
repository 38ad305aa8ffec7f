/*
 * Opens a bundled asset as a stream, first through the Context's AssetManager. If there is no
 * context or that open fails, it loads the asset as a classpath resource under /assets/.
 */
package com.mividex.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	
	private static final String TAG = FileUtil.class.getSimpleName();

	public static InputStream openAssetsFile(Context context, String filePath) throws IOException {
		InputStream resStream;
		if (context != null) {
			try {
				AssetManager asMgr = context.getAssets();
				resStream = asMgr.open(filePath);
				return resStream;
			} catch (IOException e) {
				LogUtil.d(TAG, e.toString());
			}
		} 
		// For example, filePath "a/b.txt" becomes "/assets/a/b.txt" with a Unix separator,
		// resolved against LibUtil's class.
		String resFilePath = File.separator + "assets" + File.separator + filePath;
		resStream = LibUtil.class.getResourceAsStream(resFilePath);
		// getResourceAsStream signals absence with null, so that case becomes an IOException for
		// the caller.
		if(resStream == null) {
			throw new IOException();
		}
		return resStream;
	}
}

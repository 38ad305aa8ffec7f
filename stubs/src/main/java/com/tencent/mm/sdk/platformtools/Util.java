package com.tencent.mm.sdk.platformtools;

/*
 * Stand-in for com.tencent.mm.sdk.platformtools.Util of the WeChat open SDK (the pre-2014 com.tencent.mm.sdk layout; the SDK on
 * Maven Central uses other packages). Only the members the app calls; bitmap to bytes.
 */
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}

/*
 * Converts dip values to pixels using the display density, and rescales bitmaps to an exact target
 * size.
 */
package com.ixdelor.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 尺寸转换
 * */
public final class DisplayUtil {

	/**
	 * 根据手机的分辨率从 dip(像素) 的单位转成为 px(像素)
	 */
	public static int dipToPx(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
		// + 0.5, so 5 px.
		return (int) (dipValue * scale + 0.5f);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		if (bitmapWidth != width || bitmapHeight != height) {// 尺寸与要求不一致时才缩放
			// Each axis scales on its own, so the aspect ratio is not kept: 200x100 to 100x100
			// uses factors 0.5 and 1.0.
			float scaleWidth = width * 1.0f / bitmapWidth;
			float scaleHeight = height * 1.0f / bitmapHeight;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
					bitmapHeight, matrix, true);
		}

		return bitmap;
	}
}

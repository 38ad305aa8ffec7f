/*
 * Adapts an Android Bitmap to the ZXing LuminanceSource interface by copying its pixels once into
 * a row-major byte array, which getMatrix and getRow then serve from.
 */
package com.ixdelor.download;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * BitmapLuminanceSource: 解析Bitmap格式
 * */
public final class BitmapLuminanceSource extends LuminanceSource {

	private byte[] pixels;

	public BitmapLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int[] pixelColor = new int[bitmap.getWidth() * bitmap.getHeight()];
		this.pixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixelColor, 0, getWidth(), 0, 0, getWidth(),
				getHeight());
		// The cast keeps only the low 8 bits of each ARGB int, which is the blue channel.
		for (int i = 0; i < pixelColor.length; i++)
			this.pixels[i] = (byte) (pixelColor[i]);
	}

	@Override
	public byte[] getMatrix() {
		return this.pixels;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		// Copies row y starting at offset y*width; the caller's row array must be at least width
		// long.
		System.arraycopy(this.pixels, y * getWidth(), row, 0, getWidth());
		return row;
	}
}

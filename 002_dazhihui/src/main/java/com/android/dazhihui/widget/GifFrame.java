/*
 * Pairs one decoded frame bitmap with its delay and the GifDecoder that made it.
 */
package com.android.dazhihui.widget;

import android.graphics.Bitmap;

class GifFrame {
	final GifDecoder decoder;
	public GifFrame(GifDecoder decoder, Bitmap image, int delay) {
		this.decoder = decoder;
		this.image = image;
		this.delay = delay;
	}

	public Bitmap image;
	public int delay;
}

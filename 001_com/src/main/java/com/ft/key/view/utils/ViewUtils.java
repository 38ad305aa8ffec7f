package com.ft.key.view.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.ft.key.res.FtResUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sizes and backgrounds for the FT dialogs. Images come from the class path root (through
 * FtResUtil), as nine-patches when they carry a chunk.
 */
public class ViewUtils {

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Screen width in pixels.
	 */
	public static int getSw(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static void invokeNinePatchByPath(Context context, View view, String name) {
		view.setBackgroundDrawable(loadDrawable(context, name));
	}

	/**
	 * Normal and pressed backgrounds from the two images.
	 */
	public static void bindButtonNinePatchDrawable(Context context, View view, String normal, String pressed) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, loadDrawable(context, pressed));
		selector.addState(new int[] {}, loadDrawable(context, normal));
		view.setBackgroundDrawable(selector);
	}

	/**
	 * Normal and pressed background colours, given as "#RRGGBB".
	 */
	public static void setBtnBgByColor(View view, String normalColor, String pressedColor) throws IOException {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Color.parseColor(pressedColor)));
		selector.addState(new int[] {}, new ColorDrawable(Color.parseColor(normalColor)));
		view.setBackgroundDrawable(selector);
	}

	private static Drawable loadDrawable(Context context, String name) {
		InputStream in = FtResUtil.getResInputStreamByClsPath("/" + name);
		Bitmap bm = BitmapFactory.decodeStream(in);
		try {
			in.close();
		} catch (IOException e) {
		}
		byte[] chunk = bm.getNinePatchChunk();
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			return new NinePatchDrawable(context.getResources(), bm, chunk, new Rect(), name);
		}
		return new BitmapDrawable(context.getResources(), bm);
	}
}

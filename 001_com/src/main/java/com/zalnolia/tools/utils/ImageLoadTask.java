package com.zalnolia.tools.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.ui.Component;

class ImageLoadTask extends WaitDialog.Task {

	private final String src;
	private final Component component;

	ImageLoadTask(int id, String src, Component c) {
		super(id);
		this.src = src;
		component = c;
	}

	public void run(WaitDialog wd) {
		byte[] data = Utils.readServerFile(src);
		if (data != null && component != null) {
			final Bitmap bitmap = Utils.getBitmap(data);
			if (bitmap != null) {
				// The image is saved under write-resources/ only when its path never climbs above
				// the base.
				if (isWithinBase(src)) {
					Utils.saveFile("write-resources/".concat(src), data);
				}
				component.unFocusImg_ = bitmap;
				Utils.activity_.runOnUiThread(new Runnable() {
					public void run() {
						component.setBackgroundDrawable(new BitmapDrawable(
								component.unFocusImg_));
						component.postInvalidate();
					}
				});
			}
		}
	}

	/**
	 * Counts directory depth. Empty and "." parts are skipped, and ".." steps up one level. For
	 * example, "a/../../b" reaches -1 and returns false, while "a/../b" returns true.
	 */
	private static boolean isWithinBase(String path) {
		int depth = 0;
		for (String part : path.replace('\\', '/').split("/")) {
			if (part.length() == 0 || part.equals(".")) {
				continue;
			}
			if (part.equals("..")) {
				if (--depth < 0) {
					return false;
				}
			} else {
				depth++;
			}
		}
		return true;
	}
}

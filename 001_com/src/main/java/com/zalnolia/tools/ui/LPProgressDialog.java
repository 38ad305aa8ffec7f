/*
 * Shows a dialog with a progress row above an image. The row is a custom TextView that draws a
 * background bitmap, a spinner bitmap rotated a little further on each draw, and the current
 * message. Each draw schedules another redraw 100 ms later on a shared Timer, so the animation
 * keeps running. The message lives in a static field that setMessage replaces and onDraw reads and
 * may shorten. The bitmaps, matrix and timer are static, created by the first Progress constructed
 * and reused by later ones.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolia.tools.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class LPProgressDialog extends Dialog {
	/**
	 * Static, so a setMessage call on any dialog changes the text every Progress draws.
	 */
	static String CONTEXT;
	public static Progress PROGRESS;
	static LPProgressDialog PROGRESSDIALOG;

	public LPProgressDialog(Activity context, String str,
			int theme) {
		super(context, theme);
		PROGRESS = new Progress(context);
		ImageView bottom=new ImageView(context);
		Bitmap bm=Utils.getBitmapFromResources(context, "temp");
		bottom.setBackgroundDrawable(new BitmapDrawable(bm));
		CONTEXT = str;
		LinearLayout main=new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		main.addView(PROGRESS);
		main.addView(bottom);
		setContentView(main);
	}

	static class Progress extends TextView {
		static Bitmap PROGRESSP;
		static Bitmap PROGRESSB;
		static Matrix MAT;
		static Timer timer;
		final int textSize_ = 10;
		private float degree_;

		public Progress(Context context) {
			super(context);
			// The bitmaps are loaded and scaled only while the static fields are still null. The
			// height keeps the aspect ratio with integer division: a 60x40 source scaled to width
			// 30 gives 40*30/60 = 20.
			if (PROGRESSP == null) {
				PROGRESSP = Utils.getBitmapFromResources(getContext(),
						"progress1");
				int theWidth = Utils.getScaledValueX(30.0F);
				int theHeight = PROGRESSP.getHeight() * theWidth
						/ PROGRESSP.getWidth();
				PROGRESSP = Bitmap.createScaledBitmap(PROGRESSP, theWidth,
						theHeight, true);
			}
			if (PROGRESSB == null) {
				PROGRESSB = Utils.getBitmapFromResources(getContext(),
						"progressb");
				int theWidth = Utils.getScaledValueX(120.0F);
				int theHeight = PROGRESSB.getHeight() * theWidth
						/ PROGRESSB.getWidth();
				PROGRESSB = Bitmap.createScaledBitmap(PROGRESSB, theWidth,
						theHeight, true);
			}

			if (MAT == null)
				MAT = new Matrix();

			if (timer == null)
				timer = new Timer();
		}

		@Override
		public void onDraw(Canvas canvas) {
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setColor(Color.WHITE);
			p.setFilterBitmap(true);

			int x = Utils.getScaledValueX(5.0F);
			// Centres the spinner vertically in the background: heights 40 and 20 give (40-20)>>1
			// = 10.
			int y = (PROGRESSB.getHeight() - PROGRESSP.getHeight()) >> 1;
			// The rotation is about the spinner's own centre, and postTranslate applies after it,
			// so the spinner turns in place before being moved to (x, y).
			MAT.setRotate(degree_, PROGRESSP.getWidth() >> 1, PROGRESSP
					.getHeight() >> 1);
			MAT.postTranslate(x, y);
			// 22.5 degrees per frame gives 16 frames per turn. 22.5 is exact in floating point, so
			// the sum reaches exactly 360 and the reset fires.
			degree_ += 22.5;
			if (degree_ == 360)
				degree_ = 0;

			canvas.drawBitmap(PROGRESSB, 0, 0, p);
			
			canvas.drawBitmap(PROGRESSP, MAT, p);
			// Drops everything after the first '%' but keeps the '%' itself. For "45%done", start
			// is 3 and the stored text becomes "45%".
			if (CONTEXT.contains("%")) {
				try {
					int start = CONTEXT.indexOf("%") + 1;
					if (CONTEXT.length() > start) {
						CONTEXT.substring(start);
						CONTEXT = CONTEXT.substring(0, start);
					}
				} catch (Exception e) {
					Utils.printException(e);
				}
			}
			// Text size is 2/5 of the background height. The baseline is (size + height)/2: a
			// height of 40 gives size 16 and baseline 28.
			p.setTextSize(PROGRESSB.getHeight()*2/5);
			y=(int)(p.getTextSize()+PROGRESSB.getHeight())>>1;
			
			// The text starts after the spinner, with the 5-unit gap applied on both sides of it.
			canvas.drawText(CONTEXT, 2 * x + PROGRESSP.getWidth(), y, p);
			// redraw after 100 ms to animate the spinner
			timer.schedule(new TimerTask() {
				public void run() {
					Progress.this.postInvalidate();
				}
			}, 100);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Ignores the measure specs and always takes the background bitmap's size.
			setMeasuredDimension(PROGRESSB.getWidth(), PROGRESSB.getHeight());
		}
	}

	public void setMessage(String message) {
		CONTEXT = message;
	}
}

package com.android.dazhihui.ctrl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.R;
import com.android.dazhihui.AppState;
import com.android.dazhihui.util.DrawUtils;

public class SplashView extends BaseCtrlView {

	public SplashView(Context context) {
		super(context);
	}

	private int logoHeight = 0;

	public void loadImages() {
		Resources resources = host.getResources();
		thumbBitmap = DrawUtils.loadBitmap(resources, R.drawable.init_focus);
		trackBitmap = DrawUtils.loadBitmap(resources, R.drawable.init_progressbar);
		logo = DrawUtils.loadBitmap(resources, R.drawable.init_logo);

		// The height is cached here; onDraw compares it with the current logo height before
		// drawing the welcome text.
		logoHeight = logo.getHeight();

		this.textPaint = new Paint(1);
		this.thumbPatch = new NinePatch(this.thumbBitmap, this.thumbBitmap.getNinePatchChunk(), null);
		this.trackPatch = new NinePatch(this.trackBitmap, this.trackBitmap.getNinePatchChunk(), null);
		setBackgroundResource(R.drawable.init_bg);
	}

	private NinePatch thumbPatch;
	private NinePatch trackPatch;

	private Bitmap logo = null;
	private Bitmap thumbBitmap = null;
	private Bitmap trackBitmap = null;
	private int progress;

	private String subtitle;

	public void setBackdrop(Drawable backdrop) {
		logo = null;
		setBackgroundDrawable(backdrop);
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void release() {
		this.thumbPatch = null;
		this.trackPatch = null;
		this.thumbBitmap = null;
		this.trackBitmap = null;
		this.logo = null;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	private Paint textPaint;

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		textPaint.setTextSize(AppState.density * 16.0F);
		// Nothing but the background is drawn before loadImages or after release.
		if (this.thumbBitmap == null) return;

		int i;
		if (logo == null) {
			// Without a logo the track sits 56 px above the bottom of the screen.
			i = AppState.screenHeight - 36 - 20;
		} else {
			// Shift binds looser than minus, so the whole difference is halved to center the logo
			// block. Example: screen 800, logo 200, density 2 gives (800 - 200 - 32 - 2 - 32 - 20)
			// >> 1 = 257.
			int logoTop = AppState.screenHeight - logo.getHeight() - (int)(AppState.density * 16.0F) - 2
					 - 32 - 20
					>> 1;
			if (logoTop < 0) {
				logoTop = 0;
			}
			// Centers the logo horizontally in the same way.
			int left = AppState.screenWidth - logo.getWidth() >> 1;
			DrawUtils.drawBitmap(logo, left, logoTop, canvas);
			int j = logoTop + this.logoHeight + 8;
			if(logo.getHeight() == logoHeight) {
				textPaint.setColor(Color.WHITE);
				DrawUtils.drawTextWithPaint(getResources().getString(R.string.dzh_welcome_txt),
						AppState.screenWidth >> 1, j, Paint.Align.CENTER, canvas, textPaint);
			}

			textPaint.setColor(-7829368);
			String code = getResources().getString(R.string.dzhCode);
			DrawUtils.drawTextWithPaint(code, AppState.screenWidth - 4, 4, Paint.Align.RIGHT, canvas, textPaint);

			int textY = AppState.screenHeight - 16 - 2;
			textPaint.setTextSize(16.0F);
			textPaint.setColor(-7829368);
			String copyRight = getResources().getString(R.string.copyRight);
			DrawUtils.drawTextWithPaint(copyRight, AppState.screenWidth >> 1, textY, Paint.Align.CENTER, canvas, textPaint);
			textY = textY - 18;

			DrawUtils.drawTextWithPaint(this.subtitle, AppState.screenWidth >> 1, textY, Paint.Align.CENTER, canvas, textPaint);
			i = textY - 20;

			// keep the progress bar below the welcome text
			if (i <= (j + 16)) {
				i = j + 20;
			}
		}

		RectF rect = new RectF(0.0F, i, AppState.screenWidth, i + this.trackBitmap.getHeight());
		this.trackPatch.draw(canvas, rect);


		// Centers the thumb vertically on the track; the subtraction happens before the shift.
		int j = i - (this.thumbBitmap.getHeight() - this.trackBitmap.getHeight() >> 1);
		// progress is treated as a percentage that sets the thumb's center. Example: width 480,
		// progress 50, thumb width 40 gives 240 - 20 = 220.
		int k = AppState.screenWidth * (this.progress * 100 / 100) / 100 - (this.thumbBitmap.getWidth() >> 1);
		rect = new RectF(k, j, k + this.thumbBitmap.getWidth(), j
				+ this.thumbBitmap.getHeight());
		this.thumbPatch.draw(canvas, rect);
	}
}

/*
 * Vertical container for the search dialog that paints its own background as a top-to-bottom
 * gradient from the select control's background colour to white.
 */
package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.LinearLayout;

/**
 * 默认的背景颜色为黑色
 */
final class SearchLinearLayout extends LinearLayout {

	public SearchLinearLayout(Context context) {
		super(context);
		// Setting a background also makes onDraw run, since a ViewGroup without one skips its own
		// drawing; the gradient then covers the black.
		setBackgroundColor(Color.BLACK);
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		// Rebuilt on each draw from the current height and BOCSearchView.LPS, so LPS must be set
		// before the layout draws.
		LinearGradient linearGradient = new LinearGradient(0, 0, 0,
				this.getHeight(), new int[] { BOCSearchView.LPS.bgColor(),
						Color.WHITE }, null, Shader.TileMode.CLAMP);
		Paint paint = new Paint();
		paint.setShader(linearGradient);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);
		super.onDraw(canvas);
	}

}

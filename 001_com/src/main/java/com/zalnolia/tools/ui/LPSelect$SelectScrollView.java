package com.zalnolia.tools.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A ScrollView allows one direct child, so all added views go into a single vertical LinearLayout.
 */
final class LPSelect$SelectScrollView extends ScrollView {
	private Shader shader_;
	private final int[] shadeColors_ = { Color.DKGRAY, Color.WHITE };
	private final LinearLayout contentLayout_;
	private final Paint paint_;

	LPSelect$SelectScrollView(Context context) {
		super(context);
		contentLayout_ = new LinearLayout(context);
		contentLayout_.setOrientation(LinearLayout.VERTICAL);
		contentLayout_.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// super.addView is needed because this class's addView is redirected into contentLayout_.
		super.addView(contentLayout_);
		paint_ = new Paint();
		paint_.setStyle(Paint.Style.FILL);
	}

	final void cleanContents() {
		if (contentLayout_ != null) {
			contentLayout_.removeAllViews();
		}
	}

	@Override
	public final void addView(View view) {
		contentLayout_.addView(view);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// The dark grey to white gradient is built once, from the height at the first draw. Later
		// size changes keep that gradient.
		if (shader_ == null) {
			shader_ = new LinearGradient(0, 0, 0, getHeight(), shadeColors_,
					null, Shader.TileMode.CLAMP);
			paint_.setShader(shader_);
		}
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint_);
		super.onDraw(canvas);
	}
}

package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The column of letters A to Z beside a list; touching a letter tells the listener.
 */
public class MyLetterListView extends View {
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LetterSelectListener listener;

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLetterChangedListener(LetterSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = (float) getHeight() / LETTERS.length();
		paint.setTextSize(h * 0.8F);
		paint.setColor(0xFFC0C0C0);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length(); i++)
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2.0F, (i + 1) * h - h * 0.2F, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int i = (int) (event.getY() / getHeight() * LETTERS.length());
		if (listener != null && i >= 0 && i < LETTERS.length())
			listener.onLetterSelected(LETTERS.substring(i, i + 1));
		return true;
	}
}

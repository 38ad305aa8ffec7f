/*
 * Shows a block of text wrapped by DrawUtils.wrapText to the screen width less 10 px, with one
 * entry in lines per wrapped line. The constructor wraps first, so the bounds' height can be
 * derived from the line count. Key, touch and tap hooks do nothing.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;

import com.android.dazhihui.AppState;
import com.android.dazhihui.Rect2;
import com.android.dazhihui.util.DrawUtils;

import java.util.ArrayList;

public class MultiLineTextView extends BaseCtrlView {
	private ArrayList lines = new ArrayList();

	private int requestedWidth = 0;

	@Override
	public void onKeyDown(int key) {
		
	}

	@Override
	public void onKeyUp(int key) {
		
	}

	@Override
	public void onTouchDown(int x, int y) {
		
	}

	@Override
	public void onTouchUp(int x, int y) {
		
	}

	public MultiLineTextView(Context context, String text, int width, float lineHeight) {
		super(context);
		setText(text);
			// Height is lines × AppState.textSize × lineHeight; for example 3 lines, textSize 20
			// and lineHeight 1.5 give 90, and the layout height below becomes 95.
			setBounds(new Rect2(0, 0, AppState.screenWidth, (int) (this.lines.size() * AppState.textSize * lineHeight)));
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.height = height + 5;
			layoutParams.width = this.width;
			setLayoutParams(layoutParams);
			this.requestedWidth = width;
	}

	public void setText(String text) {
		// Rewrapping replaces the list but leaves bounds and layout params as the constructor set
		// them.
		this.lines.clear();
		this.lines = DrawUtils.wrapText(text, AppState.screenWidth - 10, AppState.screenWidth - 10);
	}

	@Override
	public void onTap(int x, int y) {
		
	}

	@Override
	public void onDraw(Canvas g) {
		DrawUtils.textPaint.setTextSize(AppState.textSize);
		// Lines step down by textSize from a 5 px inset, so lineHeight only affects the reserved
		// height, not the spacing.
		for (int i = 0; i < this.lines.size(); ++i)
			DrawUtils.drawText((String) this.lines.get(i), this.left + 5,top + 5 + (i * AppState.textSize), 0xFFFFFFFF, Paint.Align.LEFT,g);
	}
}

/*
 * Divides its bounds into equal slots, one per label, draws the labels over a selector bitmap with
 * the chosen slot highlighted, and maps a touch to a slot. onTouchDown and onTap both compute the
 * slot, store it and call notifySelection, which switches the MinuteScreen host's chart. setBounds
 * must run before touches or setLabelType, since it sets itemWidth from the width.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.Rect2;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.view.MinuteScreen;

/**
 * Bar of equal-width labels from AppState.menuArrays[type]. A tap picks a slot by x and
 * switches the MinuteScreen chart.
 */
public class PeriodSelectorCtrl extends BaseCtrlView {
	private Drawable barDrawable;
	private Paint textPaint;
	String[] labels;
	int selectedIndex;
	private int itemWidth;
	int type;

	public PeriodSelectorCtrl(Context activity, int type) {
		super(activity);
		// Flag 1 is Paint.ANTI_ALIAS_FLAG.
		this.textPaint = new Paint(1);
		this.type = type;
		labels = AppState.menuArrays.elementAt(type);
		this.textPaint.setTextSize(AppState.fontSize);
		this.textPaint.setColor(Color.WHITE);
	}

	@Override
	public void onTouchDown(int x, int y) {
		// The slot is computed only when bounds.isOutside returns true for the point.
		if (bounds.isOutside(x, y)) {
			int index = indexAt(x, y);
			// changed lets notifySelection skip a switch when the same slot is picked again.
			boolean changed = index != selectedIndex;
			selectedIndex = index;
			notifySelection(changed);
		}
	}
	@Override
	public void setBounds(Rect2 bounds) {
		super.setBounds(bounds);
		// Integer division; e.g. width 300 with 3 labels gives 100 per slot.
		itemWidth = width / labels.length;
		barDrawable = DrawUtils.loadDrawable(host.getResources(), R.drawable.shape07);
		barDrawable.setBounds(left, top, left + width, top + height);
	}

	public void notifySelection(boolean changed) {
		// Type 0 maps slots 0, 1, 2 to charts 1, 2, 3, switching to chart 2 only when the slot
		// changed; type 1 maps slots 0 to 3 to charts 1, 2, 3, 7 on every touch; other types do
		// nothing.
		switch (type) {
		case 0:
			if (selectedIndex == 0) {
				((MinuteScreen) host).switchChart(1);
			} else if (selectedIndex == 1) {
				if (changed) {
					((MinuteScreen) host).switchChart(2);
				}
			} else if (selectedIndex == 2) {
				((MinuteScreen) host).switchChart(3);
			}
			break;
		case 1:
			if (selectedIndex == 0) {
				((MinuteScreen) host).switchChart(1);
			} else if (selectedIndex == 2) {
				((MinuteScreen) host).switchChart(3);
			} else if (selectedIndex == 1) {
				((MinuteScreen) host).switchChart(2);
			} else if (selectedIndex == 3) {
				((MinuteScreen) host).switchChart(7);
			}
			break;
		}
	}
	@Override
	public void onTouchUp(int x, int y) {
	}

	/**
	 * Uses the current width, so call it after setBounds; selectedIndex is kept.
	 */
	public void setLabelType(int mode) {
		type = mode;
		labels = AppState.menuArrays.elementAt(mode);
		itemWidth = width / labels.length;
	}

	public void setSelected(int index) {
		selectedIndex = index;
	}

	@Override
	public void onTap(int x, int y) {
		onTouchDown(x, y);
	}

	public int indexAt(int x, int y) {
		// Example: left 20, itemWidth 100 and x 270 give slot 2.
		return (x - this.left) / this.itemWidth;
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.enabled) {
			canvas.save();
			DrawUtils.clipRect(left, top, width, height, canvas);
			this.barDrawable.draw(canvas);
			int listLeft = left + ((width - AppState.selectorBitmap.getWidth()) >> 1);
			int listTop = top + ((height - AppState.selectorBitmap.getHeight()) >> 1);
			DrawUtils.drawBitmap(AppState.selectorBitmap, listLeft, listTop, canvas);
			int textY = top + ((height - AppState.fontSize) >> 1);
			// Narrows slots to span the bitmap; e.g. left 0, width 300, bitmap 240 give listLeft
			// 30 and, with itemWidth 100, itemSize 100 - 60/3 = 80, so three slots cover 30 to
			// 270.
			int itemSize = itemWidth - ((listLeft << 1) / 3);
			for (int i = 0; i < labels.length; i++) {
				int xx = listLeft + (i * itemSize);
				if (i == selectedIndex) {
					canvas.save();
					// Clipping to the slot shows only that part of the full highlight bitmap drawn
					// at the same origin.
					DrawUtils.clipRect(xx, top, itemSize, height, canvas);
					DrawUtils.drawBitmap(AppState.selectorHighlightBitmap, listLeft, listTop, canvas);
					canvas.restore();
				}
				DrawUtils.drawTextWithPaint(labels[i], xx + (itemSize / 2),
						textY, Paint.Align.CENTER, canvas, textPaint);
			}
			canvas.restore();
		}
	}

}

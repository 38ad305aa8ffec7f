/*
 * Displays the view's text wrapped into lines and, when there are more than two, shows two at a
 * time and advances through them. onMeasure breaks the text into textList by summing per-character
 * widths against the measured width and resets the scroll position. onDraw then reads textList,
 * currentIndex, step and lastMoveDate to choose which lines to draw and where. With three or more
 * lines onDraw calls invalidate every frame, so drawing repeats continuously, and every remeasure
 * restarts from the first pair.
 */
package com.drarolor.framework.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drarolor.framework.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 名称:VerticalScrollTextView.java
 *<br>描述: 上下滚动文本控制类
 *<br>详细描述: 该类可用于报警信息显示
 */
public class VerticalScrollTextView extends TextView {
	public static final String TAG = "VerticalScrollTextView";
	// 步进
	private float step = 0f;
	private String text = "";
	private Paint mPaint;
	private float width;
	/**
	 * Time in milliseconds of the last advance; lines move on only after more than 15000 ms have
	 * passed since it.
	 */
	private long lastMoveDate = 0l;
	/**
	 * Index into textList of the lower visible line once scrolling has started; 0 means the first
	 * pair has not been drawn yet.
	 */
	private int currentIndex = 0;
	private List<String> textList = new ArrayList<String>();

	/**
	 * <br>功能简述:构造函数
	 * <br>功能详细描述:
	 * @param context
	 */
	public VerticalScrollTextView(Context context) {
		super(context);
		mPaint = getPaint();
		mPaint.setColor(getCurrentTextColor());
	}

	/**
	 * <br>功能简述:构造函数
	 * <br>功能详细描述:
	 * <br>注意:支持滚动
	 * @param context
	 * @param attrs
	 */
	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = getPaint();
		mPaint.setColor(getCurrentTextColor());
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		super.addTextChangedListener(watcher);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (textList.size() != 0) {
			// 仅一行文本
			if (textList.size() == 1) {
				// Single line: the baseline sits half a text size below the vertical center, e.g.
				// height 100 and text size 30 gives a baseline at 65.
				canvas.drawText(textList.get(0), 0,
						(getHeight() / 2) + mPaint.getTextSize() / 2, getPaint());
			} else if (textList.size() == 2) {
				// 仅2行文本
				canvas.drawText(textList.get(0), 0,
						1 * mPaint.getTextSize(),getPaint());
				// With two lines the baselines are fixed at one and two text sizes down, e.g. 30
				// and 60 for size 30, and nothing moves.
				canvas.drawText(textList.get(1), 0,
						2 * mPaint.getTextSize(),getPaint());
			} else {
				// 滚动时每滚动一行的时间
				long moveTimes = 15000;
				// 超过2行文本的就可以滚动了
				if (currentIndex == 0) {
					step = 0f;
					canvas.drawText(textList.get(currentIndex),0, (currentIndex + 1)
									* mPaint.getTextSize(), getPaint());
					currentIndex++;
					canvas.drawText(textList.get(currentIndex),
							0,
							(currentIndex + 1)
									* mPaint.getTextSize(),
							getPaint());
					lastMoveDate = System.currentTimeMillis();

				}
				// 如果是最后一行了，就不需要动了
				else if (currentIndex >= textList.size() - 1) {
					// 最后一个行式子
					if (step > 0) {
						// On the final pair, step falls by one pixel per frame until zero, then
						// the lines stay put.
						step = step - 1;
					}
					if (step < 0) {
						step = 0;
					}
					// 滚动文本
					canvas.drawText(textList.get(currentIndex-1), 0, 1 * mPaint.getTextSize() + step,
							getPaint());
					// 滚动文本
					canvas.drawText(
							textList.get(currentIndex), 0,
							2 * mPaint.getTextSize() + step,
							getPaint());
				} 
				else if (System.currentTimeMillis() - lastMoveDate > moveTimes) {
					// Newly shown lines start one text size lower and slide up, e.g. size 30 gives
					// 30 frames of movement.
					step = mPaint.getTextSize();
					lastMoveDate = System.currentTimeMillis();
					// If exactly one line remains, only it is drawn, centered; later frames take
					// the last-line branch with it and its predecessor.
					if (textList.size() - currentIndex - 1 == 1) {
						currentIndex ++;
						canvas.drawText(
								textList.get(currentIndex), 0,
								(getHeight() / 2) + mPaint.getTextSize() / 2,
								getPaint());
					}else if (textList.size() - currentIndex - 1 >= 2) {
						currentIndex++;
						canvas.drawText(
								textList.get(currentIndex), 0,
								1 * mPaint.getTextSize() + step, getPaint());
						currentIndex++;
						canvas.drawText(
								textList.get(currentIndex), 0,
								2 * mPaint.getTextSize() + step, getPaint());
					}
				} 
				else {
					// Between advances, keep sliding the current pair upward until step reaches
					// zero.
					if (step > 0) {
						step = step - 1;
					}
					if (step < 0) {
						step = 0;
					}
					canvas.drawText(textList.get(currentIndex-1), 0, 1 * mPaint.getTextSize() + step,
							getPaint());
					canvas.drawText(
							textList.get(currentIndex), 0,
							2 * mPaint.getTextSize() + step,
							getPaint());
				}
				// Requesting another draw each frame drives both the timer check and the slide.
				invalidate();// 重绘
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Resetting currentIndex and lastMoveDate here makes every measure pass restart scrolling
		// from the first two lines.
		text = getText().toString();
		currentIndex = 0;// 当前是第几行
		lastMoveDate = 0l;// 上次移动的时间
		width = MeasureSpec.getSize(widthMeasureSpec);
		Log.d(TAG,"MeasureSpec.getMode(widthMeasureSpec)="+MeasureSpec.getMode(widthMeasureSpec));
		if (text == null || text.length() == 0) {
			// Empty text clears textList and returns, so nothing is drawn.
			textList.clear();
			return;
		}
		textList.clear();
		StringBuilder buffer = new StringBuilder();
		float currentSize = 0f;
		for (int i = 0; i < text.length(); i++) {
			Log.d("textviewscroll", "" + i + text.charAt(i));
			// Characters are appended while the summed width is still under the limit, so a line
			// can exceed it by one character before this check fails.
			if (currentSize < width) {
				buffer.append(text.charAt(i));
				currentSize += mPaint.measureText(text.substring(i, i + 1));
				if (i == text.length() - 1) {
					Log.d("textviewscroll", "" + i + text.charAt(i));
					textList.add(buffer.toString());
				}
			} else {
				// Once over the limit, the line is stored without its last character, the buffer
				// keeps only that character to start the next line, and i steps back so the
				// current character is tried again.
				if (buffer.toString().length() > 0) {
					// 去掉最后一个字符串
					textList.add(buffer.toString().substring(0,
							buffer.toString().length() - 1));
					buffer.delete(0, buffer.length() - 1);
					currentSize = mPaint.measureText(text.substring(i - 1, i));
					i--;
				}
			}
		}
	}

}

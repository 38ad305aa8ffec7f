/*
 * Shows a text label, either scrolling or split into lines, that acts as a link or as an onclick
 * target. mouldH reads the href into linkAddr_, underlines the paint and adds 2 pixels to the
 * layout height. The nested TextView draws a moving string when the loop property is "true" and
 * otherwise draws each entry of stringArr_ on its own baseline. A touch release, after a debounce
 * on a shared static time, runs the onclick handler if one is set and otherwise follows the link,
 * while the center key always follows the link.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.zalnolia.tools.utils.Utils;

import java.util.Vector;

/**
 * 标签TEXT
 * 
 * 
 */
public class LPHtmlText extends Component {

	static final float Y_MARGIN = 1.3f; // Y值的间距比值

	private Vector strings_;

	/**
	 * Computed once from SCREENWIDTH when the class loads, leaving 10 pixels of margin.
	 */
	private static int MAX_PARAGRAPH_WIDTH = (int) (SCREENWIDTH - 10); // 每行显示的最大宽度

	private static int ADDW = 3; // 绘制时与右边至少空出X格

	private boolean isBreakWord_; // 是否换行

	private boolean isTrimHeadBlank_; // 是否要去掉头几个空格

	protected int clickedColor_;

	protected CssStyle cssStyle_;

	int left_, top_;

	boolean isHyperLink_;

	int totalLink_;

	private int currentSelect_ = -1;

	boolean focus_;

	public String linkAddr_;

	public CssStyle pseudoStyle_;

	String isEncrypt_;

	// 判断当前是否被点击
	public boolean isClicked_ = false;

	/**
	 * Size of the shown view, while getLPHeight and getLPWidth return the sizes this component
	 * computed.
	 */
	public int getHeight() {
		return realView_.getHeight();
	}

	public int getLPHeight() {
		return height_;
	}

	public int getLPWidth() {
		return width_;
	}

	public int getWidth() {
		return realView_.getWidth();
	}

	public void initRealView(Activity context, String textData) {
		realView_ = new MyLPHtmlText(this, context, textData);
	}

	public void mouldH() {
		// Any failure here, such as layout params that are not absolute, is printed and the
		// remaining steps are skipped.
		try {
			super.mouldH();
			linkAddr_ = getPropertyByName("href");
			getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			reSetTextViewLayoutParams();
			AbsoluteLayout.LayoutParams absoluteParams = (AbsoluteLayout.LayoutParams) this
					.getLayoutParams();
			absoluteParams.height = absoluteParams.height + 2;
			this.setLayoutParams(absoluteParams);
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	public void releaseResource(Component parent) {
		super.releaseResource(parent);
		if (strings_ != null) {
			strings_.clear();
		}
		strings_ = null;
	}

	public void setBackgroundColor(int color) {
		realView_.setBackgroundColor(color);
	}

	public void setFocusable(boolean isFocusable_) {
		realView_.setFocusable(isFocusable_);
	}

	/**
	 * 设置链接地址
	 * 
	 * @param linkAddr
	 *            链接地址
	 */
	void setToLink(String linkAddr) {
		linkAddr_ = linkAddr;
	}

	/**
	 * 真正绘制文本的类
	 * 
	 * 
	 */
	public static class MyLPHtmlText extends TextView implements CompositedComponent {
		final LPHtmlText htmlText;

		public MyLPHtmlText(LPHtmlText parent, Context context, String data) {
			super(context);
			htmlText = parent;
			// The data is also stored as the parent's text property, and the parent's link count
			// starts at 0.
			parent.property_.put("text", data);
			setText(data);
			setFocusableInTouchMode(true);
			parent.totalLink_ = 0;
		}

		public Component composited() {
			return htmlText;
		}

		protected void onDraw(Canvas canvas) {
			// 判断显示的是滚动类型的
			if (htmlText.getPropertyByName("loop").toString()
					.equalsIgnoreCase("true")) {
				// Scrolling text gets its baseline at (view height + text size) / 2, which puts it
				// near the vertical middle.
				htmlText.drawMoveStr(this, canvas, this.getWidth(), this.getPaint(),
						(String) getText(), 0,
						(int) (getHeight() + getPaint().getTextSize()) >> 1);
			} else {// 静态的
				htmlText.paint_ = getPaint();
				htmlText.paint_.setAntiAlias(true);
				// Line height is taken as three quarters of the text size; with text size 20 that
				// is 15.
				int height = (int) (htmlText.paint_.getTextSize() * 3.0f) >> 2;
				float y;
				if (htmlText.stringArr_ != null) {
					int lineCount = htmlText.stringArr_.length;
					// A single line ignores blankY_ and is centered on the view: with a view
					// height of 41 the baseline is (15 + 41) >> 1 = 28.
					if (lineCount == 1) {
						htmlText.blankY_ = 0;
						height = (height + getHeight()) >> 1;

					}
					if (htmlText.cssStyle_ != null) {
						htmlText.cssStyle_.getProperty("width");
					}
					y = Utils.getScaledValueY(htmlText.blankY_) + height;
					// Each further line moves down by the line height plus the scaled SPACE_Y_
					// gap.
					for (int i = 0; i < lineCount; i++) {
						if (i > 0)
							y += (float) (height + Utils
									.getScaledValueY(htmlText.SPACE_Y_));
						canvas.drawText((String) htmlText.stringArr_[i], 0, y,
								htmlText.paint_);
					}
				}
			}
		}

		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// A center press is consumed so that the matching key-up follows the link.
				return true;
			default:
				return super.onKeyDown(keyCode, event);
			}
		}

		public boolean onKeyUp(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:

				htmlText.isClicked_ = true;
				htmlText.dealWithLink(htmlText.linkAddr_,
						(Activity) getContext());
				return true;
			default:
				return super.onKeyUp(keyCode, event);
			}
		}

		public boolean onTouchEvent(MotionEvent event) {
			boolean result = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				htmlText.trDownColor(htmlText.tr_, htmlText.llvSV_);
				htmlText.yDown_ = event.getY();
				requestFocus();
				result = true;
				break;
			case MotionEvent.ACTION_UP:
				// 回复按下时的颜色

				htmlText.trUpColor(htmlText.tr_, htmlText.llvSV_);
				long newClick = System.currentTimeMillis();
				long clickInterval = newClick - LPHtmlText.LASTCLICKTIME;
				// A release within jetLag_ milliseconds of the previous one is ignored but still
				// restarts the window, and a negative interval, as after a clock change, is
				// accepted. If jetLag_ were 500, two releases 300 ms apart would drop the second.
				if (clickInterval >= 0 && clickInterval < htmlText.jetLag_) {// 防连点的时间判断
					LPHtmlText.LASTCLICKTIME = newClick;
					break;
				} else {
					LPHtmlText.LASTCLICKTIME = newClick;
				}
				
				htmlText.isClicked_ = true;
				String onclickStr = (String) htmlText.getPropertyByName("onclick");
				//if onclick of easytouch,call else href
				if (!"".equals(onclickStr)){
					htmlText.onClick(composited().property_.get("onclick"));
				} else {
					result = htmlText.dealWithLink(htmlText.linkAddr_,
							(Activity) htmlText.realView_.getContext());
				}
				break;
			case MotionEvent.ACTION_MOVE:

				// Beyond offset_ pixels of vertical movement the row shows its moved color, and
				// the movement is always passed on to moveY.
				if ((int) Math.abs(htmlText.yDown_ - event.getY()) > htmlText.offset_)
					htmlText.trMoveColor(htmlText.tr_, htmlText.llvSV_);
				htmlText.moveY(htmlText.yDown_, event.getY());
				break;
			default:
				return super.onTouchEvent(event);
			}
			return result;
		}
	}
}

package com.zalnolia.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

/**
 * TextView that draws the select. Touch and key events on it open the option popup.
 */
public class LPSelect$MyLPSelect extends TextView implements Component$CompositedComponent {
	final LPSelect ownerTarget;

	public LPSelect$MyLPSelect(LPSelect target, Context context) {
		super(context);
		ownerTarget = target;
		setFocusable(true);
		setFocusableInTouchMode(true);
		setGravity(Gravity.CENTER_VERTICAL);
		setSingleLine(true);
	}

	/**
	 * 控件恢复之前的颜色
	 */
	private void recoveColor() {
		// Undoes the pressed state. It restores the row colour, clears focusObj_ on the scroll
		// containers, and resets the background to oldBG_ or transparent.
		ownerTarget.trUpColor(ownerTarget.tr_, ownerTarget.llvSV_);
		if (Utils.sc_ != null) {
			Utils.sc_.focusObj_ = null;
		}
		if (ownerTarget.hs_ != null) {
			ownerTarget.hs_.focusObj_ = null;
		}
		if (ownerTarget.vs_ != null) {
			ownerTarget.vs_.focusObj_ = null;
		}

		if (ownerTarget.oldBG_ != null && !"".equals(ownerTarget.oldBG_)) {
			ownerTarget.realView_.setBackgroundColor(Color.parseColor(Component
					.fixedPX(ownerTarget.oldBG_)));
		} else {
			ownerTarget.realView_.setBackgroundColor(Color.TRANSPARENT);
		}
		Component c = ownerTarget.getParent();
		if (c != null) {
			c.realView_.setBackgroundColor(Color.TRANSPARENT);
			c.realView_.invalidate();
		}
	}

	/**
	 * 文本颜色
	 * 
	 * @return int 颜色
	 */
	private int textColor() {
		/** 获取 前景色 **/
		int color = Color.DKGRAY;
		if (ownerTarget.cssStyle() != null) {
			color = ownerTarget.fgColor();
		}
		return color;
	}

	@Override
	public Component composited() {
		return ownerTarget;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = getHeight();
		int width = getWidth();
		Paint paint = getPaint();
		super.onDraw(canvas);
		// 绘制 hold 属性的文字
		if (ownerTarget.getPropertyByName("hold") != null) {
			// The baseline is (height + textSize) / 2, e.g. height 40 and text size 20 give y =
			// 30.
			canvas.drawText(ownerTarget.getPropertyByName("hold"), 0, (int) (height + paint
					.getTextSize()) >> 1, paint);
		}
		if (LPToastUtil.getInstance().isBranchBank
				&& !LPToastUtil.getInstance().isHasStyle && ownerTarget.arrowImg_ != null) {
			// Minus binds before >>, so the arrow's top is (height - bitmap height) / 2, e.g. 40
			// and 16 give 12.
			canvas.drawBitmap(ownerTarget.arrowImg_, width - ownerTarget.arrowImg_.getWidth()
					, height - ownerTarget.arrowImg_.getHeight() >> 1, paint);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int action = event.getAction();
		boolean fisKey = false;
		// D-pad and back keys keep TextView handling. Any other key opens the wheel when there is
		// no accessory and no popup.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			fisKey = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			fisKey = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			fisKey = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			fisKey = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_BACK:
			fisKey = super.onKeyDown(keyCode, event);
			break;
		default:
			String accessory = ownerTarget.accessory();
			if (accessory == null || accessory.equals("")) {
				switch (action) {
				case KeyEvent.ACTION_DOWN:
					if (!LPSelect.ISPOPING) {
						ownerTarget.TouchWidthNormal(
								(Activity) ownerTarget.realView_.getContext(),
								(LPSelect) composited());
					}
					break;
				default:
					return super.onKeyDown(keyCode, event);
				}
			} else {
				// With an accessory no popup is opened here. The shared flag is only set.
				switch (action) {
				case KeyEvent.ACTION_UP:
					if (!LPSelect.ISPOPING) {
						LPSelect.ISPOPING = true;
					}
					break;
				default:
					return super.onKeyDown(keyCode, event);
				}
			}
			fisKey = true;
			break;
		}
		return fisKey;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean fisTouch = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN://
			ownerTarget.trDownColor(ownerTarget.tr_, ownerTarget.llvSV_);
			if (Utils.sc_ != null) {
				Utils.sc_.focusObj_ = composited();
			}
			if (ownerTarget.hs_ != null) {
				ownerTarget.hs_.focusObj_ = composited();
			}
			if (ownerTarget.vs_ != null) {
				ownerTarget.vs_.focusObj_ = composited();
			}
			// Pressed highlight. It is undone by a drag past offset_ or by the touch lifting.
			ownerTarget.realView_.setBackgroundColor(Color.parseColor(Component
					.fixedPX("#FF7896D6")));
			ownerTarget.xDown_ = event.getX();
			ownerTarget.yDown_ = event.getY();
			this.setPressed(true);
			invalidate();
			fisTouch = true;
			break;
		case MotionEvent.ACTION_MOVE://
			// A vertical drag beyond offset_ cancels the highlight. moveY still receives every
			// move.
			if ((int) Math.abs(ownerTarget.yDown_ - event.getY()) > ownerTarget.offset_) {
				ownerTarget.trMoveColor(ownerTarget.tr_, ownerTarget.llvSV_);
				if (ownerTarget.oldBG_ != null && !"".equals(ownerTarget.oldBG_)) {
					ownerTarget.realView_.setBackgroundColor(Color.parseColor(Component
							.fixedPX(ownerTarget.oldBG_)));
				} else {
					ownerTarget.realView_.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			ownerTarget.moveY(ownerTarget.yDown_, event.getY());
			break;
		case MotionEvent.ACTION_UP://
			recoveColor();
			requestFocus();
			invalidate();
			long newClicktime = System.currentTimeMillis();
			long clickedTime = newClicktime - LPSelect.LASTCLICKTIME;
			// 两次点击间隔过短时忽略
			if (clickedTime < 0 || clickedTime >= ownerTarget.jetLag_) {
				LPSelect.LASTCLICKTIME = newClicktime;
				if (!LPSelect.ISPOPING) {
					String accessory = ownerTarget.accessory();
					LPSelect isNotJavaBean = (LPSelect) composited();
					if (accessory == null || accessory.equals("")) {
						ownerTarget.xUp_ = (int) event.getX();
						ownerTarget.yUp_ = (int) event.getY();
						// Opens only when the finger lifted within offset_ of where it went down
						// on both axes. ISPOPING is set first so a second tap cannot open another
						// popup while the keyboard closes.
						if (!((Math.abs(ownerTarget.xUp_ - ownerTarget.xDown_) > ownerTarget.offset_) || (Math
								.abs(ownerTarget.yUp_ - ownerTarget.yDown_) > ownerTarget.offset_))) {
							LPSelect.ISPOPING = true;
							fisTouch = ownerTarget.TouchWidthNormal(
									(Activity) ownerTarget.realView_.getContext(),
									isNotJavaBean);
						}
					}
				}
			} else {
				LPSelect.LASTCLICKTIME = newClicktime;
			}
			break;
		default:
			fisTouch = super.onTouchEvent(event);
			break;
		}
		return fisTouch;
	}
}

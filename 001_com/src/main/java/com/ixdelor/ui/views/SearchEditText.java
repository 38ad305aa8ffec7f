/*
 * Edit text that shows a clear icon at its right end only while it has focus and holds text, and
 * empties itself when that icon is tapped. Focus changes and text changes both call
 * setClearIconVisible, which swaps only the right compound drawable. onTouchEvent checks whether a
 * release falls inside the icon's area before passing the event on.
 */
package com.ixdelor.ui.views;

import com.ixdelor.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 查询editText
 * 
 */
public class SearchEditText extends EditText implements View.OnFocusChangeListener,
		TextWatcher {
	/**
	 * 默认清空图标
	 */
	private Drawable clearIcon;

	public SearchEditText(final Context context) {
		this(context, null);
	}

	public SearchEditText(final Context context, final AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public SearchEditText(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);

		/* 获取右边默认的Drawable */
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.search_edit_text_clear_icon);
		}
		/* 设置大小 */
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
				clearIcon.getIntrinsicHeight());
		// Starts hidden; the icon appears only after focus and text are both present.
		setClearIconVisible(false);// 默认设置隐藏图标
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/**
	 * 当输入框焦点发生变化时，设置其右侧删除按钮图标
	 */
	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 清空图片设置
	 * 
	 * @param visible
	 */
	private void setClearIconVisible(final boolean visible) {
		final Drawable right = visible ? clearIcon : null;
		// Re-passes the left, top and bottom drawables, so only the right one is replaced or
		// removed.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	 * 输入框里面内容发生变化后回调的方法
	 */
	@Override
	public void afterTextChanged(final Editable s) {
	}

	/**
	 * 输入框里面内容发生变化前回调的方法
	 */
	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	/**
	 * 输入框里面内容发生变化的时候回调的方法
	 */
	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		// Typing into an empty field shows the icon, and deleting the last character hides it.
		setClearIconVisible(hasFocus() && s.length() > 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 触碰处事件响应
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Tap detection runs only while the icon is displayed.
		if (getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The hit area is the icon's width just inside the right padding; with width 400,
				// right padding 10 and a 32 px icon, a release at x between 358 and 390 clears the
				// text.
				boolean touchable = event.getX() > (getWidth()
						- getPaddingRight() - clearIcon.getIntrinsicWidth())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					this.setText("");
				}
			}
		}
		// The event always reaches EditText as well, so cursor placement and focus still happen on
		// the same tap.
		return super.onTouchEvent(event);
	}
}

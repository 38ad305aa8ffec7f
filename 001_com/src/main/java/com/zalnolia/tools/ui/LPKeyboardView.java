package com.zalnolia.tools.ui;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Popup keyboard of LPPasswordText, built from layout "keyboard". Keys key0..key9 are the digits,
 * key10..key35 the letters and key36 the point; "num" shows only the digit row. Each typed key is
 * kept in buttonlist and the field shows a '*' for it, so the owner's getContentText() is the only
 * place the typed text can be read.
 */
public class LPKeyboardView extends PopupWindow {

	private static final int KEY_COUNT = 37;
	private static final int FIRST_LETTER = 10;
	private static final int LAST_LETTER = 35;
	private static final String MASK = "*";

	/** 已输入的按键, 按输入顺序 */
	public ArrayList<LPKeyboardButton> buttonlist = new ArrayList<LPKeyboardButton>();

	private final Context context_;
	private final LPPasswordText owner_;
	private final int max_;
	private final View keyboard_;
	private final LPKeyboardButton[] keys_ = new LPKeyboardButton[KEY_COUNT];
	private boolean upperCase_;

	public LPKeyboardView(Context context, String type, LPPasswordText owner, int max, int style) {
		super(context);
		context_ = context;
		owner_ = owner;
		max_ = max;
		keyboard_ = LayoutInflater.from(context).inflate(
				Utils.getResourcesId(context, "keyboard", "layout"), null);
		setContentView(keyboard_);
		if (style > 0) {
			setAnimationStyle(style);
		}
		View.OnClickListener keyListener = new View.OnClickListener() {
			public void onClick(View v) {
				type((LPKeyboardButton) v);
			}
		};
		for (int i = 0; i < KEY_COUNT; i++) {
			keys_[i] = (LPKeyboardButton) findKey("key" + i);
			keys_[i].setOnClickListener(keyListener);
		}
		findKey("keydel").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				delete();
			}
		});
		findKey("keyback").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		findKey("keyshift").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shift();
			}
		});
		findKey("keynumber").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLetters(keys_[FIRST_LETTER].getVisibility() != View.VISIBLE);
			}
		});
		showLetters(!"num".equals(type));
		if ("num".equals(type)) {
			findKey("keynumber").setVisibility(View.GONE);
		}
	}

	private View findKey(String name) {
		return keyboard_.findViewById(Utils.getResourcesId(context_, name, "id"));
	}

	private void showLetters(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		for (int i = FIRST_LETTER; i <= LAST_LETTER; i++) {
			keys_[i].setVisibility(visibility);
		}
		findKey("keyshift").setVisibility(visibility);
	}

	private void shift() {
		upperCase_ = !upperCase_;
		for (int i = FIRST_LETTER; i <= LAST_LETTER; i++) {
			String text = keys_[i].getText().toString();
			keys_[i].setText(upperCase_ ? text.toUpperCase(Locale.US) : text.toLowerCase(Locale.US));
		}
	}

	private void type(LPKeyboardButton key) {
		if (max_ > 0 && buttonlist.size() >= max_) {
			return;
		}
		buttonlist.add(new LPKeyboardButton(context_, key.getText()));
		EditText field = (EditText) owner_.realView_;
		if (field != null) {
			field.append(MASK);
		}
	}

	private void delete() {
		if (buttonlist.isEmpty()) {
			return;
		}
		buttonlist.remove(buttonlist.size() - 1);
		EditText field = (EditText) owner_.realView_;
		if (field != null) {
			Editable text = field.getText();
			if (text.length() > 0) {
				text.delete(text.length() - 1, text.length());
			}
		}
	}

	/**
	 * The keyboard's height on screen; with a WRAP_CONTENT height this is the measured height.
	 */
	@Override
	public int getHeight() {
		int height = super.getHeight();
		if (height <= 0) {
			keyboard_.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			height = keyboard_.getMeasuredHeight();
		}
		return height;
	}
}

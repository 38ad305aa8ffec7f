package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;

/**
 * The title bar of a screen: an icon, the title with an info line under it, and the search,
 * refresh and message centre buttons. A click on the title or a swipe to the right is title action 3 of the screen.
 */
public class TitleView extends LinearLayout {
	/** The screen the bar belongs to. */
	public WindowsManager screen;
	/** Which buttons the bar offers; the button listener acts on it. */
	public int titleType;
	private final ImageView iconView;
	private final TextView titleText;
	private final TextView infoText;
	/** The add and clear buttons, offered by the button types 2, 4, 6 and 7. */
	private final ImageButton addButton;
	private final ImageButton clearButton;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof WindowsManager)
			screen = (WindowsManager) context;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		iconView = new ImageView(context);
		addView(iconView);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		titleText = new TextView(context);
		titleText.setTextSize(18);
		titleText.setOnClickListener(new TitleViewClickListener(this));
		texts.addView(titleText);
		infoText = new TextView(context);
		infoText.setTextSize(12);
		infoText.setVisibility(GONE);
		texts.addView(infoText);
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TitleViewButtonClickListener buttons = new TitleViewButtonClickListener(this);
		addView(button(context, R.id.search, android.R.drawable.ic_menu_search, buttons));
		addView(button(context, R.id.refresh, android.R.drawable.ic_popup_sync, buttons));
		addView(button(context, R.id.title_MessageBox, android.R.drawable.ic_dialog_email, buttons));
		addButton = button(context, R.id.btn_addMine, android.R.drawable.ic_menu_add, buttons);
		addButton.setVisibility(GONE);
		addView(addButton);
		clearButton = button(context, R.id.btnClear, android.R.drawable.ic_menu_delete, buttons);
		clearButton.setVisibility(GONE);
		addView(clearButton);
	}

	private static ImageButton button(Context context, int id, int icon, OnClickListener listener) {
		ImageButton button = new ImageButton(context);
		button.setId(id);
		button.setImageResource(icon);
		button.setOnClickListener(listener);
		return button;
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setTitleText(String title) {
		setTitle(title);
	}

	public String getTitle() {
		return titleText.getText().toString();
	}

	/** The line under the title; none when empty. */
	public void setTitleInfo(String info) {
		infoText.setText(info);
		infoText.setVisibility(info == null || info.length() == 0 ? GONE : VISIBLE);
	}

	public void setIcon(Bitmap icon) {
		iconView.setImageBitmap(icon);
	}

	public void setButtonMode(int mode) {
		titleType = mode;
		int shown = mode == 2 || mode == 4 || mode == 6 || mode == 7 ? VISIBLE : GONE;
		addButton.setVisibility(shown);
		clearButton.setVisibility(shown);
	}

	public void setMode(int mode) {
		titleType = mode;
	}

	public int getMode() {
		return titleType;
	}

	public void refresh() {
		invalidate();
	}
}

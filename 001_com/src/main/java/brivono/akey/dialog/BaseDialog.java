/*
 * Builds a translucent, title-less alert whose body is a centered title and message above a row
 * holding a positive and a negative button. The views are created in createMessageView, which
 * overrides the parent's hook and also assigns the inherited messageView. The button setters use
 * those fields directly, so they need createMessageView to have run first. setTitle instead posts
 * its change through the inherited handler and does nothing while titleView is null. The later
 * setters only forward to the core setters.
 */
package brivono.akey.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import brivono.akey.util.DensityUtil2;
import brivono.akey.util.DrawableRes;
import brivono.akey.util.StringRes;
import brivono.akey.view.SelectorButton;

public class BaseDialog extends MessageDialog2 {
	protected TextView titleView;
	protected SelectorButton positiveButton;
	protected SelectorButton negativeButton;
	static {
		// Runs once when the class is first initialized, before any dialog is built, so the
		// StringRes lookups made while building views use this language setting.
		StringRes.setLanguage(0);
	}
	public BaseDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	/**
	 * Needs createMessageView to have run, because positiveButton is null until then and this call
	 * would throw.
	 */
	public void setOkListener(View.OnClickListener clickListener) {
		positiveButton.setOnClickListener(clickListener);
	}

	@Override
	protected void createMessageView(LinearLayout messageLayout) {

		LinearLayout alertLayout = new LinearLayout(context);
		Drawable listBackground = DrawableRes
				.getNinePatchDrawable("list_bg.9.png");
		alertLayout.setBackgroundDrawable(listBackground);
		int padding = DensityUtil2.dpToPx(context, 10);
		int smallPadding = DensityUtil2.dpToPx(context, 5);
		messageLayout.setPadding(padding, 0, padding, 0);
		alertLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout messageWrapper = new LinearLayout(context);
		messageWrapper.setOrientation(LinearLayout.VERTICAL);

		// Both text views share these params: full width, so their centered gravity centers the
		// text across the panel, and height wrapped to the text.
		WindowManager.LayoutParams wrapParam = new WindowManager.LayoutParams();
		wrapParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wrapParam.width = WindowManager.LayoutParams.MATCH_PARENT;

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.setPadding(0, padding, 0, padding);
		titleView.setTextAppearance(context, android.R.style.TextAppearance_Large);
		titleView.setTextColor(Color.BLACK);

		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER_HORIZONTAL);
		messageView.setPadding(smallPadding, padding, smallPadding, padding);
		messageView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		messageView.setTextColor(Color.BLACK);

		messageWrapper.addView(titleView, wrapParam);
		messageWrapper.addView(messageView, wrapParam);
		alertLayout.addView(messageWrapper);

		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setPadding(0, padding, 0, padding);
		positiveButton = new SelectorButton(context);
		positiveButton.setPressedBackground(DrawableRes.getNinePatchDrawable("btn_press.9.png"),DrawableRes.getNinePatchDrawable("btn.9.png"));
		
		positiveButton.setTextAppearance(context, android.R.style.TextAppearance_Large);
		positiveButton.setTextColor(Color.BLACK);
		// Integer division: if padding is 20 px, the vertical padding is 20*2/3 = 13 px, with the
		// remainder dropped.
		positiveButton
				.setPadding(0, padding * 2 / 3, 0, padding * 2 / 3);

		// Each button has weight 1 at full width, so together they split the row equally, and a
		// lone visible button fills it.
		LinearLayout.LayoutParams okParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		okParam.leftMargin = padding;
		okParam.rightMargin = padding;
		buttonLayout.addView(positiveButton, okParam);
		
		negativeButton = new SelectorButton(context);
		negativeButton.setPressedBackground(DrawableRes.getNinePatchDrawable("btn_press.9.png"),DrawableRes.getNinePatchDrawable("btn.9.png"));
		negativeButton.setTextAppearance(context, android.R.style.TextAppearance_Large);
		negativeButton.setTextColor(Color.BLACK);
		negativeButton.setPadding(0, padding * 2 / 3, 0, padding * 2 / 3);
		LinearLayout.LayoutParams cancelParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		cancelParam.leftMargin = padding;
		cancelParam.rightMargin = padding;
		buttonLayout.addView(negativeButton, cancelParam);
		
		alertLayout.addView(buttonLayout);
		messageLayout.addView(alertLayout);
	}

	/**
	 * The text change runs on the inherited handler's thread, not the caller's. A null title sets
	 * the view to GONE, while a non-null title only replaces the text and leaves visibility
	 * unchanged.
	 */
	public void setTitle(final String title) {
		if (titleView != null) {
			handler.post(new Runnable() {
				public void run() {
					if (title == null) {
						titleView.setVisibility(View.GONE);
					} else {
						titleView.setText(title);
					}
				}

			});
		}
	}
	
	public void setNegativeListener(View.OnClickListener clickListener) {
		negativeButton.setOnClickListener(clickListener);
	}
	
	/**
	 * GONE rather than INVISIBLE, so a hidden button gives up its space and the other weighted
	 * button widens to take the row.
	 */
	public void setOkVisible(boolean visible) {
		if (visible) {
			positiveButton.setVisibility(View.VISIBLE);
		} else {
			positiveButton.setVisibility(View.GONE);
		}
	}
	public void setOkText(String text) {
		positiveButton.setText(text);
	}
	
	public void setCancelVisible(boolean visible) {
		if (visible) {
			negativeButton.setVisibility(View.VISIBLE);
		} else {
			negativeButton.setVisibility(View.GONE);
		}
	}
	public void setNegativeText(String text) {
		negativeButton.setText(text);
	}
	
	public void setTitleText(String title) {
		setTitle(title);
	}

	public void setMessageText(String message) {
		setMessage(message);
	}

	/**
	 * The single-button form: the OK button's text, listener and visibility.
	 */
	public void setButtonText(String text) {
		setOkText(text);
	}

	public void setOnOkClickListener(View.OnClickListener clickListener) {
		setOkListener(clickListener);
	}

	public void setButtonVisible(boolean visible) {
		setOkVisible(visible);
	}

	/**
	 * With both buttons GONE, the button row keeps only its vertical padding.
	 */
	public void setButtonsVisible(boolean visible) {
		setOkVisible(visible);
		setCancelVisible(visible);
	}

	public void setCloseable(boolean closeable) {
		setCancelable(closeable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateButtonVisibility(false, false);
	}
}

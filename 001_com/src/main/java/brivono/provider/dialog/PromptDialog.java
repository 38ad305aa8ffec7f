/*
 * Base dialog that builds its whole view tree in code at construction. The tree is a root holding
 * a vertical container with a one-pixel separator, a scrolling content box filled by
 * `addMessageView`, and a bar of OK and cancel buttons that call overridable hooks. `setMessage`,
 * `updateButtons` and `dismissSafely` post their work to a main-looper Handler, so callers need
 * not be on the UI thread. The button bar stays hidden until `updateButtons` reveals it.
 */
package brivono.provider.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import brivono.akey.util.StringRes;

public abstract class PromptDialog extends Dialog {

	/**
	 * Assigned before `initViews`, since subclass overrides of `addMessageView` build views with
	 * it.
	 */
	protected Context context;
	protected LinearLayout buttonBar;
	protected Handler handler;

	boolean cancelable;
	Button okButton;
	Button cancelButton;
	TextView messageView;

	public PromptDialog(Context context) {
		this(context, 0);
	}

	public PromptDialog(Context outer, int theme) {
		super(outer, theme);
		context = outer;
		// Created before `initViews` and before any caller can post UI work.
		handler = new Handler(context.getMainLooper());
		initViews();
	}

	protected void addMessageView(LinearLayout contentBox) {
		messageView = new TextView(context);
		messageView.setPadding(15, 15, 15, 15);
		messageView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		contentBox.addView(messageView);
	}

	protected void setMessage(final String message) {
		// Checked at call time; a subclass whose `addMessageView` never sets `messageView` makes
		// this a no-op.
		if (messageView != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Null hides the view; a later non-null message sets the text but does not
					// make a hidden view visible again.
					if (message == null) {
						messageView.setVisibility(View.GONE);
					} else {
						messageView.setText(message);
					}
				}
			});
		}
	}

	protected void setButtonBarVisible(boolean status) {
		buttonBar.setVisibility(status ? View.VISIBLE : View.GONE);
	}

	protected void updateButtons(final boolean okAvailable, final boolean cancelAvailable) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Example: (false, true) keeps the bar visible with only the cancel button;
				// (false, false) hides the whole bar.
				int visibility = (okAvailable || cancelAvailable) ? View.VISIBLE : View.GONE;
				if (buttonBar != null) {
					buttonBar.setVisibility(visibility);
				}
				if (okButton != null) {
					okButton.setVisibility(okAvailable ? View.VISIBLE : View.GONE);
				}
				if (cancelButton != null) {
					cancelButton.setVisibility(cancelAvailable ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	public void dismissSafely() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				dismiss();
			}
		});
	}

	protected void addButtons(LinearLayout buttonBox) {
		WindowManager.LayoutParams layoutLayoutParams = new WindowManager.LayoutParams();
		layoutLayoutParams.height = -2;
		layoutLayoutParams.width = -1;
		buttonBox.setBackgroundResource(android.R.drawable.bottom_bar);
		buttonBox.setLayoutParams(layoutLayoutParams);
		buttonBox.setOrientation(LinearLayout.HORIZONTAL);
		okButton = new Button(context);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onOkClicked();
			}
		});
		okButton.setText(StringRes.getString("ok"));
		cancelButton = new Button(context);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCancelClicked();
			}
		});
		cancelButton.setText(StringRes.getString("cancel"));
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.topMargin = 8;
		// Equal weights split the bar's width evenly between the two buttons.
		buttonParams.weight = 1;
		okButton.setLayoutParams(buttonParams);
		cancelButton.setLayoutParams(buttonParams);
		buttonBox.addView(okButton);
		buttonBox.addView(cancelButton);
		// Hidden until `updateButtons` makes it visible.
		buttonBox.setVisibility(View.GONE);
	}

	void initViews() {
		RelativeLayout rootBox = new RelativeLayout(context);
		{
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
			rootBox.setLayoutParams(layoutParams);
		}
		LinearLayout container = new LinearLayout(context);
		{
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			container.setOrientation(LinearLayout.VERTICAL);
			container.setLayoutParams(layoutParams);
		}
		{
			View middleSeparator = new View(context);
			middleSeparator.setBackgroundResource(android.R.color.background_light);
			LinearLayout.LayoutParams separatorLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Overrides WRAP_CONTENT so the separator is a one-pixel line.
			separatorLayoutParams.height = 1;
			middleSeparator.setLayoutParams(separatorLayoutParams);
			container.addView(middleSeparator);
		}
		{
			ScrollView scrollView = new ScrollView(context);
			{
				LinearLayout.LayoutParams scrollerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Weight 1 lets the scroller take the container's spare height.
				scrollerParams.weight = 1;
				scrollView.setLayoutParams(scrollerParams);
				LinearLayout contentBox = new LinearLayout(context);
				WindowManager.LayoutParams contentParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				contentBox.setLayoutParams(contentParams);
				contentBox.setOrientation(LinearLayout.VERTICAL);
				scrollView.addView(contentBox);
				addMessageView(contentBox);
			}
			container.addView(scrollView);
		}
		buttonBar = new LinearLayout(context);
		{
			RelativeLayout.LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Buttons are added to the bar before the bar joins the container.
			addButtons(buttonBar);
			container.addView(buttonBar, barLayoutParams);
		}
		rootBox.addView(container);
		setContentView(rootBox);
	}

	protected void onOkClicked() {
	}

	protected void onCancelClicked() {
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Back and outside touches do not cancel; the dialog closes only through an explicit
		// dismiss.
		setCancelable(false);
		// Posted, so the default message is applied after creation; it has no effect when
		// `messageView` was never set.
		setMessage(StringRes.getString("pluging_key"));
	}

	@Override
	public void show() {
		// A second `show` while visible does nothing, and any exception from showing is swallowed.
		if (!isShowing()) {
			try {
				super.show();
			} catch (Exception e) {
			}
		}
	}

}

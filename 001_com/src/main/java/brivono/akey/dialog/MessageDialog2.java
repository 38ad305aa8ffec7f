/*
 * A dialog built entirely in code: a scroll view holding a message text above a hidden OK/Cancel
 * bar. Text and visibility updates are posted to a main-looper handler so callers on other threads
 * can use them. Subclasses respond by overriding onOkClicked, onCancelClicked, onBackPressed and
 * onDismiss, which are empty here. Key handling consumes most keys, maps the volume keys to the
 * music stream and turns back into onBackPressed. show() ignores repeat calls and swallows errors
 * from showing.
 */
package brivono.akey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import brivono.akey.util.StringRes;

/**
 * Show a message and wait user click 'ok' button.
 * 
 */
public abstract class MessageDialog2 extends Dialog implements
		DialogInterface.OnDismissListener {

	protected Context context;
	/**
	 * Bound to the context's main looper, so posted runnables run on the UI thread whichever
	 * thread posts them.
	 */
	public Handler handler;
	public Button okButton,cancelButton;
	public LinearLayout buttonLayout;
	private AudioManager audioManager;
	protected TextView messageView;
	public DismissCallback resultListener;
	boolean dismissed;

	public MessageDialog2(Context context) {
		this(context, android.R.style.Theme_Dialog);
	}

	public MessageDialog2(Context context, int theme) {
		super(context, theme);
		this.context = context;
		// Created before initLayout and setMessage, which both rely on posting to it.
		handler = new Handler(this.context.getMainLooper());
		initLayout();
		// Must follow initLayout; while messageView is null, setMessage drops the text.
		setMessage(StringRes.getString("pluging_key"));
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * generate message tip text view
	 * 
	 * @param parent
	 */
	protected void createMessageView(LinearLayout parent) {
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER_HORIZONTAL);
		messageView.setPadding(15, 15, 15, 15);
		messageView.setTextAppearance(context,
				android.R.style.TextAppearance_Medium);
		parent.addView(messageView);
	}

	public void setResultListener(DismissCallback resultListener) {
		this.resultListener = resultListener;
	}

	protected void setButtonLayoutVisible(boolean visible) {
		buttonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Posted, so it can be called off the UI thread. The bar shows when either button does; for
	 * example, (false, true) shows the bar with only Cancel.
	 */
	protected void updateButtonVisibility(final boolean okBtn,
			final boolean cancelBtn) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// The null checks cover a call made before setupButtons has created the views.
				if (buttonLayout != null)
					buttonLayout.setVisibility(okBtn || cancelBtn ? View.VISIBLE
							: View.GONE);
				if (okButton != null)
					okButton.setVisibility(okBtn ? View.VISIBLE : View.GONE);
				if (cancelButton != null)
					cancelButton.setVisibility(cancelBtn ? View.VISIBLE: View.GONE);
			}
		});
	}

	/**
	 * generate two button: ok buttion and cancel button.
	 * 
	 * @param parent
	 */
	protected void setupButtons(LinearLayout parent) {
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		parent.setBackgroundResource(android.R.drawable.bottom_bar);
		parent.setLayoutParams(layoutParams);
		parent.setOrientation(LinearLayout.HORIZONTAL);
		okButton = new Button(context);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onOkClicked();
			}
		});
		okButton.setText(StringRes.getString("prirarix_ok"));
		cancelButton = new Button(context);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCancelClicked();
			}
		});
		cancelButton.setText(StringRes.getString("cancel"));
		// One params object serves both buttons, and weight 1 on each splits the bar width evenly.
		LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		okParams.topMargin = 8;
		okParams.weight = 1;
		okButton.setLayoutParams(okParams);
		cancelButton.setLayoutParams(okParams);
		parent.addView(okButton);
		parent.addView(cancelButton);
		// The bar starts hidden until updateButtonVisibility or setButtonLayoutVisible shows it.
		parent.setVisibility(View.GONE);
	}

	/**
	 * A null message hides the text view instead of showing empty text. A call made before
	 * messageView exists is dropped, not queued.
	 */
	public void setMessage(final String message) {
		if (messageView != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (message == null) {
						messageView.setVisibility(View.GONE);
					} else {
						messageView.setVisibility(View.VISIBLE);
						messageView.setText(message);
					}
				}
			});
		}
	}

	/**
	 * Dismisses through the handler, so it runs on the UI thread after the runnables already
	 * queued there, with no other delay.
	 */
	public void dismissDelayed() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				MessageDialog2.this.dismiss();
			}
		});
	}

	protected void initLayout() {
		RelativeLayout rootView = new RelativeLayout(context);
		rootView.setBackgroundResource(android.R.drawable.screen_background_dark_transparent);
		rootView.setGravity(Gravity.CENTER);
		rootView.setLayoutParams(new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT));
		// body
		LinearLayout body = new LinearLayout(context);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		body.setOrientation(LinearLayout.VERTICAL);
		body.setLayoutParams(lp);
		// separator
		View view = new View(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.height = 1;
		view.setLayoutParams(layoutParams);
		body.addView(view);
		// body --> scroll view
		ScrollView scrollView = new ScrollView(context);
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the message area take the height left over after the separator and the
		// button bar.
		scrollParams.weight = 1;
		scrollView.setLayoutParams(scrollParams);
		// body --> scroll view --> panel
		LinearLayout panel = new LinearLayout(context);
		panel.setLayoutParams(new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		panel.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(panel);
		// body --> scroll view --> panel --> message tip
		createMessageView(panel);
		// body --> scroll view
		body.addView(scrollView);
		// body --> buttons view
		buttonLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// okButton and cancelButton are created here, so they are null until this call.
		setupButtons(buttonLayout);
		body.addView(buttonLayout, buttonParams);
		rootView.addView(body);
		setContentView(rootView);
	}

	protected void onOkClicked() {

	}

	protected void onCancelClicked() {

	}

	public void onBackPressed() {

	}

	/**
	 * Registers itself as dismiss listener so onDismiss overrides see each dismissal. It also
	 * makes the dialog non-cancelable so it is not closed by cancel.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnDismissListener(this);
		this.setCancelable(false);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	/**
	 * Returns true for every key, so no key press reaches default handling. Back becomes
	 * onBackPressed, which does nothing unless overridden. Volume-down lowers the music volume
	 * with UI and vibration.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_LOWER, AudioManager.STREAM_MUSIC, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
			break;
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			break;
		}
		return true;
	};
	/**
	 * Back returns false on release, so it is not reported as handled. Volume-up acts on release,
	 * while volume-down acts on press.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
		boolean rt = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE, AudioManager.STREAM_MUSIC, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
			break;
		case KeyEvent.KEYCODE_BACK:
			rt = false;
			break;
		}
		return rt;
	};

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Skips when already showing. A failure to show is printed, so the dialog stays hidden and no
	 * exception reaches the caller.
	 */
	public void show() {
		if (!this.isShowing()) {
			try {
				super.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

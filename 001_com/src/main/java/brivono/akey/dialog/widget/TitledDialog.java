/*
 * Abstract token-bound dialog that shows a message line on top and a SecureKeyboard filling the
 * rest, in place of a button row. initLayout builds a root panel holding a vertical group: a
 * wrap-height message section made by createMessageView, then contentLayout2, which setupButtons
 * fills with the keyboard. onOkClicked and onCancelClicked are empty, so ok and cancel do nothing
 * unless a subclass overrides them. updateButtonVisibility posts its changes through handler and
 * skips any view not yet built.
 */
package brivono.akey.dialog.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brivono.akey.dialog.BaseUkeyDialog;
import brivono.provider.sdk.TokenDevice;

public abstract class TitledDialog extends BaseUkeyDialog{
	
	@Override
	protected void createMessageView(LinearLayout layout){
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER_HORIZONTAL);
		// Padding is 15 raw pixels, not converted from dp.
		messageView.setPadding(15, 15, 15, 15);
		messageView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		layout.addView(messageView);
	}
	@Override
	protected void setButtonLayoutVisible(boolean show) {
		// Unlike updateButtonVisibility, this needs buttonLayout to exist already.
		buttonLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	public TitledDialog(Context context, TokenDevice token, int theme) {
		super(context, token, theme);
	}

	@Override
	protected void setupButtons(LinearLayout panel) {
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.height = LinearLayout.LayoutParams.FILL_PARENT;
		layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
		
		panel.setOrientation(LinearLayout.VERTICAL);
		
		// The cast needs the dialog to be built with an Activity context; any other Context throws
		// ClassCastException here. Keeping the keyboard in contentView lets subclasses reach it
		// after layout.
		contentView = new SecureKeyboard((Activity)context);
		
		panel.addView(contentView, layoutParams);
	}
	/**
	 * update the button visibility, true for visible, false for gone.
	 * @param show_btn_ok true or false
	 * @param show_btn_cancel true or false
	 */
	@Override
	protected void updateButtonVisibility(final boolean show_btn_ok, final boolean show_btn_cancel){
		// Posting lets callers on any thread use this, and the null checks cover a call made
		// before the views are built.
		handler.post(new Runnable() {
			public void run() {
				if(buttonLayout != null)
					buttonLayout.setVisibility((!show_btn_ok && !show_btn_cancel) ? View.GONE : View.VISIBLE);
				if(okButton != null)
					okButton.setVisibility(show_btn_ok ? View.VISIBLE : View.GONE);
				if(cancelButton != null)
					cancelButton.setVisibility(show_btn_cancel ? View.VISIBLE : View.GONE);
			}
		});
	}
	@Override
	protected void initLayout() {
		RelativeLayout panel = new RelativeLayout(context);
		panel.setBackgroundResource(android.R.drawable.screen_background_dark_transparent);
		// These params give the root panel wrap-content size, no focus and a transparent pixel
		// format.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
		// set the layout
		panel.setLayoutParams(lp);
		// create layout header
		
		LinearLayout groupLayout = new LinearLayout(context);
		WindowManager.LayoutParams groupParams = new WindowManager.LayoutParams();
		groupParams.height = WindowManager.LayoutParams.FILL_PARENT;
		groupParams.width = WindowManager.LayoutParams.FILL_PARENT;
		groupLayout.setOrientation(LinearLayout.VERTICAL);
		groupLayout.setLayoutParams(groupParams);
		
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout messageMenu = new LinearLayout(context);
		messageMenu.setOrientation(LinearLayout.VERTICAL);
		createMessageView(messageMenu);
		groupLayout.addView(messageMenu,layoutParams);
		
		contentLayout2 = new LinearLayout(context);
		layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Weight 1 with fill-parent height lets the keyboard area take all height left after the
		// message section.
		layoutParams.weight = 1;
		// setupButtons receives the content area, not a button row, so overriding it changes what
		// fills the lower part of the dialog.
		setupButtons(contentLayout2);
		groupLayout.addView(contentLayout2,layoutParams);
		panel.addView(groupLayout);
		setContentView(panel);
	}
	protected LinearLayout contentLayout2;
	protected SecureKeyboard contentView;

	@Override
	protected void onOkClicked(){
		
	}
	@Override
	protected void onCancelClicked(){
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog registers itself as its own dismiss listener and, by blocking cancelling, can
		// only be closed from code.
		setOnDismissListener(this);
		setCancelable(false);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}

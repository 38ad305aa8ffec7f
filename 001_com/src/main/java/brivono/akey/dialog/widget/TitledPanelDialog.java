/*
 * Dialog without a token that lays out a message line over a SecureKeyboard filling the remaining
 * space, in the same shape as TitledDialog but on MessageDialog2. initLayout creates a root panel,
 * adds a vertical group, puts the message section from createMessageView on top and gives
 * contentLayout, with weight 1, the rest. setupButtons places the keyboard into that area and
 * keeps it in contentView. Ok and cancel handlers are empty, and updateButtonVisibility posts its
 * changes to handler.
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

import brivono.akey.dialog.MessageDialog2;

public abstract class TitledPanelDialog extends MessageDialog2{
	
	@Override
	protected void createMessageView(LinearLayout layout){
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER_HORIZONTAL);
		// These 15 px of padding on each side are raw pixels, not density-scaled.
		messageView.setPadding(15, 15, 15, 15);
		messageView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		layout.addView(messageView);
	}
	@Override
	protected void setButtonLayoutVisible(boolean show) {
		// Needs buttonLayout to be set already; no null check is made here.
		buttonLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	public TitledPanelDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void setupButtons(LinearLayout panel) {
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		
		panel.setOrientation(LinearLayout.VERTICAL);
		
		// Building with a non-Activity context fails here with ClassCastException, since
		// SecureKeyboard takes an Activity.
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
		// Changes run on handler's thread; each view is null-checked because this may run before
		// the layout exists.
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
		// Params for the root panel: wrap-content size, not focusable, transparent pixel format.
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
		// The message section is built before contentLayout, so the message sits above the
		// keyboard in the vertical group.
		createMessageView(messageMenu);
		groupLayout.addView(messageMenu,layoutParams);
		
		contentLayout = new LinearLayout(context);
		layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Weight 1 with fill-parent height makes contentLayout take whatever height the message
		// section leaves.
		layoutParams.weight = 1;
		setupButtons(contentLayout);
		groupLayout.addView(contentLayout,layoutParams);
		panel.addView(groupLayout);
		setContentView(panel);
	}
	protected LinearLayout contentLayout;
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
		// Acting as its own dismiss listener and refusing cancel means only code can close this
		// dialog.
		setOnDismissListener(this);
		setCancelable(false);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}

/*
 * Builds a dialog with a title, a message and a row of two side-by-side buttons on a nine-patch
 * background, in place of the base dialog's ok and cancel pair. createMessageView assembles the
 * whole body into the panel it receives and creates positiveButton and secondButton there. The
 * text and listener setters dereference those buttons, so they need createMessageView to have run
 * first. onCreate then turns the base buttons off.
 */
package brivono.akey.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import brivono.akey.view.SelectorButton;
import brivono.akey.util.DensityUtil2;
import brivono.akey.util.DrawableRes;

public class TwoButtonDialog extends BaseDialog {
	private SelectorButton secondButton;
	
	@Override
	protected void createMessageView(LinearLayout panel){
		LinearLayout body = new LinearLayout(context);
		body.setBackgroundDrawable(DrawableRes.getNinePatchDrawable("list_bg.9.png"));
		
		int padding = DensityUtil2.dpToPx(context, 10f);
		
		// Horizontal padding sits on the outer panel; vertical spacing comes from the title,
		// message and button-row padding instead.
		panel.setPadding(padding, 0, padding, 0);
		body.setOrientation(LinearLayout.VERTICAL);
		LinearLayout group = new LinearLayout(context);
		group.setOrientation(LinearLayout.VERTICAL);
		// WindowManager.LayoutParams is a ViewGroup.LayoutParams subclass, so one full-width,
		// wrap-height instance serves both the title and the message.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.setPadding(0, padding, 0, padding);
		titleView.setTextAppearance(context, android.R.style.TextAppearance_Large);
		titleView.setTextColor(Color.BLACK);
		
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER_HORIZONTAL);
		messageView.setPadding(0, padding, 0, padding);
		messageView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		messageView.setTextColor(Color.BLACK);
		
		group.addView(titleView, layoutParams);
		group.addView(messageView, layoutParams);
		body.addView(group);
		
		LinearLayout buttonRow = new LinearLayout(context);
		LinearLayout.LayoutParams pLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The same params serve buttonRow and both buttons, so weight 1 splits the row evenly; the
		// spacer has no weight and keeps its text width.
		pLayout.weight = 1;
		buttonRow.setLayoutParams(pLayout);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setPadding(padding, padding, padding, padding);
		
		positiveButton = new SelectorButton(context);
		positiveButton.setTextAppearance(context, android.R.style.TextAppearance_Large);
		positiveButton.setTextColor(Color.WHITE);
		// Multiplying before dividing keeps integer precision: with padding 20 px, 20 * 2 / 3 = 40
		// / 3 = 13 px of top and bottom padding, whereas 20 * (2 / 3) would give 0.
		positiveButton.setPadding(0, padding * 2 / 3, 0, padding * 2 / 3);
		
		buttonRow.addView(positiveButton, pLayout);
		// Four spaces give a fixed-width gap between the two buttons.
		TextView tv = new TextView(context);
		tv.setText("    ");
		buttonRow.addView(tv);
		
		secondButton = new SelectorButton(context);
		secondButton.setTextAppearance(context, android.R.style.TextAppearance_Large);
		secondButton.setTextColor(Color.WHITE);
		secondButton.setPadding(0, padding * 2 / 3, 0, padding * 2 / 3);
		buttonRow.addView(secondButton, pLayout);
		body.addView(buttonRow);
		
		panel.addView(body);
	}
	
	public TwoButtonDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both flags false turn the ok and cancel buttons off; this dialog's choices come from
		// positiveButton and secondButton.
		updateButtonVisibility(false, false);
	}
	
	/**
	 * Each setter replaces any listener or text set before; listener clicks go straight to the
	 * caller, bypassing onOkClicked and onCancelClicked.
	 */
	public void setFirstClickListener(android.view.View.OnClickListener listner) {
		positiveButton.setOnClickListener(listner);
	}
	
	public void setSecondClickListener(android.view.View.OnClickListener listener) {
		secondButton.setOnClickListener(listener);
	}
	
	public void setFirstText(String text) {
		positiveButton.setText(text);
	}
	
	public void setSecondText(String text) {
		secondButton.setText(text);
	}
	
}

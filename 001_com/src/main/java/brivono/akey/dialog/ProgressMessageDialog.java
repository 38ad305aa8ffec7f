/*
 * Shows a message dialog whose body is a progress spinner centred above one line of white text.
 * createMessageView builds both views into the layout it is given. onCreate makes the dialog its
 * own dismiss listener, builds the layout and blocks user cancelling. setMessage changes the text
 * afterwards by posting to handler, so callers on other threads can use it once messageView
 * exists.
 */
package brivono.akey.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import brivono.akey.util.DensityUtil2;

public class ProgressMessageDialog extends MessageDialog2 {
	public LinearLayout contentLayout;
	private ProgressBar progressBar;
	
	@Override
	protected void createMessageView(LinearLayout layout){
		progressBar = new ProgressBar(context);
		LinearLayout.LayoutParams fl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER_HORIZONTAL;
		// The spinner gets wrap-content params with horizontal centring; fl is then replaced for
		// the text below, so the two views keep separate params.
		layout.addView(progressBar, fl);
		
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// 设置字体颜色
		messageView.setTextColor(0xfffafafa);
		// 设置阴影效果
		messageView.setShadowLayer(DensityUtil2.dpToPx(context, 2f), 0, DensityUtil2.dpToPx(context, 2f), 0x0ff333);
		
		// The message view gets its own params with a top margin below the progress bar.
		fl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		fl.topMargin = DensityUtil2.dpToPx(context, 6f);
		messageView.setTextAppearance(context, 1);
		messageView.setTextSize(16f);
		layout.addView(messageView, fl);
	}

	public ProgressMessageDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public ProgressMessageDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnDismissListener(this);
		initLayout();
		// Back key and outside taps cannot close it; only a dismiss call from code does.
		setCancelable(false);
	}

	@Override
	public void setMessage(final String message){
		// A message sent before createMessageView has run is dropped, not queued.
		if (messageView != null) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Null hides the line; a later non-null message sets text and makes it
					// visible again.
					if (message == null) {
						messageView.setVisibility(View.GONE);
					}else{
						messageView.setText(message);
						messageView.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}
	boolean dismissRequested;
	
}

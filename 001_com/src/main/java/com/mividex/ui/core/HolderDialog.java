/*
 * Shows a ViewHolder in a full-screen, undimmed, translucent dialog by nesting it under a
 * DecorViewHolder root. The constructor sets the root as content, attaches it, links the holder
 * back to this dialog and adds the holder as a full-size child. Dismissal runs clear, which sends
 * the disappear events, detaches the root and drops the link.
 */
package com.mividex.ui.core;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class HolderDialog extends BaseDialog implements DialogInterface.OnKeyListener {
	private ViewHolder root;
	private ViewHolder targetHolder;
	
	public HolderDialog(ViewHolder targetHolder) {
		super(targetHolder.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		root = new DecorViewHolder(targetHolder.getActivity());
		setContentView(root.getView(), new android.view.WindowManager.LayoutParams(-1, -1));
		setCanceledOnTouchOutside(false);
		root.onViewAttached();
		targetHolder.attachedDialog = this;
		this.targetHolder = targetHolder;
		root.addChild(targetHolder, new FrameLayout.LayoutParams(-1, -1));
	}

	protected void clear() {
		targetHolder.dispathWillDisappear(targetHolder, false);
		targetHolder.dispathDidDisappear(targetHolder, false);
		root.dispathDettached(root);
		targetHolder.attachedDialog = null;
	}

	@Override
	protected void init() {
		// Android requires window features to be requested before content is set, so this call
		// comes ahead of super.init.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.init();
		Window localWindow = getWindow();
		WindowManager.LayoutParams wlp = localWindow.getAttributes();
		wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		// A dim amount of zero leaves the activity behind the dialog undarkened.
		wlp.dimAmount = 0;
		localWindow.setAttributes(wlp);
		setOnKeyListener(this);
	}

	@Override
	protected void onDialogClose(int buttonId) {
		super.onDialogClose(buttonId);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		clear();
		super.onDismiss(dialog);
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only navigation holders handle keys. Returning false for any other holder leaves keys
		// such as Back to the dialog's default handling.
		return targetHolder instanceof NavigationViewHolder ? ((NavigationViewHolder) targetHolder).onKeyDown(keyCode, event) : false;
	}

	public void setMessage(CharSequence message) {
	}

	public void setMessage(int message) {
	}
}

/*
 * Wraps a ViewHolder in a focusable, outside-touchable popup, with a DecorViewHolder root as the
 * content view. The holder is linked to the popup and added as a child once setup is done.
 * Dismissal sends the disappear events, detaches the root and clears the link.
 */
package com.mividex.ui.core;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class HolderPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
	public static final int FILL_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
	public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
	private ViewHolder contentHolder;
	private ViewHolder rootHolder;

	public HolderPopupWindow(ViewHolder holder) {
		// The default size is MATCH_PARENT width (-1) by WRAP_CONTENT height (-2).
		this(holder, -1, -2);
	}

	public HolderPopupWindow(ViewHolder holder, int width, int height) {
		super(holder.getActivity());
		this.contentHolder = holder;
		this.rootHolder = new DecorViewHolder(this.contentHolder.getActivity());
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		// The transparent background is the drawable PopupWindow uses for outside-touch and
		// back-key dismissal.
		setBackgroundDrawable(new ColorDrawable(0));
		setContentView(this.rootHolder.getView());
		setWidth(width);
		setHeight(height);
		initialize(holder, width, height);
		setOnDismissListener(this);
		this.contentHolder.attachedPopupWindow = this;
		this.rootHolder.addChild(this.contentHolder);
	}

	/**
	 * Subclass hook that runs after the size is set but before the dismiss listener is registered
	 * and the child is added.
	 */
	protected void initialize(ViewHolder holder, int width, int height) {
	}

	public void onDismiss() {
		this.contentHolder.dispathWillDisappear(this.contentHolder, false);
		this.contentHolder.dispathDidDisappear(this.contentHolder, false);
		this.rootHolder.dispathDettached(this.rootHolder);
		this.contentHolder.attachedPopupWindow = null;
	}
}

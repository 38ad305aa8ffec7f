/*
 * Wraps a horizontal Gallery of string items inside a LinearLayout owned by the caller. The
 * context must be a WindowsManager, which is used both as the Gallery's context and as the
 * receiver of item clicks. Call bindContainer first, then applyBounds to size and position the
 * container and add the gallery, then initSelection or select. The items array and the selected
 * string are shared with GalleryAdapter2 and GalleryItemListener.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.Rect2;
import android.widget.Gallery;

public class GalleryBar {

	private Gallery gallery;
	WindowsManager manager;
	String[] items;
	String selected;

	GalleryAdapter2 adapter;
	Handler handler = new GalleryHandler(this);

	public GalleryBar(Context ctx, String[] gallery) {
		// The cast throws a ClassCastException if the context is not a WindowsManager.
		this.manager = (WindowsManager) ctx;
		this.items = gallery;
		this.adapter = new GalleryAdapter2(this, this.manager);
		this.gallery = new Gallery(this.manager);
		this.gallery.setPadding(0, 3, 0, 0);
		this.gallery.setSpacing(0);
	}

	public void clear() {
	}

	public void initSelection() {
		// With no items the bar is hidden, which needs the container from bindContainer.
		if ((this.items == null) || (this.items.length == 0)) {
			setVisible(false);
			return;
		}
		this.gallery.setAdapter(this.adapter);
		this.gallery.setSelection(0);
		this.selected = this.items[0];
	}

	public void select(int index) {
		// Setting the adapter again rebuilds the cells so the highlight follows the new selection;
		// index must lie within items.
		this.gallery.setAdapter(this.adapter);
		this.gallery.setSelection(index);
		this.selected = this.items[index];
	}

	private LinearLayout container;

	public void bindContainer(LinearLayout container) {
		this.container = container;
		this.gallery.setOnItemClickListener(new GalleryItemListener(this));
	}

	private Rect2 bounds;

	public void applyBounds(Rect2 bounds) {
		this.bounds = bounds;
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(bounds.width, bounds.height);
		this.container.setLayoutParams(containerParams);
		this.container.setBackgroundResource(R.drawable.btn2);

		// The margins are set on the params object already given to the container, so they apply
		// at its next layout.
		containerParams.setMargins(bounds.left, bounds.top, 0, 0);
		// Clearing first keeps repeated calls from adding the gallery twice.
		this.container.removeAllViews();

		this.galleryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.gallery.setLayoutParams(this.galleryParams);
		this.container.addView(this.gallery);
	}

	private LinearLayout.LayoutParams galleryParams;

	public void setVisible(boolean visible) {
		// Only hiding is handled; passing true leaves visibility as it is.
		if (!(visible))
			this.container.setVisibility(View.INVISIBLE);
	}
}

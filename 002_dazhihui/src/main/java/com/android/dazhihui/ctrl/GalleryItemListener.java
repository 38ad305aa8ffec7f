/*
 * Reports a tapped position to the WindowsManager as an index into items, then stores the tapped
 * cell's text as selected and refreshes the adapter so the highlight moves.
 */
package com.android.dazhihui.ctrl;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class GalleryItemListener implements AdapterView.OnItemClickListener {
	final GalleryBar owner;

	GalleryItemListener(GalleryBar galleryBar) {
		this.owner = galleryBar;
	}

	@Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
		int k = position % owner.items.length;
		owner.manager.onGalleryItemClick(k);
		if (view != null) {
			// The tag is the TextView that GalleryAdapter2 stores on each cell.
			TextView gt = (TextView) view.getTag();
			this.owner.selected = gt.getText().toString();
			this.owner.adapter.notifyDataSetChanged();
		}
	}
}

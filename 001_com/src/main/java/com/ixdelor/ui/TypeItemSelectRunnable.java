/*
 * Carries out TypeItemClickListener's selection steps on the UI thread: it sets sectionIndex,
 * shows popupItems[position] and dismisses the dropdown popup.
 */
package com.ixdelor.ui;

import android.widget.TextView;

final class TypeItemSelectRunnable implements Runnable {
	final TypeItemClickListener parent;
	private final int position;
	private final TextView textView;

	TypeItemSelectRunnable(TypeItemClickListener parent, int position, TextView textView) {
		this.parent = parent;
		this.position = position;
		this.textView = textView;
	}

	@Override
	public final void run() {
		// position must index popupItems, and PoiSearchTask later uses the same sectionIndex to
		// pick from aroundNames.
		parent.activity.sectionIndex = position;
		textView.setText(parent.activity.popupItems[position]);
		parent.activity.dropdownPopup.dismiss();
	}
}

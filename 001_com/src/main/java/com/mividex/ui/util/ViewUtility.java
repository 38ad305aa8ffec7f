/*
 * Copies strings into TextViews under a parent view, found either by id or by child position, with
 * overloads that look each value up by key in a DataWrapper. Each overload returns without effect
 * when the parent or data is null, and fills only up to the shorter of the two inputs.
 */
package com.mividex.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mividex.ui.core.DataWrapper;

public class ViewUtility {

	public static final void fill(View parent, int viewId, String str) {
		if (parent != null) {
			// The id must resolve to a TextView under the parent, since the result is cast and
			// used directly.
			TextView tv = (TextView) parent.findViewById(viewId);
			tv.setText(str);
		}
	}

	public static final void fill(View parent, int[] viewIds, String[] data) {
		if (parent == null || data == null)
			return;
		// Extra ids or strings past the shorter length are ignored; for example, 3 ids and 2
		// strings fill two views.
		int len = Math.min(viewIds.length, data.length);
		for (int i = 0; i < len; i++) {
			TextView tv = (TextView) parent.findViewById(viewIds[i]);
			if (tv != null) {
				tv.setText(data[i]);
			}
		}
	}

	public static final void fill(ViewGroup parent, String[] data) {
		if (parent == null || data == null)
			return;
		int len = Math.min(parent.getChildCount(), data.length);
		for (int i = 0; i < len; i++) {
			// Children are matched to data by position, so each child up to len must be a TextView
			// for the cast to succeed.
			TextView tv = (TextView) parent.getChildAt(i);
			if (tv != null) {
				tv.setText(data[i]);
			}
		}
	}

	public static final void fill(View parent, int[] viewIds, String[] dataRef, DataWrapper dw) {
		if (parent == null || dataRef == null || dw == null || viewIds == null)
			return;
		int len = Math.min(viewIds.length, dataRef.length);
		for (int i = 0; i < len; i++) {
			TextView tv = (TextView) parent.findViewById(viewIds[i]);
			if (tv != null) {
				// Each dataRef entry is a key passed to dw.getString, and the returned string
				// becomes the text.
				tv.setText(dw.getString(dataRef[i]));
			}
		}
	}

	public static final void fill(ViewGroup parent, String[] dataRef, DataWrapper dw) {
		if (parent == null || dataRef == null || dw == null)
			return;
		int len = Math.min(parent.getChildCount(), dataRef.length);
		for (int i = 0; i < len; i++) {
			TextView tv = (TextView) parent.getChildAt(i);
			tv.setText(dw.getString(dataRef[i]));
		}
	}

}

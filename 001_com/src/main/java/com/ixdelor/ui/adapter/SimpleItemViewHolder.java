/*
 * Caches the three text views of one SimpleItemAdapter row.
 */
package com.ixdelor.ui.adapter;

import android.widget.TextView;

final class SimpleItemViewHolder {
	TextView nameView, rateView, valueView;

}

/*
 * Caches the views of one product row. ProductAdapter fills it once per new row and reads it back
 * from the view's tag.
 */
package com.ixdelor.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

final class ProductViewHolder {
	ImageView icon, badgeView;
	TextView nameView, rateView, priceView, descView, tagView;
	RatingBar ratingBar;
	LinearLayout tagLayout;
}

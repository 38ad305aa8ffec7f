/*
 * Builds product list rows from TransactionInfo items. Each row shows an icon loaded through
 * ImageLoader, the name, a rating and score derived from the count, a badge from comma-separated
 * marks, an optional distance tag and a summary. Icons not yet available show a placeholder.
 * ProductImageCallback later finds the ImageView by its URL tag in the list view and sets the
 * loaded image.
 */
package com.ixdelor.ui.adapter;

import com.ixdelor.R;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdelor.model.TransactionInfo;
import com.ixdelor.net.ImageLoader;

public final class ProductAdapter extends BaseListAdapter<TransactionInfo> {

	public ProductAdapter(Activity activity, ListView listView) {
		super(activity);
		setListView(listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.special_shop_list_item, null);
			holder = new ProductViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.product_adapter_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.product_adapter_name_view);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.product_adapter_01b1);
			holder.priceView = (TextView) convertView.findViewById(R.id.product_adapter_price_view);
			holder.rateView = (TextView) convertView.findViewById(R.id.product_adapter_rate_view);
			holder.badgeView = (ImageView) convertView.findViewById(R.id.product_adapter_badge_view);
			holder.tagLayout = (LinearLayout) convertView
					.findViewById(R.id.product_adapter_01ac);
			holder.tagView = (TextView) convertView.findViewById(R.id.product_adapter_tag_view);
			holder.descView = (TextView) convertView.findViewById(R.id.product_adapter_desc_view);

			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}

		holder.rateView.setText(items.get(position).getDate());

		final String iconUrl = items.get(position).getCode();
		ImageView image = holder.icon;
		// Tagging the image with its URL lets the async callback find this view. A recycled row
		// that is retagged with another URL no longer matches the earlier load.
		image.setTag(iconUrl);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// A new loader is created for each row, and a non-null return is shown at once.
		Drawable cachedImage = new ImageLoader()
				.loadDrawable(iconUrl, new ProductImageCallback(this));
		if (cachedImage == null) {
			image.setImageResource(R.drawable.view_pager_adapter_00da);
		} else {
			image.setImageDrawable(cachedImage);
		}

		holder.nameView.setText(items.get(position).getTitle());

		// The count is in tenths: 85 gives the text "8.5分" and a rating of 4.25.
		int countNum = items.get(position).getCount();
		holder.ratingBar.setRating(countNum / 10.0f / 2);
		holder.priceView.setText(countNum / 10.0f + "分");

		String tmp = items.get(position).getTime();
		// The mark type must be non-null. Each comma-separated mark is applied in turn, so the last
		// known mark wins.
		holder.badgeView.setImageDrawable(null);
		// For example, "SPECIAL,FOO" ends with SPECIAL's image, because FOO matches no mark and
		// leaves the image as it was.
		String[] badge = tmp.split(",");
		if (badge.length > 1) {
			for (int i = 0; i < badge.length; i++) {
				applyBadgeImage(holder.badgeView, badge[i]);
			}
		} else {
			applyBadgeImage(holder.badgeView, tmp);
		}

		// The distance gets an "m" suffix, and a null or empty distance hides the whole tag row.
		tmp = items.get(position).getRegion();
		if (tmp != null && tmp.length() > 0) {
			holder.tagLayout.setVisibility(View.VISIBLE);
			holder.tagView.setText(tmp + "m");
		} else {
			holder.tagLayout.setVisibility(View.GONE);
		}

		holder.descView.setText(items.get(position).getSummary());

		return convertView;
	}

	/**
	 * Sets the badge image for one of three known marks. Any other mark, including null, leaves
	 * the current image unchanged.
	 */
	private static void applyBadgeImage(ImageView badgeView, String mark) {
		if (mark != null && "SPECIAL".equals(mark)) {
			badgeView.setImageResource(R.drawable.product_adapter_0230);
		} else if (mark != null && "MARKETACTIVE".equals(mark)) {
			badgeView.setImageResource(R.drawable.product_adapter_0237);
		} else if (mark != null && "REDFRIDAY".equals(mark)) {
			badgeView.setImageResource(R.drawable.product_adapter_022f);
		}
	}
}

package com.ixdelor.ui.adapter;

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

/**
 * Maps TransactionInfo fields onto product rows: date to the rate text, code to the icon URL.
 */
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
					2130903148, null);
			holder = new ProductViewHolder();
			holder.icon = (ImageView) convertView.findViewById(2131362222);
			holder.nameView = (TextView) convertView.findViewById(2131362224);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(2131362225);
			holder.priceView = (TextView) convertView.findViewById(2131362226);
			holder.rateView = (TextView) convertView.findViewById(2131362230);
			holder.badgeView = (ImageView) convertView.findViewById(2131362223);
			holder.tagLayout = (LinearLayout) convertView
					.findViewById(2131362220);
			holder.tagView = (TextView) convertView.findViewById(2131362221);
			holder.descView = (TextView) convertView.findViewById(2131362229);

			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}

		holder.rateView.setText(items.get(position).getDate());

		final String iconUrl = items.get(position).getCode();
		ImageView image = holder.icon;
		// Tagging the ImageView with its URL lets ProductImageCallback find the right view even
		// after the row is recycled.
		image.setTag(iconUrl);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		Drawable cachedImage = new ImageLoader()
				.loadDrawable(iconUrl, new ProductImageCallback(this));
		// A null result shows the placeholder until the callback sets the loaded image.
		if (cachedImage == null) {
			image.setImageResource(2130837722);
		} else {
			image.setImageDrawable(cachedImage);
		}

		holder.nameView.setText(items.get(position).getTitle());

		int countNum = items.get(position).getCount();
		// count is in tenths: 73 shows as 7.3分, and that is halved to 3.65 for the rating bar.
		holder.ratingBar.setRating(countNum / 10.0f / 2);
		holder.priceView.setText(countNum / 10.0f + "分");

		String tmp = items.get(position).getTime();
		// The mark type must be non-null. Each comma-separated mark is applied in turn, so the last
		// known mark wins.
		holder.badgeView.setImageDrawable(null);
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
	 * Null or unknown marks leave the current badge image unchanged.
	 */
	private static void applyBadgeImage(ImageView badgeView, String mark) {
		if (mark != null && "SPECIAL".equals(mark)) {
			badgeView.setImageResource(2130838064);
		} else if (mark != null && "MARKETACTIVE".equals(mark)) {
			badgeView.setImageResource(2130838071);
		} else if (mark != null && "REDFRIDAY".equals(mark)) {
			badgeView.setImageResource(2130838063);
		}
	}
}

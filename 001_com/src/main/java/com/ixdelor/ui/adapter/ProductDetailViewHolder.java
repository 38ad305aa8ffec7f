package com.ixdelor.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the product detail row views found once at inflation, so recycled rows skip findViewById.
 */
final class ProductDetailViewHolder {
	final ProductDetailAdapter adapter;
	View divider;
	ImageView iconView, badgeView;
	TextView nameView, riskNoView, riskView, startMoneyView, startMoneyMsgView, periodLabelView,
			periodView, increaseView, increaseRatioView, contractLabelView, quotaView;
	Button buyButton;

	ProductDetailViewHolder(ProductDetailAdapter adapter) {
		this.adapter = adapter;
	}
}

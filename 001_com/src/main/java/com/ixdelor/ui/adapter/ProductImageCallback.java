/*
 * Delivers a downloaded product icon. It searches the adapter's list view for the view tagged with
 * the URL and sets the drawable only if that view is still found and the drawable is non-null.
 */
package com.ixdelor.ui.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ixdelor.net.DrawableCallback;

final class ProductImageCallback implements DrawableCallback {
    final ProductAdapter adapter;

    ProductImageCallback(ProductAdapter productadapter) {
        super();
        adapter = productadapter;
    }

    public final void onDrawableLoaded(Drawable drawable, String url) {
        ImageView imageView = (ImageView) adapter.listView
                .findViewWithTag(url);
        if (imageView != null && drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }
}

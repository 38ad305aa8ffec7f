/*
 * Captures a gallery and a shop list so the gallery's layout can be built later by posting this
 * Runnable, for instance to the UI thread, where initLayout receives the activity and the list.
 */
package com.ixdelor.ui;

import com.ixdelor.ui.specialwidget.MostPopShopGallery;

import java.util.ArrayList;

final class GalleryInitRunnable implements Runnable {
    final BOC_SpecialShop_main_Activity activity;
    private final ArrayList shopList;
    private final MostPopShopGallery gallery;

    GalleryInitRunnable(BOC_SpecialShop_main_Activity activity, MostPopShopGallery gallery, ArrayList shopList) {
        this.activity = activity;
        this.gallery = gallery;
        this.shopList = shopList;
    }

    @Override
    public void run() {
        this.gallery.initLayout(this.activity, this.shopList);
    }
}

/*
 * The real view of an LPCoinConversion. It inflates the coin_conversion layout and fills the left
 * and right images from the names in the component's "coins" property. The constructor stores the
 * parsed names in the component's imgs_ before using them, and loads each bitmap from app
 * resources by its name. The context is cast to BaseViewCopy, so it must be one.
 */
package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixdelor.R;
import com.ixdelor.ui.BaseViewCopy;
import com.zalnolia.tools.utils.Utils;

public class MyLPCoinConversion extends FrameLayout {
	BaseViewCopy bvc_;
    final LPCoinConversion coinConversion;
    
    public MyLPCoinConversion(LPCoinConversion coinConversion, Context context) {
        super(context);
        this.coinConversion = coinConversion;
        bvc_ = (BaseViewCopy) context;
        setFocusable(true);
        coinConversion.imgs_ = coinConversion.getData();
        
        LayoutInflater flater = LayoutInflater.from(bvc_);
        View coinConverInner = flater.inflate(R.layout.coin_conversion, null);
        ImageView imgLeft = (ImageView) coinConverInner.findViewById(R.id.coin_conversion_left_img);
        ImageView imgRight = (ImageView) coinConverInner.findViewById(R.id.coin_conversion_right_img);
        // With no names both images keep their layout defaults, and with one name only the left
        // image is set. Names past the second are ignored.
        if (coinConversion.imgs_ != null && coinConversion.imgs_.length > 0) {
            Bitmap bitmapLeft = Utils.getBitmapFromResources(bvc_, coinConversion.imgs_[0]);
            imgLeft.setImageBitmap(bitmapLeft);
            if (coinConversion.imgs_.length > 1) {
                Bitmap bitmapRight = Utils.getBitmapFromResources(bvc_, coinConversion.imgs_[1]);
                imgRight.setImageBitmap(bitmapRight);
            }
        }
   
        addView(coinConverInner);
    }
}

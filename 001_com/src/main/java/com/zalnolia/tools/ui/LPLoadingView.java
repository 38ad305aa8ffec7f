package com.zalnolia.tools.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.zalnolia.tools.utils.Utils;

import java.util.Timer;

/**
 * Spinner component. Its bitmaps are loaded lazily in mouldH, so mouldH must run before the first
 * draw.
 */
public class LPLoadingView extends Component {
    Paint paint_;
    Matrix MAT;
    float degree_;
    Timer timer;
    public boolean isShowLoadingBg_;

    public void initRealView(Activity activity, String text, boolean isShowLoadingBg) {
        this.realView_ = new LPLoadingView$MyLPLoadingView(this, activity);
        this.isShowLoadingBg_ = isShowLoadingBg;
        this.paint_ = new Paint();
        this.paint_.setAntiAlias(true);
        // Opaque white.
        this.paint_.setColor(-1);
        this.paint_.setFilterBitmap(true);
    }

    @Override
    public void mouldH() {
        if (this.focusImg_ == null) {
            this.focusImg_ = Utils.getBitmapFromResources(this.getContext(), "progress1");
            int scaledWidth = Utils.getScaledValueX(30.0f);
            // This keeps the aspect ratio with integer division. A 60×40 image at width 30 gives
            // height 20.
            int scaledHeight = scaledWidth * this.focusImg_.getHeight() / this.focusImg_.getWidth();
            this.focusImg_ = Bitmap.createScaledBitmap(this.focusImg_, scaledWidth, scaledHeight, true);
        }
        // The background is loaded only when the flag is set. It is stretched to width_ × height_,
        // and both must be positive or createScaledBitmap throws.
        if (this.unFocusImg_ == null && this.isShowLoadingBg_) {
            this.unFocusImg_ = Utils.getBitmapFromResources(this.getContext(), "progressloadingb");
            this.unFocusImg_ = Bitmap.createScaledBitmap(this.unFocusImg_, this.width_, this.height_, true);
        }
    }
}

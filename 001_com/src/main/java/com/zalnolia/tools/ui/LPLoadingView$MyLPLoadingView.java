package com.zalnolia.tools.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import java.util.Timer;

/**
 * The matrix and timer are created once per owner and reused by later views of the same owner.
 */
class LPLoadingView$MyLPLoadingView extends View implements Component$CompositedComponent {
    final LPLoadingView loadingView;

    public LPLoadingView$MyLPLoadingView(LPLoadingView owner, Context context) {
        super(context);
        this.loadingView = owner;
        if (owner.MAT == null) {
            owner.MAT = new Matrix();
        }
        if (owner.timer == null) {
            owner.timer = new Timer();
        }
    }

    @Override
    public Component composited() {
        return this.loadingView;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Rotate the spinner around its centre and place it in the middle of the view
        this.loadingView.MAT.setRotate(this.loadingView.degree_, (float)(this.loadingView.focusImg_.getWidth() >> 1), (float)(this.loadingView.focusImg_.getHeight() >> 1));
        // setRotate resets the matrix each frame, so the translation does not pile up. Shifting
        // binds looser than minus, so (100 − 30) >> 1 = 35 centres the image.
        this.loadingView.MAT.postTranslate((float)(this.loadingView.width_ - this.loadingView.focusImg_.getWidth() >> 1), (float)(this.loadingView.height_ - this.loadingView.focusImg_.getHeight() >> 1));
        LPLoadingView owner = this.loadingView;
        // 16 steps of 22.5° make a full turn. These values are exact in float, so the 360 check
        // matches.
        owner.degree_ = (float)((double)owner.degree_ + 22.5);
        if (this.loadingView.degree_ == 360.0f) {
            this.loadingView.degree_ = 0.0f;
        }
        if (this.loadingView.isShowLoadingBg_) {
            // The background is drawn first so the spinner sits on top.
            canvas.drawBitmap(this.loadingView.unFocusImg_, 0.0f, 0.0f, this.loadingView.paint_);
        }
        canvas.drawBitmap(this.loadingView.focusImg_, this.loadingView.MAT, this.loadingView.paint_);
        // Redraw the next frame after 100 ms
        this.loadingView.timer.schedule(new LPLoadingView$MyLPLoadingView$1(this), 100L);
    }
}

/*
 * Draws a loading spinner: a small bitmap turned in 22.5-degree steps at the centre of the view,
 * optionally over a full-size background bitmap. initRealView creates the inner view and the
 * paint, and mouldH loads and scales the images. The inner view's onDraw turns the spinner, paints
 * it and schedules its own redraw 100 ms later through a Timer. onDraw reads focusImg_, and
 * unFocusImg_ when the background flag is set, so mouldH must have loaded them before the first
 * draw.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.zalnolia.tools.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class LPLoadingView extends Component {
    Paint paint_;
    Matrix MAT;
    float degree_;
    Timer timer;
    public boolean isShowLoadingBg_;

    /**
     * Bitmap filtering smooths the turned spinner. The background flag stored here decides both
     * whether mouldH loads the background and whether onDraw paints it.
     */
    public void initRealView(Activity activity, String text, boolean isShowLoadingBg) {
        this.realView_ = new LPLoadingView.MyLPLoadingView(this, activity);
        this.isShowLoadingBg_ = isShowLoadingBg;
        this.paint_ = new Paint();
        this.paint_.setAntiAlias(true);
        this.paint_.setColor(Color.WHITE);
        this.paint_.setFilterBitmap(true);
    }

    @Override
    public void mouldH() {
        if (this.focusImg_ == null) {
            this.focusImg_ = Utils.getBitmapFromResources(this.getContext(), "progress1");
            int scaledWidth = Utils.getScaledValueX(30.0f);
            // Keeps the source aspect ratio using integer maths: with a scaled width of 30, a
            // 60x90 source gives 30*90/60 = 45.
            int scaledHeight = scaledWidth * this.focusImg_.getHeight() / this.focusImg_.getWidth();
            this.focusImg_ = Bitmap.createScaledBitmap(this.focusImg_, scaledWidth, scaledHeight, true);
        }
        if (this.unFocusImg_ == null && this.isShowLoadingBg_) {
            this.unFocusImg_ = Utils.getBitmapFromResources(this.getContext(), "progressloadingb");
            // The background is stretched to the whole view, so width_ and height_ must be set
            // before this runs. It is loaded only once, so a later size change does not rescale
            // it.
            this.unFocusImg_ = Bitmap.createScaledBitmap(this.unFocusImg_, this.width_, this.height_, true);
        }
    }

    /**
     * The matrix and timer are created per owner and reused by later views of the same owner. The
     * timer is cancelled when a view leaves the window and created again on the next draw.
     */
    static class MyLPLoadingView extends View implements Component.CompositedComponent {
        final LPLoadingView loadingView;

        public MyLPLoadingView(LPLoadingView owner, Context context) {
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
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (this.loadingView.timer != null) {
                this.loadingView.timer.cancel();
                this.loadingView.timer = null;
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Rotate the spinner around its centre and place it in the middle of the view
            this.loadingView.MAT.setRotate(this.loadingView.degree_, (float)(this.loadingView.focusImg_.getWidth() >> 1), (float)(this.loadingView.focusImg_.getHeight() >> 1));
            // Subtraction binds tighter than the shift, so this halves the free space: a
            // 100-pixel-wide view and a 30-pixel image give an offset of 35.
            this.loadingView.MAT.postTranslate((float)(this.loadingView.width_ - this.loadingView.focusImg_.getWidth() >> 1), (float)(this.loadingView.height_ - this.loadingView.focusImg_.getHeight() >> 1));
            LPLoadingView owner = this.loadingView;
            // Sixteen steps of 22.5 reach exactly 360, which a float holds exactly, so the
            // equality test resets the angle once per turn.
            owner.degree_ = (float)((double)owner.degree_ + 22.5);
            if (this.loadingView.degree_ == 360.0f) {
                this.loadingView.degree_ = 0.0f;
            }
            // The background is painted before the spinner so the spinner stays on top.
            if (this.loadingView.isShowLoadingBg_) {
                canvas.drawBitmap(this.loadingView.unFocusImg_, 0.0f, 0.0f, this.loadingView.paint_);
            }
            canvas.drawBitmap(this.loadingView.focusImg_, this.loadingView.MAT, this.loadingView.paint_);
            // Redraw the next frame after 100 ms
            if (this.loadingView.timer == null) {
                this.loadingView.timer = new Timer();
            }
            // Each frame schedules one single-run task. That task runs on the timer's thread,
            // which is why it calls postInvalidate rather than invalidate.
            this.loadingView.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    postInvalidate();
                }
            }, 100L);
        }
    }
}

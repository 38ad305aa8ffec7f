package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolia.tools.utils.Utils;

/**
 * Ball - draws a ball and toggles its state when clicked.<br>
 * <p/>
 * type 0 = gray ball, 1 = red ball and so on<br>
 * currentBallType_ the group the ball belongs to, such as "1", "2", "3".<br>
 */
class Ball extends TextView {
    /**
     * The group that owns the shared paint, the bitmaps and the selection state.
     */
    final LotteryGroup group;
    /**
     * Passed back to changeBallStatus on each click to pick the group the number goes to.
     */
    String currentBallType_;
    /**
     * The label drawn on the ball. It is also the token added to or removed from the group's text,
     * so it must match what removeNum compares, such as "07".
     */
    String text_;
    /**
     * Index into the bitmap array of the current kind. 0 is unselected for every kind, so a new
     * ball starts gray; changeBallStatus is the only writer.
     */
    int type = 0;

    public Ball(LotteryGroup group, Context context, String text, String ballType) {
        super(context);
        this.group = group;
        text_ = text;
        currentBallType_ = ballType;
        // The size matches the bitmaps, which initResource scales to ballWidth x ballHeight, so
        // each bitmap fills the view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(group.ballWidth, group.ballHeight);
        setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // paint_ is shared by all balls of the group, so its settings are set again on every draw.
        group.paint_.setFakeBoldText(true);
        group.paint_.setTextSize(Utils.getFontSize(10));

        // initResource creates only the array of the current lotteryType_ and leaves the others
        // null, so this branch must follow the same kind. type must stay below the array length: 3
        // for DLT and SSQ, 2 for the rest.
        if ("DLT".equals(group.lotteryType_)) {
            canvas.drawBitmap(group.dltBallImg_[type],
                    0, 0, group.paint_);
            // The text is centred on the bitmap. x is half the spare width, and the baseline is
            // mid-height plus half the text size, raised by 2. With a 25-pixel bitmap and text
            // size 10 the baseline is (25 + 10) / 2 - 2 = 15.5.
            canvas.drawText(text_,
                    (group.dltBallImg_[type].getWidth() - group.paint_
                            .measureText(text_)) / 2,
                    (group.dltBallImg_[type].getHeight() + group.paint_
                            .getTextSize()) / 2 - 2, group.paint_);

        } else if ("SSQ".equals(group.lotteryType_)) {
            canvas.drawBitmap(group.ssqBallImg_[type],
                    0, 0, group.paint_);
            canvas.drawText(text_,
                    (group.ssqBallImg_[type].getWidth() - group.paint_
                            .measureText(text_)) / 2,
                    (group.ssqBallImg_[type].getHeight() + group.paint_
                            .getTextSize()) / 2 - 2, group.paint_);
        } else if ("FC3DZX".equals(group.lotteryType_)) {
            canvas.drawBitmap(group.fc3dzxBallImg_[type],
                    0, 0, group.paint_);
            canvas.drawText(text_,
                    (group.fc3dzxBallImg_[type].getWidth() - group.paint_
                            .measureText(text_)) / 2,
                    (group.fc3dzxBallImg_[type].getHeight() + group.paint_
                            .getTextSize()) / 2 - 2, group.paint_);
        } else if ("FC3DZ3".equals(group.lotteryType_)) {
            canvas.drawBitmap(group.fc3dz3BallImg_[type],
                    0, 0, group.paint_);
            canvas.drawText(text_,
                    (group.fc3dz3BallImg_[type].getWidth() - group.paint_
                            .measureText(text_)) / 2,
                    (group.fc3dz3BallImg_[type].getHeight() + group.paint_
                            .getTextSize()) / 2 - 2, group.paint_);
        } else if ("FC3DZ6".equals(group.lotteryType_)) {
            canvas.drawBitmap(group.fc3dz6BallImg_[type],
                    0, 0, group.paint_);
            canvas.drawText(text_,
                    (group.fc3dz6BallImg_[type].getWidth() - group.paint_
                            .measureText(text_)) / 2,
                    (group.fc3dz6BallImg_[type].getHeight() + group.paint_
                            .getTextSize()) / 2 - 2, group.paint_);
        } else if ("PL3ZX".equals(group.lotteryType_)) {
            canvas.drawBitmap(group.pl3zxBallImg_[type],
                    0, 0, group.paint_);
            canvas.drawText(text_,
                    (group.pl3zxBallImg_[type].getWidth() - group.paint_
                            .measureText(text_)) / 2,
                    (group.pl3zxBallImg_[type].getHeight() + group.paint_
                            .getTextSize()) / 2 - 2, group.paint_);
        } else if ("PL3Z3".equals(group.lotteryType_)) {
            canvas.drawBitmap(group.pl3z3BallImg_[type],
                    0, 0, group.paint_);
            canvas.drawText(text_,
                    (group.pl3z3BallImg_[type].getWidth() - group.paint_
                            .measureText(text_)) / 2,
                    (group.pl3z3BallImg_[type].getHeight() + group.paint_
                            .getTextSize()) / 2 - 2, group.paint_);
        } else if ("PL3Z6".equals(group.lotteryType_)) {
            canvas.drawBitmap(group.pl3z6BallImg_[type],
                    0, 0, group.paint_);
            canvas.drawText(text_,
                    (group.pl3z6BallImg_[type].getWidth() - group.paint_
                            .measureText(text_)) / 2,
                    (group.pl3z6BallImg_[type].getHeight() + group.paint_
                            .getTextSize()) / 2 - 2, group.paint_);
        } else if ("PL5".equals(group.lotteryType_)) {
            canvas.drawBitmap(group.pl5BallImg_[type],
                    0, 0, group.paint_);
            canvas.drawText(text_,
                    (group.pl5BallImg_[type].getWidth() - group.paint_
                            .measureText(text_)) / 2,
                    (group.pl5BallImg_[type].getHeight() + group.paint_
                            .getTextSize()) / 2 - 2, group.paint_);
        } else if ("QXC".equals(group.lotteryType_)) {
            canvas.drawBitmap(group.qxcBallImg_[type],
                    0, 0, group.paint_);
            canvas.drawText(text_,
                    (group.qxcBallImg_[type].getWidth() - group.paint_
                            .measureText(text_)) / 2,
                    (group.qxcBallImg_[type].getHeight() + group.paint_
                            .getTextSize()) / 2 - 2, group.paint_);
        } else if ("QLC".equals(group.lotteryType_)) {
            canvas.drawBitmap(group.qlcBallImg_[type],
                    0, 0, group.paint_);
            canvas.drawText(text_,
                    (group.qlcBallImg_[type].getWidth() - group.paint_
                            .measureText(text_)) / 2,
                    (group.qlcBallImg_[type].getHeight() + group.paint_
                            .getTextSize()) / 2 - 2, group.paint_);
        } else if ("SXL".equals(group.lotteryType_)) {
            canvas.drawBitmap(group.sxlBallImg_[type],
                    0, 0, group.paint_);
            canvas.drawText(text_,
                    (group.sxlBallImg_[type].getWidth() - group.paint_
                            .measureText(text_)) / 2,
                    (group.sxlBallImg_[type].getHeight() + group.paint_
                            .getTextSize()) / 2 - 2, group.paint_);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // DOWN must be consumed, or the view would not get the UP that toggles the ball.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                // A ball toggles once per completed tap.
                group.changeBallStatus(Ball.this, currentBallType_);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

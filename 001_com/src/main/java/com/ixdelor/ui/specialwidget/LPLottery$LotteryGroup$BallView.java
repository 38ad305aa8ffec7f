package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.zalnolia.tools.utils.Utils;

/**
 * BallView - adds balls and places them in rows.<br>
 */
class BallView extends RelativeLayout {
    final LotteryGroup group;

    public BallView(LotteryGroup group, Context context) {
        super(context);
        this.group = group;
    }

    /**
     * addBall - add ball to ball view.<br>
     * @param ball the ball.
     * @param index the position.
     * @param a the number of rows.
     * @param b the number of balls per row.
     */
    public void addBall(Ball ball, int index, int a, int b) {
        // Balls of these kinds are numbered from 0, so index is shifted to count from 1. The row
        // is the 1-based ceiling of index / b. With b = 9, index 9 stays on row 1 in column 9, and
        // index 10 starts row 2 in column 1 with a left margin of one leftMargin.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) ball
                .getLayoutParams();
        if ("FC3DZX".equals(group.lotteryType_) || "PL5".equals(group.lotteryType_)
                || "QXC".equals(group.lotteryType_) || "FC3DZ3".equals(group.lotteryType_)
                || "FC3DZ6".equals(group.lotteryType_) || "PL3ZX".equals(group.lotteryType_)
                || "PL3Z3".equals(group.lotteryType_) || "PL3Z6".equals(group.lotteryType_)) {
            index++;
        }
        // row of the ball, 1-based; the last ball of a row belongs to that row
        int to = index / b + 1;
        for (int i = 1; i <= a; i++) {
            if ((index % b != 0) || ((index / b) != i)) {
                continue;
            } else {
                to = i;
                break;
            }
        }
        int leftMargin = (index - (to - 1) * b) * group.leftMargin
                + (index - (to - 1) * b - 1) * group.ballWidth;
        int topMargin = group.topMargin + (group.topMargin + group.ballHeight) * (to - 1);
        layoutParams.leftMargin = Utils.getScaledValueX(leftMargin);
        layoutParams.topMargin = Utils.getScaledValueY(topMargin);
        ball.setLayoutParams(layoutParams);
        addView(ball);
    }

}

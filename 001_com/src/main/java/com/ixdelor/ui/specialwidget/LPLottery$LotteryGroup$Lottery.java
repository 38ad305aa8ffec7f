package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelor.R;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lottery - one group of balls of a lottery, with its title and rows of
 * balls.<br>
 */
class Lottery extends View {
    /**
     * ballNum_, ballType_ and width_ are set by mouldH from one element of the "ball" property
     * before addChildView is called.
     */
    final LotteryGroup group;
    BallView ballView;
    int ballNum_;
    String ballType_;
    int row;
    int col;
    int width_;

    public Lottery(LotteryGroup group, Context context) {
        super(context);
        this.group = group;

        if (ballView == null) {
            ballView = new BallView(group, context);
        }
    }

    /**
     * addBallView - adds the balls numbered from "01", nine per row.<br>
     *
     * @param bv the view group the rows are added to.<br>
     */
    void addBallView(ViewGroup bv) {
        // Rows needed, rounded up: 33 balls give (33 + 8) / 9 = 4 rows, and 0 balls give none.
        int to = (ballNum_ + LPLottery.preNum - 1) / LPLottery.preNum;

        for (int k = 0; k < to; k++) {
            RelativeLayout rl = (RelativeLayout) LayoutInflater.from(
                    getContext()).inflate(R.layout.ball_row, null);
            LinearLayout ll = (LinearLayout) rl
                    .findViewById(R.id.ball_layout);
            // The row is nine balls wide and centred, whatever preNum holds.
            ll.setLayoutParams(new RelativeLayout.LayoutParams(group.ballWidth * 9,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll
                    .getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.width = group.ballWidth * 9;
            LinearLayout lll = (LinearLayout) rl.findViewById(R.id.ballContainer);
            // Every row walks all numbers and keeps those with (i - 1) / preNum == k, so ball 10
            // goes to row k = 1, the second row.
            for (int i = 1; i <= ballNum_; i++) {

                String text = String.valueOf(i);

                // Numbers below 10 get a leading zero so labels read "01" to "09". This text is
                // also what the group's selection text stores.
                if (text.length() == 1) {
                    text = "0" + text;
                }

                if (((i - 1) / LPLottery.preNum == k)) {
                    // The ball is created with the Activity as its context.
                    lll.addView(new Ball(group, group.bv_, text, ballType_));
                }
            }
            bv.addView(rl);
        }
    }

    /**
     * addBallViewOther - adds the balls numbered from "0", nine per row.<br>
     *
     * @param bv the view group the rows are added to.<br>
     */
    void addBallViewOther(ViewGroup bv) {
        // Same rows as addBallView, but numbering starts at 0 with no leading zero. For example 10
        // balls give "0" to "8" in the first row and "9" in the second.
        int to = (ballNum_ + LPLottery.preNum - 1) / LPLottery.preNum;

        for (int k = 0; k < to; k++) {
            RelativeLayout rl = (RelativeLayout) LayoutInflater.from(
                    getContext()).inflate(R.layout.ball_row, null);
            LinearLayout ll = (LinearLayout) rl
                    .findViewById(R.id.ball_layout);
            ll.setLayoutParams(new RelativeLayout.LayoutParams(group.ballWidth * 9,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll
                    .getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.width = group.ballWidth * 9;
            LinearLayout lll = (LinearLayout) rl.findViewById(R.id.ballContainer);
            for (int i = 0; i < ballNum_; i++) {

                String text = String.valueOf(i);
                if (i / LPLottery.preNum == k) {
                    lll.addView(new Ball(group, group.bv_, text, ballType_));
                }
            }
            bv.addView(rl);
        }
    }

    /**
     * addChildView.<br>
     */
    public void addChildView() {
        // Builds this group's block for the current kind and appends it to the group, below
        // anything added earlier. DLT, SSQ and QLC put a title above rows numbered from "01".
        // FC3DZX, PL3ZX, PL5 and QXC put a label to the left of rows numbered from "0". The Z3 and
        // Z6 kinds add rows only, and SXL adds rows numbered from "01".
        if ("DLT".equals(group.lotteryType_)) {
            int tmp = group.topMargin + group.ballHeight;
            tmp = group.topMargin + (tmp * row);
            LinearLayout lv = new LinearLayout(group.bv_);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv.setLayoutParams(params);
            lv.setOrientation(LinearLayout.VERTICAL);
            TextView tv = new TextView(group.bv_);
            tv.setTextSize(12);
            tv.setLayoutParams(new LinearLayout.LayoutParams(Utils
                    .getScaledValueX(width_), Utils
                    .getScaledValueY(20)));
            tv.setPadding(group.leftMargin, 0, 0, 0);
            tv.setTextColor(Color.BLACK);
            // Only ballType_ "1" and "2" get a title; any other value leaves it empty.
            if ("1".equals(ballType_)) {
                tv.setText(getContext().getString(R.string.redAssignment));
            } else if ("2".equals(ballType_)) {
                tv.setText(getContext().getString(
                        R.string.blueAssignment));
            }
            lv.addView(tv);

            List<View> list = new ArrayList<View>();

            addBallView(lv);

            group.lotteryGroup.addView(lv);
        } else if ("SSQ".equals(group.lotteryType_)) {
            int tmp = group.topMargin + group.ballHeight;
            tmp = group.topMargin + (tmp * row);
            LinearLayout lv = new LinearLayout(group.bv_);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv.setLayoutParams(params);
            lv.setOrientation(LinearLayout.VERTICAL);
            TextView tv = new TextView(group.bv_);
            tv.setTextSize(12);
            tv.setLayoutParams(new LinearLayout.LayoutParams(Utils
                    .getScaledValueX(width_), Utils
                    .getScaledValueY(20)));
            tv.setPadding(group.leftMargin, 0, 0, 0);
            if ("1".equals(ballType_)) {
                tv.setText(getContext().getString(R.string.ssqRedAssignment));
                // Title colours are ARGB values with full alpha.
                tv.setTextColor(0xFFD22621);
            } else if ("2".equals(ballType_)) {
                tv.setText(getContext().getString(R.string.ssqBlueAssignment));
                tv.setTextColor(0xFF007DC7);
            }
            lv.addView(tv);

            addBallView(lv);

            group.lotteryGroup.addView(lv);
        } else if ("FC3DZX".equals(group.lotteryType_)) {
            int tmp = group.topMargin + group.ballHeight;
            tmp = group.topMargin + (tmp * row);
            LinearLayout lv = new LinearLayout(group.bv_);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv.setLayoutParams(params);
            lv.setOrientation(LinearLayout.HORIZONTAL);

            TextView tv = new TextView(group.bv_);
            tv.setTextSize(12);
            // The label is TEXT_WIDTH by TEXT_HEIGHT and gets the same top margin as the balls, so
            // it lines up with the first row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(group.TEXT_WIDTH, group.TEXT_HEIGHT);
            layoutParams.topMargin = group.topMargin;
            tv.setLayoutParams(layoutParams);
            tv.setBackgroundResource(R.drawable.tv_fc3dzx);
            tv.setPadding(group.leftMargin, 2, 0, 0);
            tv.setTextColor(Color.BLACK);
            if ("1".equals(ballType_)) {
                tv.setText(getContext().getString(
                        R.string.hundredAssignment));
            } else if ("2".equals(ballType_)) {
                tv.setText(getContext().getString(
                        R.string.tenAssignment));
            } else if ("3".equals(ballType_)) {
                tv.setText(getContext().getString(
                        R.string.singleAssignment));
            }

            lv.addView(tv);

            LinearLayout ll = new LinearLayout(group.bv_);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.setLayoutParams(llp);
            ll.setOrientation(LinearLayout.VERTICAL);
            addBallViewOther(ll);

            lv.addView(ll);

            group.lotteryGroup.addView(lv);
        } else if ("FC3DZ3".equals(group.lotteryType_)) {
            LinearLayout lv = new LinearLayout(group.bv_);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv.setLayoutParams(params);
            lv.setOrientation(LinearLayout.VERTICAL);

            addBallViewOther(lv);

            group.lotteryGroup.addView(lv);
        } else if ("FC3DZ6".equals(group.lotteryType_)) {
            LinearLayout lv = new LinearLayout(group.bv_);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv.setLayoutParams(params);
            lv.setOrientation(LinearLayout.VERTICAL);

            addBallViewOther(lv);

            group.lotteryGroup.addView(lv);
        } else if ("PL3ZX".equals(group.lotteryType_)) {
            int tmp = group.topMargin + group.ballHeight;
            tmp = group.topMargin + (tmp * row);
            LinearLayout lv = new LinearLayout(group.bv_);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv.setLayoutParams(params);
            lv.setOrientation(LinearLayout.HORIZONTAL);

            TextView tv = new TextView(group.bv_);
            tv.setTextSize(12);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(group.TEXT_WIDTH, group.TEXT_HEIGHT);
            layoutParams.topMargin = group.topMargin;
            tv.setLayoutParams(layoutParams);
            tv.setBackgroundResource(R.drawable.tv_fc3dzx);
            tv.setPadding(group.leftMargin, 2, 0, 0);
            tv.setTextColor(Color.BLACK);
            if ("1".equals(ballType_)) {
                tv.setText(getContext().getString(
                        R.string.hundredAssignment));
            } else if ("2".equals(ballType_)) {
                tv.setText(getContext().getString(
                        R.string.tenAssignment));
            } else if ("3".equals(ballType_)) {
                tv.setText(getContext().getString(
                        R.string.singleAssignment));
            }

            lv.addView(tv);

            LinearLayout ll = new LinearLayout(group.bv_);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.setLayoutParams(llp);
            ll.setOrientation(LinearLayout.VERTICAL);
            addBallViewOther(ll);

            lv.addView(ll);

            group.lotteryGroup.addView(lv);
        } else if ("PL3Z3".equals(group.lotteryType_)) {
            LinearLayout lv = new LinearLayout(group.bv_);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv.setLayoutParams(params);
            lv.setOrientation(LinearLayout.VERTICAL);

            addBallViewOther(lv);

            group.lotteryGroup.addView(lv);
        } else if ("PL3Z6".equals(group.lotteryType_)) {
            LinearLayout lv = new LinearLayout(group.bv_);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv.setLayoutParams(params);
            lv.setOrientation(LinearLayout.VERTICAL);

            addBallViewOther(lv);

            group.lotteryGroup.addView(lv);
        } else if ("PL5".equals(group.lotteryType_)) {
            int tmp = group.topMargin + group.ballHeight;
            tmp = group.topMargin + (tmp * row);
            LinearLayout lv = new LinearLayout(group.bv_);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv.setLayoutParams(params);
            lv.setOrientation(LinearLayout.HORIZONTAL);

            TextView tv = new TextView(group.bv_);
            tv.setTextSize(12);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(group.TEXT_WIDTH, group.TEXT_HEIGHT);
            layoutParams.topMargin = group.topMargin;
            tv.setLayoutParams(layoutParams);
            tv.setBackgroundResource(R.drawable.tv_fc3dzx);
            tv.setPadding(group.leftMargin, 2, 0, 0);
            tv.setTextColor(Color.BLACK);
            if ("1".equals(ballType_)) {
                tv.setText(getContext().getString(
                        R.string.tenThousandAssignment));
            } else if ("2".equals(ballType_)) {
                tv.setText(getContext().getString(
                        R.string.thousandAssignment));
            } else if ("3".equals(ballType_)) {
                tv.setText(getContext().getString(
                        R.string.hundredAssignment));
            } else if ("4".equals(ballType_)) {
                tv.setText(getContext().getString(
                        R.string.tenAssignment));
            } else if ("5".equals(ballType_)) {
                tv.setText(getContext().getString(
                        R.string.singleAssignment));
            }

            lv.addView(tv);

            LinearLayout ll = new LinearLayout(group.bv_);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.setLayoutParams(llp);
            ll.setOrientation(LinearLayout.VERTICAL);
            addBallViewOther(ll);

            lv.addView(ll);

            group.lotteryGroup.addView(lv);
        } else if ("QXC".equals(group.lotteryType_)) {
            int tmp = group.topMargin + group.ballHeight;
            tmp = group.topMargin + (tmp * row);
            LinearLayout lv = new LinearLayout(group.bv_);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv.setLayoutParams(params);
            lv.setOrientation(LinearLayout.HORIZONTAL);

            TextView tv = new TextView(group.bv_);
            tv.setTextSize(12);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(group.TEXT_WIDTH, group.TEXT_HEIGHT);
            layoutParams.topMargin = group.topMargin;
            tv.setLayoutParams(layoutParams);
            tv.setBackgroundResource(R.drawable.tv_fc3dzx);
            tv.setPadding(group.leftMargin, 2, 0, 0);
            tv.setTextColor(Color.BLACK);
            // The string array needs an entry for the highest ballType_ used, up to seven, or the
            // lookup throws ArrayIndexOutOfBoundsException.
            String[] qiArray = getContext().getResources().getStringArray(R.array.qi);
            if ("1".equals(ballType_)) {
                tv.setText(qiArray[0]);
            } else if ("2".equals(ballType_)) {
                tv.setText(qiArray[1]);
            } else if ("3".equals(ballType_)) {
                tv.setText(qiArray[2]);
            } else if ("4".equals(ballType_)) {
                tv.setText(qiArray[3]);
            } else if ("5".equals(ballType_)) {
                tv.setText(qiArray[4]);
            } else if ("6".equals(ballType_)) {
                tv.setText(qiArray[5]);
            } else if ("7".equals(ballType_)) {
                tv.setText(qiArray[6]);
            }

            lv.addView(tv);

            LinearLayout ll = new LinearLayout(group.bv_);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.setLayoutParams(llp);
            ll.setOrientation(LinearLayout.VERTICAL);
            addBallViewOther(ll);

            lv.addView(ll);

            group.lotteryGroup.addView(lv);
        } else if ("QLC".equals(group.lotteryType_)) {
            int tmp = group.topMargin + group.ballHeight;
            tmp = group.topMargin + (tmp * row);
            LinearLayout lv = new LinearLayout(group.bv_);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv.setLayoutParams(params);
            lv.setOrientation(LinearLayout.VERTICAL);
            TextView tv = new TextView(group.bv_);
            tv.setTextSize(12);
            tv.setLayoutParams(new LinearLayout.LayoutParams(Utils
                    .getScaledValueX(width_), Utils
                    .getScaledValueY(20)));
            tv.setPadding(group.leftMargin, 0, 0, 0);
            tv.setText(getContext().getString(R.string.baseBall));
            tv.setTextColor(Color.BLACK);
            lv.addView(tv);
            addBallView(lv);

            group.lotteryGroup.addView(lv);

        } else if ("SXL".equals(group.lotteryType_)) {
            LinearLayout lv = new LinearLayout(group.bv_);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv.setLayoutParams(params);
            lv.setOrientation(LinearLayout.VERTICAL);

            addBallView(lv);

            group.lotteryGroup.addView(lv);
        }
    }

    /**
     * initLotteryResource.<br>
     */
    public void initLotteryResource() {
        // Rows are rounded up: 18 balls give 2 rows, and 19 give 3. col is fixed at nine.
        col = 9;

        if (ballNum_ % LPLottery.preNum == 0) {
            row = ballNum_ / LPLottery.preNum;
        } else {
            row = ballNum_ / LPLottery.preNum + 1;
        }

    }
}

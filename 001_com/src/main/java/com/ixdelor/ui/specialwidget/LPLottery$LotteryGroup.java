package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextPaint;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.common.BitmapUtils;
import com.ixdelor.download.DisplayUtil;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

/**
 * LotteryGroup - container of the lottery balls.<br>
 */
class LotteryGroup extends LinearLayout implements Component.CompositedComponent {

    // button's width, height, left-top margin. draw every element by them
    final int TEXT_WIDTH = Utils.getFontSize(23);
    /**
     * The label side is scaled as a font size rather than by the X and Y factors, so the label
     * stays square.
     */
    final int TEXT_HEIGHT = Utils.getFontSize(23);
    private final static int COLUMN = 9;
    /**
     * Ball size and margins are scaled once, when the group is made. initResource scales the
     * bitmaps to ballWidth x ballHeight.
     */
    int ballWidth = Utils.getScaledValueX(25);
    int ballHeight = Utils.getScaledValueY(25);
    int leftMargin = Utils.getScaledValueX(5);
    int topMargin = Utils.getScaledValueY(5);
    private int rightMargin = Utils.getScaledValueX(10);
    // paint used to draw the balls
    TextPaint paint_;
    /**
     * Points to this group. Lottery adds its blocks through it.
     */
    LotteryGroup lotteryGroup;

    final LPLottery lottery;
    /**
     * Holds the sorted summary shown to the user and read by getSubmitValue: groups are joined by
     * "|" and numbers by a space. Its hint shows while nothing is selected.
     */
    TextView numTextView;
    /**
     * The Activity passed in. It is the context of every ball and text view made here.
     */
    Activity bv_;
    /**
     * Picks the bitmaps, texts and submit keys for every step. It is set only in the constructor.
     */
    String lotteryType_;
    int width_;
    int height_;

    /**
     * draw ball type.
     */
    Bitmap[] dltBallImg_;
    /**
     * initResource creates only the array of lotteryType_; the rest stay null.
     */
    Bitmap[] ssqBallImg_;
    Bitmap[] fc3dzxBallImg_;
    Bitmap[] fc3dz3BallImg_;
    Bitmap[] fc3dz6BallImg_;
    Bitmap[] pl3zxBallImg_;
    Bitmap[] pl3z3BallImg_;
    Bitmap[] pl3z6BallImg_;
    Bitmap[] pl5BallImg_;
    Bitmap[] qxcBallImg_;
    Bitmap[] qlcBallImg_;
    Bitmap[] sxlBallImg_;

    /**
     * Index 0 is the unselected ball for every kind and index 1 the selected ball. Index 2 is the
     * second colour of DLT and SSQ. These are the values of Ball.type and the indexes into the
     * bitmap arrays.
     */
    private final static int GRAY_BALL = 0;
    private final static int DLT_GRAY_BALL = 0;
    private final static int DLT_RED_BALL = 1;
    private final static int DLT_BLUE_BALL = 2;
    private final static int SSQ_GRAY_BALL = 0;
    private final static int SSQ_RED_BALL = 1;
    private final static int SSQ_BLUE_BALL = 2;
    private final static int FC3DZX_GRAY_BALL = 0;
    private final static int FC3DZX_RED_BALL = 1;
    private final static int FC3DZ3_GRAY_BALL = 0;
    private final static int FC3DZ3_RED_BALL = 1;
    private final static int FC3DZ6_GRAY_BALL = 0;
    private final static int FC3DZ6_RED_BALL = 1;
    private final static int PL3ZX_GRAY_BALL = 0;
    private final static int PL3ZX_RED_BALL = 1;
    private final static int PL3Z3_GRAY_BALL = 0;
    private final static int PL3Z3_RED_BALL = 1;
    private final static int PL3Z6_GRAY_BALL = 0;
    private final static int PL3Z6_RED_BALL = 1;
    private final static int PL5_GRAY_BALL = 0;
    private final static int PL5_RED_BALL = 1;
    private final static int QXC_GRAY_BALL = 0;
    private final static int QXC_RED_BALL = 1;
    private final static int QLC_GRAY_BALL = 0;
    private final static int QLC_RED_BALL = 1;
    private final static int SXL_GRAY_BALL = 0;
    private final static int SXL_RED_BALL = 1;

    /**
     * selected numbers of each group of each kind of lottery
     */

    TextView dltRedText;
    /**
     * Each of these holds the numbers chosen in one group, space separated, in click order.
     * initResource creates only those of lotteryType_, and changeBallStatus reads and writes them.
     */
    TextView dltBlueText;
    TextView ssqRedText;
    TextView ssqBlueText;
    TextView fc3dzxBaiText;
    TextView fc3dzxShiText;
    TextView fc3dzxGeText;
    TextView fc3dz3RedText;
    TextView fc3dz6RedText;
    TextView pl3zxBaiText;
    TextView pl3zxShiText;
    TextView pl3zxGeText;
    TextView pl3z3RedText;
    TextView pl3z6RedText;
    TextView pl5WanText;
    TextView pl5QianText;
    TextView pl5BaiText;
    TextView pl5ShiText;
    TextView pl5GeText;
    TextView qxcYiText;
    TextView qxcErText;
    TextView qxcSanText;
    TextView qxcSiText;
    TextView qxcWuText;
    TextView qxcLiuText;
    TextView qxcQiText;
    TextView qlcRedText;
    TextView sxlRedText;

    // number of selected balls of each group
    int dltRedNum_ = 0;
    /**
     * Counters move up and down in step with the group texts above.
     */
    int dltBlueNum_ = 0;
    int ssqRedNum_ = 0;
    int ssqBlueNum_ = 0;
    int fc3dzxBaiNum_ = 0;
    int fc3dzxShiNum_ = 0;
    int fc3dzxGeNum_ = 0;
    int fc3dz3RedNum_ = 0;
    int fc3dz6RedNum_ = 0;
    int pl3zxBaiNum_ = 0;
    int pl3zxShiNum_ = 0;
    int pl3zxGeNum_ = 0;
    int pl3z3RedNum_ = 0;
    int pl3z6RedNum_ = 0;
    int pl5WanNum_ = 0;
    int pl5QianNum_ = 0;
    int pl5BaiNum_ = 0;
    int pl5ShiNum_ = 0;
    int pl5GeNum_ = 0;
    int qxcYiNum_ = 0;
    int qxcErNum_ = 0;
    int qxcSanNum_ = 0;
    int qxcSiNum_ = 0;
    int qxcWuNum_ = 0;
    int qxcLiuNum_ = 0;
    int qxcQiNum_ = 0;
    int qlcRedNum_ = 0;
    int sxlRedNum_ = 0;

    boolean isMould_ = false;

    public LotteryGroup(LPLottery lottery, Context context) {
        super(context);
        this.lottery = lottery;
        // The context must be an Activity; any other Context throws ClassCastException here.
        bv_ = (Activity) context;
        lotteryGroup = LotteryGroup.this;

        setOrientation(LinearLayout.VERTICAL);
        numTextView = new TextView(context);
        numTextView.setHintTextColor(Color.BLACK);
        numTextView.setHint(getContext().getString(R.string.noSelectedBall));
        // "SSQ" is used when the component has no "kind" property.
        lotteryType_ = "SSQ";

        String kind;
        // The kind is read once, here. Changing the property later does not change the widget.
        Object property = lottery.getPropertyByName("kind");
        kind = (String) property;

        if (kind != null) {
            lotteryType_ = kind;
        }

        if (lottery.cssStyle_ != null) {
            String w = (String) lottery.cssStyle_.getProperty("width");

            if (w != null) {
                // The result of fixedPX must parse as an integer, or NumberFormatException is
                // thrown while the view is created. width_ stays 0 when there is no css width.
                width_ = Integer.parseInt(Component.fixedPX(w));
            }
        }

    }

    @Override
    public Component composited() {
        return lottery;
    }

    /**
     * Removes a number from a space separated list of numbers.
     *
     * @param str the space separated numbers
     * @param num the number to remove
     * @return the list without the number
     */
    private String removeNum(String str, String num) {
        // Drops every token equal to num as text, so "7" does not remove "07". For example,
        // removing "07" from "03 07 12" gives "03 12", and removing the only number gives "".
        String newStr = "";

        String[] strArray = str.split(" ");

        for (int i = 0; i < strArray.length; i++) {
            if (num.equals(strArray[i])) {
                continue;
            } else {
                if (newStr.length() > 0) {
                    newStr = newStr + " " + strArray[i];
                } else {
                    newStr = strArray[i];
                }
            }
        }

        return newStr;
    }

    /**
     * Sorts the numbers of each non-empty "|" separated group.
     *
     * @param newStr the groups of numbers
     * @param haveLeadingZero whether one-digit numbers get a leading zero
     * @return the sorted groups joined by "|"
     */
    private String resetNum(String newStr, boolean haveLeadingZero) {
        // Empty groups are dropped rather than kept as empty slots, so "|5 1" becomes "1 5" and
        // later groups shift left. With leading zeros "12 3|7" becomes "03 12|07". If every group
        // is empty the result is "".
        String ns = "";
        String[] group = newStr.split("\\|");

        for (int ii = 0; ii < group.length; ii++) {
            if (group[ii].length() > 0) {
                ns += sortNum(group[ii], haveLeadingZero) + "|";
            }
        }

        if (ns.length() > 0) {
            // Cuts the "|" left after the last group.
            ns = ns.substring(0, ns.lastIndexOf("|"));
        }

        return ns;
    }

    /**
     * Appends in click order. Sorting is left to resetNum when the summary is rebuilt.
     */
    private void setFinalText(TextView tv, Ball b) {
        if (tv.getText().length() > 0) {
            tv.setText(tv.getText() + " " + b.text_);
        } else {
            tv.setText(b.text_);
        }
    }

    /**
     * An empty num clears the text so the hint shows again.
     */
    private void setNumText(TextView tv, String num) {
        if (num.length() > 0) {
            tv.setTextColor(Color.BLACK);
            tv.setText(num);
        } else {
            tv.setText("");
            tv.setHintTextColor(Color.BLACK);
            tv.setHint(getContext().getString(R.string.noSelectedBall));
        }
    }

    /**
     * Each token must be an integer, or Integer.valueOf throws NumberFormatException; resetNum
     * only passes non-empty groups. This is an ascending bubble sort that keeps duplicates. With
     * isTen, [12, 7, 3] gives "03 07 12"; without it the result is "3 7 12".
     */
    private String sortNum(String str, boolean isTen) {
        String newStr = "";

        String[] strArray = str.split(" ");
        int[] intArray = new int[strArray.length];

        for (int i = 0; i < strArray.length; i++) {
            intArray[i] = Integer.valueOf(strArray[i]);
        }

        for (int i = 0; i < intArray.length; i++) {
            for (int j = 0; j < intArray.length - i - 1; j++) {
                if (intArray[j] > intArray[j + 1]) {
                    int t = intArray[j];
                    intArray[j] = intArray[j + 1];
                    intArray[j + 1] = t;
                }
            }
        }

        for (int i = 0; i < intArray.length; i++) {
            String s = String.valueOf(intArray[i]);

            if (isTen && s.length() == 1) {
                s = "0" + s;
            }

            if (newStr.length() > 0) {
                newStr = newStr + " " + s;
            } else {
                newStr = s;
            }
        }

        return newStr;
    }

    /**
     * When you click a ball, it will change the ballType.<br>
     * Updates the selected numbers and invalidates the group to redraw the balls.<br>
     */
    public void changeBallStatus(Ball b, String type) {
        // Toggles the ball between unselected and selected, then adds its text to or removes it
        // from its group's text and moves the group counter. Last, it rebuilds numTextView from
        // all groups of the kind. For DLT and SSQ, type "1" gives the red index and "2" the blue
        // index; any other type leaves the ball gray.
        if ("DLT".equals(lotteryType_)) {
            if (b.type == DLT_GRAY_BALL) {
                if ("1".equals(type)) {
                    b.type = DLT_RED_BALL;
                    setFinalText(dltRedText, b);
                    dltRedNum_++;
                } else if ("2".equals(type)) {
                    b.type = DLT_BLUE_BALL;
                    setFinalText(dltBlueText, b);
                    dltBlueNum_++;
                }
            } else if (b.type == DLT_RED_BALL) {
                b.type = DLT_GRAY_BALL;
                String newStr = removeNum(dltRedText.getText().toString(), b.text_);
                dltRedText.setText(newStr);
                dltRedNum_--;
            } else if (b.type == DLT_BLUE_BALL) {
                b.type = DLT_GRAY_BALL;
                String newStr = removeNum(dltBlueText.getText().toString(), b.text_);
                dltBlueText.setText(newStr);
                dltBlueNum_--;
            }

            // The summary is rebuilt from the group texts on every click rather than edited, so it
            // is always sorted. Red comes before blue.
            String newStr = "";
            String red = dltRedText.getText().toString();
            String blue = dltBlueText.getText().toString();
            newStr += red + "|" + blue;
            newStr = resetNum(newStr, true);
            setNumText(numTextView, newStr);
        } else if ("SSQ".equals(lotteryType_)) {
            if (b.type == SSQ_GRAY_BALL) {
                if ("1".equals(type)) {
                    b.type = SSQ_RED_BALL;
                    setFinalText(ssqRedText, b);
                    ssqRedNum_++;
                } else if ("2".equals(type)) {
                    b.type = SSQ_BLUE_BALL;
                    setFinalText(ssqBlueText, b);
                    ssqBlueNum_++;
                }
            } else if (b.type == SSQ_RED_BALL) {
                b.type = SSQ_GRAY_BALL;
                String newStr = removeNum(ssqRedText.getText().toString(), b.text_);
                ssqRedText.setText(newStr);
                ssqRedNum_--;
            } else if (b.type == SSQ_BLUE_BALL) {
                b.type = SSQ_GRAY_BALL;
                String newStr = removeNum(ssqBlueText.getText().toString(), b.text_);
                ssqBlueText.setText(newStr);
                ssqBlueNum_--;
            }

            String newStr = "";
            String red = ssqRedText.getText().toString();
            String blue = ssqBlueText.getText().toString();
            newStr += red + "|" + blue;
            newStr = resetNum(newStr, true);
            setNumText(numTextView, newStr);
        } else if ("FC3DZX".equals(lotteryType_)) {
            if (b.type == FC3DZX_GRAY_BALL) {
                b.type = FC3DZX_RED_BALL;
                if ("1".equals(type)) {
                    setFinalText(fc3dzxBaiText, b);
                    fc3dzxBaiNum_++;
                } else if ("2".equals(type)) {
                    setFinalText(fc3dzxShiText, b);
                    fc3dzxShiNum_++;
                } else if ("3".equals(type)) {
                    setFinalText(fc3dzxGeText, b);
                    fc3dzxGeNum_++;
                }
            } else if (b.type == FC3DZX_RED_BALL) {
                b.type = FC3DZX_GRAY_BALL;

                if ("1".equals(type)) {
                    String newStr = removeNum(fc3dzxBaiText.getText().toString(), b.text_);
                    fc3dzxBaiText.setText(newStr);
                    fc3dzxBaiNum_--;
                } else if ("2".equals(type)) {
                    String newStr = removeNum(fc3dzxShiText.getText().toString(), b.text_);
                    fc3dzxShiText.setText(newStr);
                    fc3dzxShiNum_--;
                } else if ("3".equals(type)) {
                    String newStr = removeNum(fc3dzxGeText.getText().toString(), b.text_);
                    fc3dzxGeText.setText(newStr);
                    fc3dzxGeNum_--;
                }
            }

            String newStr = "";
            String bai = fc3dzxBaiText.getText().toString();
            String shi = fc3dzxShiText.getText().toString();
            String ge = fc3dzxGeText.getText().toString();
            newStr += bai + "|" + shi + "|" + ge;
            // Digit kinds sort without leading zeros, matching their "0" to "9" labels.
            newStr = resetNum(newStr, false);
            setNumText(numTextView, newStr);
        } else if ("FC3DZ3".equals(lotteryType_)) {
            if (b.type == FC3DZ3_GRAY_BALL) {
                b.type = FC3DZ3_RED_BALL;
                setFinalText(fc3dz3RedText, b);
                fc3dz3RedNum_++;
            } else if (b.type == FC3DZ3_RED_BALL) {
                b.type = FC3DZ3_GRAY_BALL;
                String newStr = removeNum(fc3dz3RedText.getText().toString(), b.text_);
                fc3dz3RedText.setText(newStr);
                fc3dz3RedNum_--;
            }

            String newStr = fc3dz3RedText.getText().toString();
            newStr = resetNum(newStr, false);
            setNumText(numTextView, newStr);
        } else if ("FC3DZ6".equals(lotteryType_)) {
            if (b.type == FC3DZ6_GRAY_BALL) {
                b.type = FC3DZ6_RED_BALL;
                setFinalText(fc3dz6RedText, b);
                fc3dz6RedNum_++;
            } else if (b.type == FC3DZ6_RED_BALL) {
                b.type = FC3DZ6_GRAY_BALL;
                String newStr = removeNum(fc3dz6RedText.getText().toString(), b.text_);
                fc3dz6RedText.setText(newStr);
                fc3dz6RedNum_--;
            }

            String newStr = fc3dz6RedText.getText().toString();
            newStr = resetNum(newStr, false);
            setNumText(numTextView, newStr);
        } else if ("PL3ZX".equals(lotteryType_)) {
            if (b.type == PL3ZX_GRAY_BALL) {
                b.type = PL3ZX_RED_BALL;
                if ("1".equals(type)) {
                    setFinalText(pl3zxBaiText, b);
                    pl3zxBaiNum_++;
                } else if ("2".equals(type)) {
                    setFinalText(pl3zxShiText, b);
                    pl3zxShiNum_++;
                } else if ("3".equals(type)) {
                    setFinalText(pl3zxGeText, b);
                    pl3zxGeNum_++;
                }
            } else if (b.type == PL3ZX_RED_BALL) {
                b.type = PL3ZX_GRAY_BALL;
                if ("1".equals(type)) {
                    String newStr = removeNum(pl3zxBaiText.getText().toString(), b.text_);
                    pl3zxBaiText.setText(newStr);
                    pl3zxBaiNum_--;
                } else if ("2".equals(type)) {
                    String newStr = removeNum(pl3zxShiText.getText().toString(), b.text_);
                    pl3zxShiText.setText(newStr);
                    pl3zxShiNum_--;
                } else if ("3".equals(type)) {
                    String newStr = removeNum(pl3zxGeText.getText().toString(), b.text_);
                    pl3zxGeText.setText(newStr);
                    pl3zxGeNum_--;
                }
            }

            String newStr = "";
            String bai = pl3zxBaiText.getText().toString();
            String shi = pl3zxShiText.getText().toString();
            String ge = pl3zxGeText.getText().toString();
            newStr += bai + "|" + shi + "|" + ge;
            newStr = resetNum(newStr, false);
            setNumText(numTextView, newStr);
        } else if ("PL3Z3".equals(lotteryType_)) {
            if (b.type == PL3Z3_GRAY_BALL) {
                b.type = PL3Z3_RED_BALL;
                setFinalText(pl3z3RedText, b);
                pl3z3RedNum_++;
            } else if (b.type == PL3Z3_RED_BALL) {
                b.type = PL3Z3_GRAY_BALL;
                String newStr = removeNum(pl3z3RedText.getText().toString(), b.text_);
                pl3z3RedText.setText(newStr);
                pl3z3RedNum_--;
            }

            String newStr = pl3z3RedText.getText().toString();
            newStr = resetNum(newStr, false);
            setNumText(numTextView, newStr);
        } else if ("PL3Z6".equals(lotteryType_)) {
            if (b.type == PL3Z6_GRAY_BALL) {
                b.type = PL3Z6_RED_BALL;
                setFinalText(pl3z6RedText, b);
                pl3z6RedNum_++;
            } else if (b.type == PL3Z6_RED_BALL) {
                b.type = PL3Z6_GRAY_BALL;
                String newStr = removeNum(pl3z6RedText.getText().toString(), b.text_);
                pl3z6RedText.setText(newStr);
                pl3z6RedNum_--;
            }

            String newStr = pl3z6RedText.getText().toString();
            newStr = resetNum(newStr, false);
            setNumText(numTextView, newStr);
        } else if ("PL5".equals(lotteryType_)) {
            if (b.type == PL5_GRAY_BALL) {
                b.type = PL5_RED_BALL;
                if ("1".equals(type)) {
                    setFinalText(pl5WanText, b);
                    pl5WanNum_++;
                } else if ("2".equals(type)) {
                    setFinalText(pl5QianText, b);
                    pl5QianNum_++;
                } else if ("3".equals(type)) {
                    setFinalText(pl5BaiText, b);
                    pl5BaiNum_++;
                } else if ("4".equals(type)) {
                    setFinalText(pl5ShiText, b);
                    pl5ShiNum_++;
                } else if ("5".equals(type)) {
                    setFinalText(pl5GeText, b);
                    pl5GeNum_++;
                }
            } else if (b.type == PL5_RED_BALL) {
                b.type = PL5_GRAY_BALL;
                if ("1".equals(type)) {
                    String newStr = removeNum(pl5WanText.getText().toString(), b.text_);
                    pl5WanText.setText(newStr);
                    pl5WanNum_--;
                } else if ("2".equals(type)) {
                    String newStr = removeNum(pl5QianText.getText().toString(), b.text_);
                    pl5QianText.setText(newStr);
                    pl5QianNum_--;
                } else if ("3".equals(type)) {
                    String newStr = removeNum(pl5BaiText.getText().toString(), b.text_);
                    pl5BaiText.setText(newStr);
                    pl5BaiNum_--;
                } else if ("4".equals(type)) {
                    String newStr = removeNum(pl5ShiText.getText().toString(), b.text_);
                    pl5ShiText.setText(newStr);
                    pl5ShiNum_--;
                } else if ("5".equals(type)) {
                    String newStr = removeNum(pl5GeText.getText().toString(), b.text_);
                    pl5GeText.setText(newStr);
                    pl5GeNum_--;
                }
            }

            String newStr = "";
            String wan = pl5WanText.getText().toString();
            String qian = pl5QianText.getText().toString();
            String bai = pl5BaiText.getText().toString();
            String shi = pl5ShiText.getText().toString();
            String ge = pl5GeText.getText().toString();
            newStr += wan + "|" + qian + "|" + bai + "|" + shi + "|" + ge;
            newStr = resetNum(newStr, false);
            setNumText(numTextView, newStr);
        } else if ("QXC".equals(lotteryType_)) {
            if (b.type == QXC_GRAY_BALL) {
                b.type = QXC_RED_BALL;
                if ("1".equals(type)) {
                    setFinalText(qxcYiText, b);
                    qxcYiNum_++;
                } else if ("2".equals(type)) {
                    setFinalText(qxcErText, b);
                    qxcErNum_++;
                } else if ("3".equals(type)) {
                    setFinalText(qxcSanText, b);
                    qxcSanNum_++;
                } else if ("4".equals(type)) {
                    setFinalText(qxcSiText, b);
                    qxcSiNum_++;
                } else if ("5".equals(type)) {
                    setFinalText(qxcWuText, b);
                    qxcWuNum_++;
                } else if ("6".equals(type)) {
                    setFinalText(qxcLiuText, b);
                    qxcLiuNum_++;
                } else if ("7".equals(type)) {
                    setFinalText(qxcQiText, b);
                    qxcQiNum_++;
                }
            } else if (b.type == QXC_RED_BALL) {
                b.type = QXC_GRAY_BALL;
                if ("1".equals(type)) {
                    String newStr = removeNum(qxcYiText.getText().toString(), b.text_);
                    qxcYiText.setText(newStr);
                    qxcYiNum_--;
                } else if ("2".equals(type)) {
                    String newStr = removeNum(qxcErText.getText().toString(), b.text_);
                    qxcErText.setText(newStr);
                    qxcErNum_--;
                } else if ("3".equals(type)) {
                    String newStr = removeNum(qxcSanText.getText().toString(), b.text_);
                    qxcSanText.setText(newStr);
                    qxcSanNum_--;
                } else if ("4".equals(type)) {
                    String newStr = removeNum(qxcSiText.getText().toString(), b.text_);
                    qxcSiText.setText(newStr);
                    qxcSiNum_--;
                } else if ("5".equals(type)) {
                    String newStr = removeNum(qxcWuText.getText().toString(), b.text_);
                    qxcWuText.setText(newStr);
                    qxcWuNum_--;
                } else if ("6".equals(type)) {
                    String newStr = removeNum(qxcLiuText.getText().toString(), b.text_);
                    qxcLiuText.setText(newStr);
                    qxcLiuNum_--;
                } else if ("7".equals(type)) {
                    String newStr = removeNum(qxcQiText.getText().toString(), b.text_);
                    qxcQiText.setText(newStr);
                    qxcQiNum_--;
                }
            }

            String newStr = "";
            String yi = qxcYiText.getText().toString();
            String er = qxcErText.getText().toString();
            String san = qxcSanText.getText().toString();
            String si = qxcSiText.getText().toString();
            String wu = qxcWuText.getText().toString();
            String liu = qxcLiuText.getText().toString();
            String qi = qxcQiText.getText().toString();
            newStr += yi + "|" + er + "|" + san + "|" + si + "|" + wu + "|"
                    + liu + "|" + qi;
            newStr = resetNum(newStr, false);
            setNumText(numTextView, newStr);
        } else if ("QLC".equals(lotteryType_)) {
            if (b.type == QLC_GRAY_BALL) {
                b.type = QLC_RED_BALL;
                setFinalText(qlcRedText, b);
                qlcRedNum_++;
            } else if (b.type == QLC_RED_BALL) {
                b.type = QLC_GRAY_BALL;
                String newStr = removeNum(qlcRedText.getText().toString(), b.text_);
                qlcRedText.setText(newStr);
                qlcRedNum_--;
            }

            String newStr = qlcRedText.getText().toString();
            // QLC balls are labelled from "01", so leading zeros are kept when sorting.
            newStr = resetNum(newStr, true);
            setNumText(numTextView, newStr);

        } else if ("SXL".equals(lotteryType_)) {
            if (b.type == SXL_GRAY_BALL) {
                b.type = SXL_RED_BALL;
                setFinalText(sxlRedText, b);
                sxlRedNum_++;
            } else if (b.type == SXL_RED_BALL) {
                b.type = SXL_GRAY_BALL;
                String newStr = removeNum(sxlRedText.getText().toString(), b.text_);
                sxlRedText.setText(newStr);
                sxlRedNum_--;
            }

            String newStr = sxlRedText.getText().toString();
            newStr = resetNum(newStr, true);
            setNumText(numTextView, newStr);
        }

        // Requests a redraw of the group once the ball's type has changed.
        lotteryGroup.invalidate();

    }

    /**
     * Must run after the constructor has fixed lotteryType_ and before any Lottery is built. It
     * makes the shared paint, the bitmaps and the group texts for this kind only. It also adds the
     * tip text, which then sits above the ball blocks.
     */
    public void initResource() {
        paint_ = new TextPaint();
        paint_.setAntiAlias(true);

        Bitmap redBall;
        Bitmap grayBall;
        Bitmap blueBall;
        Bitmap orangeBall;

        redBall = BitmapUtils.loadBitmap(getResources(), R.drawable.ball_red);
        grayBall = BitmapUtils.loadBitmap(getResources(), R.drawable.ball_gray);
        blueBall = BitmapUtils.loadBitmap(getResources(), R.drawable.ball_blue);
        orangeBall = BitmapUtils.loadBitmap(getResources(), R.drawable.ball_orange);

        // Bitmaps are scaled to the ball view size, so onDraw can draw them at 0, 0 with no
        // further scaling.
        redBall = DisplayUtil.scaleBitmap(redBall, ballWidth, ballHeight);
        grayBall = DisplayUtil.scaleBitmap(grayBall, ballWidth, ballHeight);
        blueBall = DisplayUtil.scaleBitmap(blueBall, ballWidth, ballHeight);
        orangeBall = DisplayUtil.scaleBitmap(orangeBall, ballWidth,
                ballHeight);

        if ("DLT".equals(lotteryType_)) {
            // Gray plus two colours need three entries; the other kinds use two.
            dltBallImg_ = new Bitmap[3];
            dltBallImg_[DLT_GRAY_BALL] = DisplayUtil.scaleBitmap(grayBall,
                    ballWidth, ballHeight);
            dltBallImg_[DLT_RED_BALL] = DisplayUtil.scaleBitmap(redBall,
                    ballWidth, ballHeight);
            dltBallImg_[DLT_BLUE_BALL] = DisplayUtil.scaleBitmap(redBall,
                    ballWidth, ballHeight);

            dltRedText = new TextView(bv_);
            dltBlueText = new TextView(bv_);
        } else if ("SSQ".equals(lotteryType_)) {
            ssqBallImg_ = new Bitmap[3];
            // The same Bitmap objects are used by every ball of the group, and releaseResource
            // recycles them once for the whole group.
            ssqBallImg_[SSQ_GRAY_BALL] = grayBall;
            ssqBallImg_[SSQ_RED_BALL] = orangeBall;
            ssqBallImg_[SSQ_BLUE_BALL] = blueBall;

            ssqRedText = new TextView(bv_);
            ssqBlueText = new TextView(bv_);
        } else if ("FC3DZX".equals(lotteryType_)) {
            fc3dzxBallImg_ = new Bitmap[2];
            fc3dzxBallImg_[FC3DZX_GRAY_BALL] = grayBall;
            fc3dzxBallImg_[FC3DZX_RED_BALL] = redBall;

            fc3dzxBaiText = new TextView(bv_);
            fc3dzxShiText = new TextView(bv_);
            fc3dzxGeText = new TextView(bv_);

            // The tip text width follows the css width read in the constructor.
            TextView bai = new TextView(bv_);
            bai.setLayoutParams(new LayoutParams(Utils
                    .getScaledValueX(width_), LayoutParams.WRAP_CONTENT));
            bai.setPadding(leftMargin, 0, rightMargin, 0);
            bai.setText(getContext().getString(R.string.tip_kuadu));
            bai.setTextColor(Color.BLACK);
            lotteryGroup.addView(bai);
        } else if ("FC3DZ3".equals(lotteryType_)) {
            fc3dz3BallImg_ = new Bitmap[2];
            fc3dz3BallImg_[FC3DZ3_GRAY_BALL] = grayBall;
            fc3dz3BallImg_[FC3DZ3_RED_BALL] = redBall;

            fc3dz3RedText = new TextView(bv_);

            TextView num3 = new TextView(bv_);
            num3.setLayoutParams(new LayoutParams(Utils
                    .getScaledValueX(width_), LayoutParams.WRAP_CONTENT));
            num3.setPadding(leftMargin, 0, rightMargin, 0);
            num3.setText(getContext().getString(R.string.please_select_3Wei));
            num3.setTextColor(Color.BLACK);
            lotteryGroup.addView(num3);
        } else if ("FC3DZ6".equals(lotteryType_)) {
            fc3dz6BallImg_ = new Bitmap[2];
            fc3dz6BallImg_[FC3DZ6_GRAY_BALL] = grayBall;
            fc3dz6BallImg_[FC3DZ6_RED_BALL] = redBall;

            fc3dz6RedText = new TextView(bv_);

            TextView num3 = new TextView(bv_);
            num3.setLayoutParams(new LayoutParams(Utils
                    .getScaledValueX(width_), LayoutParams.WRAP_CONTENT));
            num3.setPadding(leftMargin, 0, rightMargin, 0);
            num3.setText(getContext().getString(R.string.please_select_z6));
            num3.setTextColor(Color.BLACK);
            lotteryGroup.addView(num3);
        } else if ("PL3ZX".equals(lotteryType_)) {
            pl3zxBallImg_ = new Bitmap[2];
            pl3zxBallImg_[PL3ZX_GRAY_BALL] = grayBall;
            pl3zxBallImg_[PL3ZX_RED_BALL] = redBall;

            pl3zxBaiText = new TextView(bv_);
            pl3zxShiText = new TextView(bv_);
            pl3zxGeText = new TextView(bv_);

            TextView bai = new TextView(bv_);
            bai.setLayoutParams(new LayoutParams(Utils
                    .getScaledValueX(width_), LayoutParams.WRAP_CONTENT));
            bai.setPadding(leftMargin, 0, rightMargin, 0);
            bai.setText(getContext().getString(R.string.tip_kuadu));
            bai.setTextColor(Color.BLACK);
            lotteryGroup.addView(bai);
        } else if ("PL3Z3".equals(lotteryType_)) {
            pl3z3BallImg_ = new Bitmap[2];
            pl3z3BallImg_[PL3Z3_GRAY_BALL] = grayBall;
            pl3z3BallImg_[PL3Z3_RED_BALL] = redBall;

            pl3z3RedText = new TextView(bv_);

            TextView num3 = new TextView(bv_);
            num3.setLayoutParams(new LayoutParams(Utils
                    .getScaledValueX(width_), LayoutParams.WRAP_CONTENT));
            num3.setPadding(leftMargin, 0, rightMargin, 0);
            num3.setText(getContext().getString(R.string.please_select_3Wei));
            num3.setTextColor(Color.BLACK);
            lotteryGroup.addView(num3);
        } else if ("PL3Z6".equals(lotteryType_)) {
            pl3z6BallImg_ = new Bitmap[2];
            pl3z6BallImg_[PL3Z6_GRAY_BALL] = grayBall;
            pl3z6BallImg_[PL3Z6_RED_BALL] = redBall;

            pl3z6RedText = new TextView(bv_);

            TextView num3 = new TextView(bv_);
            num3.setLayoutParams(new LayoutParams(Utils
                    .getScaledValueX(width_), LayoutParams.WRAP_CONTENT));
            num3.setPadding(leftMargin, 0, rightMargin, 0);
            num3.setText(getContext().getString(R.string.please_select_z6));
            num3.setTextColor(Color.BLACK);
            lotteryGroup.addView(num3);
        } else if ("PL5".equals(lotteryType_)) {
            pl5BallImg_ = new Bitmap[2];
            pl5BallImg_[PL5_GRAY_BALL] = grayBall;
            pl5BallImg_[PL5_RED_BALL] = redBall;

            pl5WanText = new TextView(bv_);
            pl5QianText = new TextView(bv_);
            pl5BaiText = new TextView(bv_);
            pl5ShiText = new TextView(bv_);
            pl5GeText = new TextView(bv_);

            TextView num3 = new TextView(bv_);
            num3.setLayoutParams(new LayoutParams(Utils
                    .getScaledValueX(width_), LayoutParams.WRAP_CONTENT));
            num3.setPadding(leftMargin, 0, rightMargin, 0);
            num3.setText(getContext().getString(R.string.please_choose_5Wei));
            num3.setTextColor(Color.BLACK);
            lotteryGroup.addView(num3);
        } else if ("QXC".equals(lotteryType_)) {
            qxcBallImg_ = new Bitmap[2];
            qxcBallImg_[QXC_GRAY_BALL] = grayBall;
            qxcBallImg_[QXC_RED_BALL] = redBall;

            qxcYiText = new TextView(bv_);
            qxcErText = new TextView(bv_);
            qxcSanText = new TextView(bv_);
            qxcSiText = new TextView(bv_);
            qxcWuText = new TextView(bv_);
            qxcLiuText = new TextView(bv_);
            qxcQiText = new TextView(bv_);

            TextView num3 = new TextView(bv_);
            num3.setLayoutParams(new LayoutParams(Utils
                    .getScaledValueX(width_), LayoutParams.WRAP_CONTENT));
            num3.setPadding(leftMargin, 0, rightMargin, 0);
            num3.setText(getContext().getString(R.string.please_choose_5Wei));
            num3.setTextColor(Color.BLACK);
            lotteryGroup.addView(num3);
        } else if ("QLC".equals(lotteryType_)) {
            qlcBallImg_ = new Bitmap[2];
            qlcBallImg_[QLC_GRAY_BALL] = grayBall;
            qlcBallImg_[QLC_RED_BALL] = redBall;

            qlcRedText = new TextView(bv_);

        } else if ("SXL".equals(lotteryType_)) {
            sxlBallImg_ = new Bitmap[2];
            sxlBallImg_[SXL_GRAY_BALL] = grayBall;
            sxlBallImg_[SXL_RED_BALL] = redBall;

            sxlRedText = new TextView(bv_);
            TextView num3 = new TextView(bv_);
            num3.setLayoutParams(new LayoutParams(Utils
                    .getScaledValueX(width_), LayoutParams.WRAP_CONTENT));
            num3.setPadding(leftMargin, 0, rightMargin, 0);
            num3.setText(getContext().getString(R.string.please_choose_animal));
            num3.setTextColor(Color.BLACK);
            lotteryGroup.addView(num3);
        }
    }

    /**
     * new Lottery.
     * At the same time, it new ballView.
     * @return Lottery the Lottery.
     */
    public Lottery newLottery() {
        // Each call makes an empty group. mouldH sets ballNum_, ballType_ and width_ before adding
        // it.
        return new Lottery(this, bv_);
    }

    /**
     * Recycles every bitmap array that was created and nulls its entries. The isRecycled check
     * makes a second call do nothing. Balls must not be drawn afterwards, since their bitmaps are
     * gone.
     */
    public void releaseResource() {
        if (dltBallImg_ != null) {
            for (int i = 0; i < dltBallImg_.length; i++) {
                if (dltBallImg_[i] != null && !dltBallImg_[i].isRecycled()) {
                    dltBallImg_[i].recycle();
                    dltBallImg_[i] = null;
                }
            }

        }
        if (ssqBallImg_ != null) {
            for (int i = 0; i < ssqBallImg_.length; i++) {
                if (ssqBallImg_[i] != null && !ssqBallImg_[i].isRecycled()) {
                    ssqBallImg_[i].recycle();
                    ssqBallImg_[i] = null;
                }
            }


        }
        if (fc3dzxBallImg_ != null) {
            for (int i = 0; i < fc3dzxBallImg_.length; i++) {
                if (fc3dzxBallImg_[i] != null && !fc3dzxBallImg_[i].isRecycled()) {
                    fc3dzxBallImg_[i].recycle();
                    fc3dzxBallImg_[i] = null;
                }
            }


        }
        if (fc3dz3BallImg_ != null) {
            for (int i = 0; i < fc3dz3BallImg_.length; i++) {
                if (fc3dz3BallImg_[i] != null && !fc3dz3BallImg_[i].isRecycled()) {
                    fc3dz3BallImg_[i].recycle();
                    fc3dz3BallImg_[i] = null;
                }
            }


        }
        if (fc3dz6BallImg_ != null) {
            for (int i = 0; i < fc3dz6BallImg_.length; i++) {
                if (fc3dz6BallImg_[i] != null && !fc3dz6BallImg_[i].isRecycled()) {
                    fc3dz6BallImg_[i].recycle();
                    fc3dz6BallImg_[i] = null;
                }
            }


        }
        if (pl3zxBallImg_ != null) {
            for (int i = 0; i < pl3zxBallImg_.length; i++) {
                if (pl3zxBallImg_[i] != null && !pl3zxBallImg_[i].isRecycled()) {
                    pl3zxBallImg_[i].recycle();
                    pl3zxBallImg_[i] = null;
                }
            }


        }
        if (pl3z3BallImg_ != null) {
            for (int i = 0; i < pl3z3BallImg_.length; i++) {
                if (pl3z3BallImg_[i] != null && !pl3z3BallImg_[i].isRecycled()) {
                    pl3z3BallImg_[i].recycle();
                    pl3z3BallImg_[i] = null;
                }
            }


        }
        if (pl3z6BallImg_ != null) {
            for (int i = 0; i < pl3z6BallImg_.length; i++) {
                if (pl3z6BallImg_[i] != null && !pl3z6BallImg_[i].isRecycled()) {
                    pl3z6BallImg_[i].recycle();
                    pl3z6BallImg_[i] = null;
                }
            }


        }
        if (pl5BallImg_ != null) {
            for (int i = 0; i < pl5BallImg_.length; i++) {
                if (pl5BallImg_[i] != null && !pl5BallImg_[i].isRecycled()) {
                    pl5BallImg_[i].recycle();
                    pl5BallImg_[i] = null;
                }
            }


        }
        if (qxcBallImg_ != null) {
            for (int i = 0; i < qxcBallImg_.length; i++) {
                if (qxcBallImg_[i] != null && !qxcBallImg_[i].isRecycled()) {
                    qxcBallImg_[i].recycle();
                    qxcBallImg_[i] = null;
                }
            }


        }
        if (qlcBallImg_ != null) {
            for (int i = 0; i < qlcBallImg_.length; i++) {
                if (qlcBallImg_[i] != null && !qlcBallImg_[i].isRecycled()) {
                    qlcBallImg_[i].recycle();
                    qlcBallImg_[i] = null;
                }
            }


        }
        if (sxlBallImg_ != null) {
            for (int i = 0; i < sxlBallImg_.length; i++) {
                if (sxlBallImg_[i] != null && !sxlBallImg_[i].isRecycled()) {
                    sxlBallImg_[i].recycle();
                    sxlBallImg_[i] = null;
                }
            }

        }
    }

}

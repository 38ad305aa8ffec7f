/*
 * Provides a lottery number picker as a Component. LPLottery builds a LotteryGroup view, fills it
 * with one group of tappable balls for each entry of its "ball" JSON property, and turns the
 * numbers picked into a request parameter string. The lottery kind, read from the "kind" property
 * and defaulting to "SSQ", decides which bitmaps, titles, ball numbering and per-group text fields
 * LotteryGroup, Lottery and Ball use. Calls depend on order: initRealView creates the group,
 * mouldH loads its resources and then adds the ball groups, taps on a Ball go through
 * changeBallStatus to update the selection, and getSubmitValue reads the sorted selection back
 * from numTextView. releaseResource recycles the bitmaps of the kind that was loaded.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.common.BitmapUtils;
import com.ixdelor.download.DisplayUtil;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LPLottery - specialwidget. Lets the user pick lottery balls; the kind of
 * lottery comes from the "kind" property and the ball groups from the "ball"
 * property.
 */
public class LPLottery extends Component {

    // balls per row
    static int preNum = 9;

    /**
     * Builds the request parameters from the selected numbers of the current
     * lottery kind.
     */
    public String getSubmitValue() {
        // Stays "" when nothing is selected or when the kind matches no branch, because only a
        // non-empty buffer replaces it at the end.
        String value = "";
        // realView_ was set to a LotteryGroup by initRealView, so this cast depends on that call
        // having run first.
        LotteryGroup lotteryGroup = (LotteryGroup) realView_;
        // numTextView holds the combined selection that changeBallStatus wrote: groups joined by
        // "|", each group's numbers sorted and separated by single spaces, e.g. "03 12|07".
        String src = lotteryGroup.numTextView.getText().toString();
        // lotteryType_ is the "kind" code chosen once in the LotteryGroup constructor; the string
        // constants below must match the ones changeBallStatus uses to build src.
        String lotteryType = lotteryGroup.lotteryType_;
        StringBuffer strBuffer = new StringBuffer();
        // An empty selection skips every branch and leaves the buffer empty, so the method returns
        // "".
        if (src.length() > 0) {
            if ("SSQ".equals(lotteryType)) {
                // resetNum keeps the slot of an empty group, so the position of a group in src picks
                // "Red_" or "Blue_".
                String[] group = src.split("\\|");
                // Example: src "03 12|07" yields Red_3=3&Red_12=12&Blue_7=7 once the trailing "&"
                // is cut at the end.
                for (int i = 0; i < group.length; i++) {
                    String keyPrefix;
                    // A group past the second gets no prefix, so its numbers would be sent as bare
                    // n=n pairs.
                    if (i == 0) {
                        keyPrefix = "Red_";
                    } else if (i == 1) {
                        keyPrefix = "Blue_";
                    } else {
                        keyPrefix = "";
                    }
                    if (group[i].length() > 0) {
                        String[] strArray = group[i].split(" ");
                        for (int j = 0; j < strArray.length; j++) {
                            // A leading zero added by resetNum is stripped from both key and
                            // value, so "03" becomes Red_3=3 while "12" stays Red_12=12.
                            if ("0".equals(strArray[j].substring(0, 1))) {
                                strBuffer.append(keyPrefix
                                        + strArray[j].substring(1,
                                        strArray[j].length()) + "="
                                        + strArray[j].substring(1, strArray[j].length()) + "&");
                            } else {
                                strBuffer.append(keyPrefix + strArray[j] + "=" + strArray[j] + "&");
                            }
                        }
                    }
                }
            } else if ("FC3DZX".equals(lotteryType)) {
                // FC3DZX groups come from resetNum without padding, so tokens are plain digits and
                // need no zero stripping; group i gets the prefix Zx_i_.
                String[] group = src.split("\\|");
                for (int i = 0; i < group.length; i++) {
                    String keyPrefix;
                    if (i == 0) {
                        keyPrefix = "Zx_0_";
                    } else if (i == 1) {
                        keyPrefix = "Zx_1_";
                    } else if (i == 2) {
                        keyPrefix = "Zx_2_";
                    } else {
                        keyPrefix = "";
                    }
                    if (group[i].length() > 0) {
                        String[] strArray = group[i].split(" ");
                        for (int j = 0; j < strArray.length; j++) {
                            // Example: src "3|0 5|9" gives Zx_0_3=3&Zx_1_0=0&Zx_1_5=5&Zx_2_9=9,
                            // one key for each picked digit of each position.
                            strBuffer.append(keyPrefix + strArray[j] + "=" + strArray[j] + "&");
                        }
                    }
                }

            } else if ("FC3DZ3".equals(lotteryType) || "FC3DZ6".equals(lotteryType)) {
                // The Z3 and Z6 kinds have a single group with no "|", so the whole text is split
                // on spaces; "1 4 7" becomes Zu_1=1&Zu_4=4&Zu_7=7.
                String[] strArray = src.split(" ");
                for (int i = 0; i < strArray.length; i++) {
                    strBuffer.append("Zu_" + strArray[i] + "=" + strArray[i] + "&");
                }
            } else if ("QLC".equals(lotteryType)) {
                // QLC is one group with leading zeros, stripped the same way as for SSQ: "05 21"
                // becomes Seven_5=5&Seven_21=21.
                String[] strArray = src.split(" ");
                for (int i = 0; i < strArray.length; i++) {
                    if ("0".equals(strArray[i].substring(0, 1))) {
                        strBuffer.append("Seven_" + strArray[i].substring(1, strArray[i].length())
                                + "=" + strArray[i].substring(1, strArray[i].length()) + "&");
                    } else {
                        strBuffer.append("Seven_" + strArray[i] + "=" + strArray[i] + "&");
                    }
                }
            } else if ("QXC".equals(lotteryType)) {
                // For QXC each position becomes one key whose value is its digits run together;
                // the prefix already carries the "=" sign, so only digits are appended after it.
                String[] group = src.split("\\|");
                for (int i = 0; i < group.length; i++) {
                    String keyPrefix;
                    if (i == 0) {
                        keyPrefix = "No_1=";
                    } else if (i == 1) {
                        keyPrefix = "No_2=";
                    } else if (i == 2) {
                        keyPrefix = "No_3=";
                    } else if (i == 3) {
                        keyPrefix = "No_4=";
                    } else if (i == 4) {
                        keyPrefix = "No_5=";
                    } else if (i == 5) {
                        keyPrefix = "No_6=";
                    } else if (i == 6) {
                        keyPrefix = "No_7=";
                    } else {
                        keyPrefix = "";
                    }
                    // An empty group is skipped but keeps its index: "1 5||7" gives
                    // No_1=15&No_3=7, so No_2 is left out and the third group still maps to No_3.
                    if (group[i].length() > 0) {
                        String[] strArray = group[i].split(" ");
                        strBuffer.append(keyPrefix);
                        for (int j = 0; j < strArray.length; j++) {
                            strBuffer.append(strArray[j]);
                        }
                        strBuffer.append("&");
                    }
                }
            } else if ("PL5".equals(lotteryType) || "PL3ZX".equals(lotteryType)) {
                // PL5 and PL3ZX share this branch and number positions from No_0, unlike QXC,
                // which starts at No_1; PL3ZX has three groups, so it fills at most No_0 to No_2.
                String[] group = src.split("\\|");
                for (int i = 0; i < group.length; i++) {
                    String keyPrefix;
                    if (i == 0) {
                        keyPrefix = "No_0=";
                    } else if (i == 1) {
                        keyPrefix = "No_1=";
                    } else if (i == 2) {
                        keyPrefix = "No_2=";
                    } else if (i == 3) {
                        keyPrefix = "No_3=";
                    } else if (i == 4) {
                        keyPrefix = "No_4=";
                    } else {
                        keyPrefix = "";
                    }
                    // Example for PL5: "2|0 9|||4" gives No_0=2&No_1=09&No_4=4, the two empty
                    // middle groups being skipped.
                    if (group[i].length() > 0) {
                        String[] strArray = group[i].split(" ");
                        strBuffer.append(keyPrefix);
                        for (int j = 0; j < strArray.length; j++) {
                            strBuffer.append(strArray[j]);
                        }
                        strBuffer.append("&");
                    }
                }
            } else if ("PL3Z3".equals(lotteryType) || "PL3Z6".equals(lotteryType)) {
                String[] strArray = src.split(" ");
                // Z3 and Z6 of this kind send one key holding every picked digit in ascending
                // order, so "1 4 7" becomes zuNo=147.
                strBuffer.append("zuNo=");
                for (int i = 0; i < strArray.length; i++) {
                    strBuffer.append(strArray[i]);
                }
                strBuffer.append("&");
            } else if ("DLT".equals(lotteryType)) {
                // DLT numbers keep their leading zeros and are run together as they are, so "03
                // 12|07" becomes frontNo=0312&backNo=07.
                String[] group = src.split("\\|");
                for (int i = 0; i < group.length; i++) {
                    String keyPrefix;
                    if (i == 0) {
                        keyPrefix = "frontNo=";
                    } else if (i == 1) {
                        keyPrefix = "backNo=";
                    } else {
                        keyPrefix = "";
                    }
                    if (group[i].length() > 0) {
                        String[] strArray = group[i].split(" ");
                        strBuffer.append(keyPrefix);
                        for (int j = 0; j < strArray.length; j++) {
                            strBuffer.append(strArray[j]);
                        }
                        strBuffer.append("&");
                    }
                }
            } else if ("SXL".equals(lotteryType)) {
                // SXL sends its padded numbers run together under one key: "01 05" becomes
                // animalNo=0105.
                String[] strArray = src.split(" ");
                strBuffer.append("animalNo=");
                for (int i = 0; i < strArray.length; i++) {
                    strBuffer.append(strArray[i]);
                }
                strBuffer.append("&");
            }
        }
        // Every branch ends each appended part with "&", so a non-empty buffer has exactly one
        // trailing "&", which is cut here before the string is returned.
        int len = strBuffer.length();
        if (len > 0) {
            if (strBuffer.lastIndexOf("&") == (len - 1)) {
                strBuffer.delete(len - 1, len);
            }
            value = strBuffer.toString();
        }
        return value;
    }

    /**
     * Creates the LotteryGroup, whose constructor reads the "kind" property and the CSS width;
     * this must precede mouldH and getSubmitValue, which both cast realView_ to LotteryGroup.
     */
    @Override
    public void initRealView(Activity context, String name) {
        realView_ = new LotteryGroup(LPLottery.this, context);
    }

    /**
     * initResource runs before any ball group is added, so the paint, bitmaps, per-group text
     * fields and any prompt line exist first; the prompt, appended with addView, therefore sits
     * above every group.
     */
    @Override
    public void mouldH() throws JSONException {
        super.mouldH();
        ((LotteryGroup) realView_).initResource();

        // Properties
        String kindOfBall;
        // The "ball" property must be a JSON array text such as
        // [{"type":"1","number":"33"},{"type":"2","number":"16"}]; each entry gives a group code
        // and a ball count.
        Object property = getPropertyByName("ball");
        kindOfBall = (String) property;

        // A malformed array, or an entry without "type" or "number", throws JSONException out of
        // mouldH; a non-integer "number" throws NumberFormatException from Integer.valueOf.
        JSONArray jArray = new JSONArray(kindOfBall);
        for (int i = 0; i < jArray.length(); i++) {
            // Each entry is read with getString and parsed again as a JSONObject; groups are added
            // in array order, so the first entry is drawn topmost.
            JSONObject jo = new JSONObject(jArray.getString(i));
            String type = jo.getString("type");
            String num = jo.getString("number");
            LotteryGroup.Lottery lottery = ((LotteryGroup) realView_).newLottery();
            lottery.ballNum_ = Integer.valueOf(num);
            // type is the group code ("1", "2", ...) that changeBallStatus and addChildView test
            // in the multi-group kinds to pick the text field and the title.
            lottery.ballType_ = type;
            // This is the component's own width_, copied so that group titles can be sized with
            // Utils.getScaledValueX.
            lottery.width_ = width_;
            // initLotteryResource sets row from ballNum_, so it runs after ballNum_ is assigned
            // and before addChildView reads row.
            lottery.initLotteryResource();
            lottery.addChildView();
        }
    }

    @Override
    public void releaseResource(Component nextComponent_) {
        // The parent's resources are released first, then the loaded bitmaps are recycled; the
        // null check covers a component whose initRealView never ran.
        super.releaseResource(nextComponent_);
        if (realView_ != null)
            ((LotteryGroup) realView_).releaseResource();
    }

    /**
     * LotteryGroup - container of the lottery balls.<br>
     */
    static class LotteryGroup extends LinearLayout implements Component.CompositedComponent {

        // button's width, height, left-top margin. draw every element by them
        final int TEXT_WIDTH = Utils.getFontSize(23);
        /**
         * TEXT_WIDTH and TEXT_HEIGHT both come from Utils.getFontSize(23), so the position labels
         * beside the ball rows of FC3DZX, PL3ZX, PL5 and QXC are square.
         */
        final int TEXT_HEIGHT = Utils.getFontSize(23);
        private final static int COLUMN = 9;
        /**
         * Ball size in scaled pixels; initResource scales every bitmap to it and each Ball's
         * layout size uses it, so the drawn image and the view stay the same size.
         */
        int ballWidth = Utils.getScaledValueX(25);
        int ballHeight = Utils.getScaledValueY(25);
        /**
         * leftMargin pads titles, labels and prompts and spaces columns in BallView.addBall;
         * topMargin gives the label's top offset and the gap between rows there.
         */
        int leftMargin = Utils.getScaledValueX(5);
        int topMargin = Utils.getScaledValueY(5);
        /**
         * Right padding for the prompt lines that initResource adds, so long prompts do not run to
         * the view's edge.
         */
        private int rightMargin = Utils.getScaledValueX(10);
        // paint used to draw the balls
        TextPaint paint_;
        /**
         * Points to this same instance; Lottery, Ball and BallView reach the container through it
         * to add views and request redraws.
         */
        LotteryGroup lotteryGroup;

        /**
         * The owning component, returned by composited() and used in the constructor to read
         * properties and CSS.
         */
        final LPLottery lottery;
        /**
         * Combined, sorted selection written by changeBallStatus and read by getSubmitValue; it
         * shows the noSelectedBall hint while empty.
         */
        TextView numTextView;
        /**
         * The Activity passed in, used as the context for every view this group and its Lottery
         * objects create.
         */
        Activity bv_;
        /**
         * The "kind" code fixed in the constructor; every per-kind branch in this file tests it,
         * and it decides which bitmap array and text fields initResource creates.
         */
        String lotteryType_;
        /**
         * Width from the CSS "width" property, 0 when there is none; the prompt lines are sized
         * from it.
         */
        int width_;
        int height_;

        /**
         * draw ball type.
         */
        Bitmap[] dltBallImg_;
        /**
         * Only the array of the current kind is allocated, by initResource; a Ball indexes it with
         * its type, so DLT and SSQ arrays hold three images and the others two.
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
         * Ball.type values: 0 is the gray, unselected image in every kind, 1 the first selected
         * image, and 2 a second selected image used only by DLT and SSQ; the per-kind names are
         * aliases of these values.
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
         * Each field collects the numbers picked in one group as space-separated ball texts in
         * click order, unsorted; only the fields of the current kind exist, created in
         * initResource.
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
         * Each count rises by one on a pick and falls by one on an unpick of its group in
         * changeBallStatus, so it tracks the number of entries in the paired text field.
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

        /**
         * The "kind" property is read here, before initResource can run, because that method,
         * addChildView and every Ball draw pick their branch from lotteryType_.
         */
        public LotteryGroup(LPLottery lottery, Context context) {
            super(context);
            this.lottery = lottery;
            // The context must be an Activity, otherwise this cast throws ClassCastException.
            bv_ = (Activity) context;
            lotteryGroup = LotteryGroup.this;

            setOrientation(LinearLayout.VERTICAL);
            // numTextView is created here rather than in initResource, so it exists for every
            // kind, including one that matches no branch.
            numTextView = new TextView(context);
            numTextView.setHintTextColor(Color.BLACK);
            numTextView.setHint(getContext().getString(R.string.noSelectedBall));
            // SSQ is the fallback when "kind" is absent; a kind that matches no branch gets no
            // bitmaps, no group text fields and no balls from initResource and addChildView.
            lotteryType_ = "SSQ";

            String kind;
            Object property = lottery.getPropertyByName("kind");
            kind = (String) property;

            if (kind != null) {
                lotteryType_ = kind;
            }

            // cssStyle_ may be null, and then width_ stays 0; the value from Component.fixedPX
            // must parse as an integer, or parseInt throws NumberFormatException.
            if (lottery.cssStyle_ != null) {
                String w = lottery.cssStyle_.getProperty("width");

                if (w != null) {
                    width_ = Integer.parseInt(Component.fixedPX(w));
                }
            }

        }

        /**
         * Links this view back to its LPLottery component for the Component.CompositedComponent
         * contract.
         */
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
            // Drops every token equal to num, not only the first, and rejoins the rest with single
            // spaces: removeNum("03 07 12", "07") gives "03 12". The match is exact text, so "7"
            // would not remove "07"; callers pass b.text_, which has the same padding as the
            // stored entries.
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
            // Empty groups keep their slot, so "|5 1" becomes "|1 5" and later groups stay in place.
            // With leading zeros "12 3|7" becomes "03 12|07". If every group
            // is empty the result is "".
            String ns = "";
            // Java's split drops trailing empty strings, so trailing empty groups vanish: "12 3|"
            // gives "03 12" with no "|", while leading empty groups stay as empty slots.
            String[] group = newStr.split("\\|");

            for (int keyPrefix = 0; keyPrefix < group.length; keyPrefix++) {
                if (group[keyPrefix].length() > 0) {
                    ns += sortNum(group[keyPrefix], haveLeadingZero);
                }
                ns += "|";
            }

            // Each group appended one "|", so cutting at the last one removes exactly the extra
            // separator; ns is empty only when split returned no groups, as for "||".
            if (ns.length() > 0) {
                ns = ns.substring(0, ns.lastIndexOf("|"));
            }

            return ns;
        }

        /**
         * Appends the ball's text with one space separator, in click order; sorting is left to
         * resetNum when changeBallStatus rebuilds the combined text.
         */
        private void setFinalText(TextView tv, Ball b) {
            if (tv.getText().length() > 0) {
                tv.setText(tv.getText() + " " + b.text_);
            } else {
                tv.setText(b.text_);
            }
        }

        /**
         * An empty selection clears the text and restores the noSelectedBall hint, so
         * numTextView's text is "" again and getSubmitValue returns "".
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
         * Parses each space-separated token as an int, sorts ascending and rejoins; with isTen
         * each one-digit result gets a leading zero. "12 3 07" gives "03 07 12" with isTen and "3
         * 7 12" without; a non-numeric token throws NumberFormatException.
         */
        private String sortNum(String str, boolean isTen) {
            String newStr = "";

            String[] strArray = str.split(" ");
            int[] intArray = new int[strArray.length];

            for (int i = 0; i < strArray.length; i++) {
                intArray[i] = Integer.valueOf(strArray[i]);
            }

            // Bubble sort: after pass i the largest i + 1 values sit at the end, so the inner
            // bound shrinks by one each pass.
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
                // Parsing to int dropped any zero the token had, so padding comes back here only
                // when isTen asks for it.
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
            // Each kind toggles the tapped ball between gray and selected, updates the text field
            // of the ball's group, adjusts that group's count, then rebuilds numTextView from all
            // groups of the kind; type is the group code the ball got from its Lottery.
            if ("DLT".equals(lotteryType_)) {
                // In DLT and SSQ the group code also picks the color: "1" selects red, "2" selects
                // blue, and any other code leaves the ball gray and changes nothing.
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

                // Red is joined before blue, the order getSubmitValue relies on to map slot 0 to
                // frontNo and slot 1 to backNo; padding is on because DLT balls are numbered from
                // "01".
                String newStr = "";
                String red = dltRedText.getText().toString();
                String blue = dltBlueText.getText().toString();
                newStr += red + "|" + blue;
                newStr = resetNum(newStr, true);
                setNumText(numTextView, newStr);
            } else if ("SSQ".equals(lotteryType_)) {
                // Same toggle as DLT; SSQ's selected red image is the orange bitmap that
                // initResource stores in the red slot.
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

                // Red before blue matches the Red_ and Blue_ slots that getSubmitValue reads by
                // position.
                String newStr = "";
                String red = ssqRedText.getText().toString();
                String blue = ssqBlueText.getText().toString();
                newStr += red + "|" + blue;
                newStr = resetNum(newStr, true);
                setNumText(numTextView, newStr);
            } else if ("FC3DZX".equals(lotteryType_)) {
                // Single-image kinds turn a gray ball red whatever its group code; the code only
                // picks which position field records the number.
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
                    // The unpick looks up the field by the same group code, which is fixed for
                    // each ball, so the number leaves the field it was added to.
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

                // Hundreds, tens and units are joined in that order to fill the slots Zx_0_, Zx_1_
                // and Zx_2_; padding is off because these balls are numbered from "0".
                String newStr = "";
                String bai = fc3dzxBaiText.getText().toString();
                String shi = fc3dzxShiText.getText().toString();
                String ge = fc3dzxGeText.getText().toString();
                newStr += bai + "|" + shi + "|" + ge;
                newStr = resetNum(newStr, false);
                setNumText(numTextView, newStr);
            } else if ("FC3DZ3".equals(lotteryType_)) {
                // Z3 and Z6 have one group, so the group code is ignored and a single field holds
                // the whole selection.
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

                // With no "|" in the text, resetNum only sorts the single group: "7 1 4" becomes
                // "1 4 7".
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
                // PL3ZX mirrors FC3DZX with its own fields; the order of its three fields gives
                // No_0 to No_2 in getSubmitValue.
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

                // The sorted digits are later run together under the single zuNo key.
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
                // Five position fields map the codes "1" to "5" in order, and the same order gives
                // the five "|" slots built below.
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

                // Example: picking 2 in position 1 and then 9 and 0 in position 2 gives "2|0 9",
                // since resetNum sorts each group and its split drops the trailing empty
                // positions.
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
                // Codes "1" to "7" map to the seven position fields of QXC in order.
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

                // The seven fields are joined in position order, matching No_1 to No_7 in
                // getSubmitValue.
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
                // QLC is a single padded group; its numbers keep their leading zero in numTextView
                // and lose it only in getSubmitValue.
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
                newStr = resetNum(newStr, true);
                setNumText(numTextView, newStr);

            } else if ("SXL".equals(lotteryType_)) {
                // SXL also sorts with padding, matching the "01"-style texts that addBallView
                // gives its balls.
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

            // Ball.onDraw picks its image from type, which was just changed, so a redraw is
            // requested after the state change.
            lotteryGroup.invalidate();

        }

        /**
         * Must run before any Lottery is built: it creates the paint, the bitmap array and the
         * group text fields of the current kind, which Ball.onDraw and changeBallStatus
         * dereference.
         */
        public void initResource() {
            paint_ = new TextPaint();
            paint_.setAntiAlias(true);

            Bitmap redBall;
            Bitmap grayBall;
            Bitmap blueBall;
            Bitmap orangeBall;

            // All four images are loaded and scaled to ballWidth by ballHeight for every kind;
            // each kind then keeps only the ones it needs.
            redBall = BitmapUtils.loadBitmap(getResources(), R.drawable.ball_red);
            grayBall = BitmapUtils.loadBitmap(getResources(), R.drawable.ball_gray);
            blueBall = BitmapUtils.loadBitmap(getResources(), R.drawable.ball_blue);
            orangeBall = BitmapUtils.loadBitmap(getResources(), R.drawable.ball_orange);

            redBall = DisplayUtil.scaleBitmap(redBall, ballWidth, ballHeight);
            grayBall = DisplayUtil.scaleBitmap(grayBall, ballWidth, ballHeight);
            blueBall = DisplayUtil.scaleBitmap(blueBall, ballWidth, ballHeight);
            orangeBall = DisplayUtil.scaleBitmap(orangeBall, ballWidth,
                    ballHeight);

            // Array slots follow the *_GRAY_BALL, *_RED_BALL and *_BLUE_BALL constants, which are
            // the values a Ball's type takes.
            if ("DLT".equals(lotteryType_)) {
                dltBallImg_ = new Bitmap[3];
                dltBallImg_[DLT_GRAY_BALL] = DisplayUtil.scaleBitmap(grayBall,
                        ballWidth, ballHeight);
                dltBallImg_[DLT_RED_BALL] = DisplayUtil.scaleBitmap(redBall,
                        ballWidth, ballHeight);
                dltBallImg_[DLT_BLUE_BALL] = DisplayUtil.scaleBitmap(blueBall,
                        ballWidth, ballHeight);

                // DLT and SSQ get no prompt line here; their group titles are added by
                // addChildView.
                dltRedText = new TextView(bv_);
                dltBlueText = new TextView(bv_);
            } else if ("SSQ".equals(lotteryType_)) {
                ssqBallImg_ = new Bitmap[3];
                ssqBallImg_[SSQ_GRAY_BALL] = grayBall;
                // In SSQ the selected red ball is drawn with the orange image.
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

                // The prompt line is sized from the CSS width and added now, so it sits above the
                // ball groups that mouldH adds afterwards.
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

                TextView promptView = new TextView(bv_);
                promptView.setLayoutParams(new LayoutParams(Utils
                        .getScaledValueX(width_), LayoutParams.WRAP_CONTENT));
                promptView.setPadding(leftMargin, 0, rightMargin, 0);
                promptView.setText(getContext().getString(R.string.please_select_3Wei));
                promptView.setTextColor(Color.BLACK);
                lotteryGroup.addView(promptView);
            } else if ("FC3DZ6".equals(lotteryType_)) {
                fc3dz6BallImg_ = new Bitmap[2];
                fc3dz6BallImg_[FC3DZ6_GRAY_BALL] = grayBall;
                fc3dz6BallImg_[FC3DZ6_RED_BALL] = redBall;

                fc3dz6RedText = new TextView(bv_);

                TextView promptView = new TextView(bv_);
                promptView.setLayoutParams(new LayoutParams(Utils
                        .getScaledValueX(width_), LayoutParams.WRAP_CONTENT));
                promptView.setPadding(leftMargin, 0, rightMargin, 0);
                promptView.setText(getContext().getString(R.string.please_select_z6));
                promptView.setTextColor(Color.BLACK);
                lotteryGroup.addView(promptView);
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

                TextView promptView = new TextView(bv_);
                promptView.setLayoutParams(new LayoutParams(Utils
                        .getScaledValueX(width_), LayoutParams.WRAP_CONTENT));
                promptView.setPadding(leftMargin, 0, rightMargin, 0);
                promptView.setText(getContext().getString(R.string.please_select_3Wei));
                promptView.setTextColor(Color.BLACK);
                lotteryGroup.addView(promptView);
            } else if ("PL3Z6".equals(lotteryType_)) {
                pl3z6BallImg_ = new Bitmap[2];
                pl3z6BallImg_[PL3Z6_GRAY_BALL] = grayBall;
                pl3z6BallImg_[PL3Z6_RED_BALL] = redBall;

                pl3z6RedText = new TextView(bv_);

                TextView promptView = new TextView(bv_);
                promptView.setLayoutParams(new LayoutParams(Utils
                        .getScaledValueX(width_), LayoutParams.WRAP_CONTENT));
                promptView.setPadding(leftMargin, 0, rightMargin, 0);
                promptView.setText(getContext().getString(R.string.please_select_z6));
                promptView.setTextColor(Color.BLACK);
                lotteryGroup.addView(promptView);
            } else if ("PL5".equals(lotteryType_)) {
                pl5BallImg_ = new Bitmap[2];
                pl5BallImg_[PL5_GRAY_BALL] = grayBall;
                pl5BallImg_[PL5_RED_BALL] = redBall;

                pl5WanText = new TextView(bv_);
                pl5QianText = new TextView(bv_);
                pl5BaiText = new TextView(bv_);
                pl5ShiText = new TextView(bv_);
                pl5GeText = new TextView(bv_);

                // The prompt asks for five positions; QXC below reuses the same string although it
                // has seven.
                TextView promptView = new TextView(bv_);
                promptView.setLayoutParams(new LayoutParams(Utils
                        .getScaledValueX(width_), LayoutParams.WRAP_CONTENT));
                promptView.setPadding(leftMargin, 0, rightMargin, 0);
                promptView.setText(getContext().getString(R.string.please_choose_5Wei));
                promptView.setTextColor(Color.BLACK);
                lotteryGroup.addView(promptView);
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

                TextView promptView = new TextView(bv_);
                promptView.setLayoutParams(new LayoutParams(Utils
                        .getScaledValueX(width_), LayoutParams.WRAP_CONTENT));
                promptView.setPadding(leftMargin, 0, rightMargin, 0);
                promptView.setText(getContext().getString(R.string.please_choose_5Wei));
                promptView.setTextColor(Color.BLACK);
                lotteryGroup.addView(promptView);
            } else if ("QLC".equals(lotteryType_)) {
                // QLC gets neither prompt nor extra fields; its only title comes from
                // addChildView.
                qlcBallImg_ = new Bitmap[2];
                qlcBallImg_[QLC_GRAY_BALL] = grayBall;
                qlcBallImg_[QLC_RED_BALL] = redBall;

                qlcRedText = new TextView(bv_);

            } else if ("SXL".equals(lotteryType_)) {
                sxlBallImg_ = new Bitmap[2];
                sxlBallImg_[SXL_GRAY_BALL] = grayBall;
                sxlBallImg_[SXL_RED_BALL] = redBall;

                sxlRedText = new TextView(bv_);
                // SXL gets a prompt line but no title above its balls, since addChildView adds
                // none for it.
                TextView promptView = new TextView(bv_);
                promptView.setLayoutParams(new LayoutParams(Utils
                        .getScaledValueX(width_), LayoutParams.WRAP_CONTENT));
                promptView.setPadding(leftMargin, 0, rightMargin, 0);
                promptView.setText(getContext().getString(R.string.please_choose_animal));
                promptView.setTextColor(Color.BLACK);
                lotteryGroup.addView(promptView);
            }
        }

        /**
         * new Lottery.
         * At the same time, it new ballView.
         * @return Lottery the Lottery.
         */
        public Lottery newLottery() {
            // Each call makes a new Lottery bound to this group; the caller must set ballNum_,
            // ballType_ and width_ and call initLotteryResource before addChildView, as mouldH
            // does.
            return new Lottery(this, bv_);
        }

        /**
         * Only the array of the loaded kind is non-null, so only that one is walked; the
         * isRecycled check skips a bitmap already recycled, and each slot is nulled so a second
         * call does nothing.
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

        /**
         * Ball - draws a ball and toggles its state when clicked.<br>
         * <p/>
         * type 0 = gray ball, 1 = red ball and so on<br>
         * currentBallType_ the group the ball belongs to, such as "1", "2", "3".<br>
         */
        static class Ball extends TextView {
            /**
             * group gives access to the shared paint and bitmaps, currentBallType_ is the group
             * code sent to changeBallStatus, text_ is the number drawn and stored in the group
             * text, and type indexes the bitmap array.
             */
            final LotteryGroup group;
            String currentBallType_;
            String text_;
            /**
             * Starts at 0, the gray image in every kind.
             */
            int type = 0;

            public Ball(LotteryGroup group, Context context, String text, String ballType) {
                super(context);
                this.group = group;
                text_ = text;
                currentBallType_ = ballType;
                // Sized to one ball so the drawn bitmap fills the view exactly.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(group.ballWidth, group.ballHeight);
                setLayoutParams(params);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                // The shared paint is set to bold text of one fixed size on every draw, so no
                // other use of paint_ can leave its settings behind.
                group.paint_.setFakeBoldText(true);
                group.paint_.setTextSize(Utils.getFontSize(10));

                // Every branch draws the same way with its own kind's array: bitmap at the origin,
                // text x at (width - text width) / 2, baseline y at (height + text size) / 2 - 2.
                // With a 50 px bitmap, text 14 px wide and size 20, that gives x = 18 and y = 33,
                // lifting the text 2 px above exact centring.
                if ("DLT".equals(group.lotteryType_)) {
                    canvas.drawBitmap(group.dltBallImg_[type],
                            0, 0, group.paint_);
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
                // Returning true for ACTION_DOWN claims the gesture so that ACTION_UP arrives
                // here; the toggle happens on release, and the release position is not checked.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        return true;
                    case MotionEvent.ACTION_UP:
                        group.changeBallStatus(Ball.this, currentBallType_);
                        return true;
                    default:
                        // Other actions, such as MOVE and CANCEL, go to TextView's own handling
                        // and toggle nothing.
                        return super.onTouchEvent(event);
                }
            }
        }

        /**
         * BallView - adds balls and places them in rows.<br>
         */
        static class BallView extends RelativeLayout {
            /**
             * The group whose lotteryType_, margins and ball size drive ball placement.
             */
            final LotteryGroup group;

            public BallView(LotteryGroup group, Context context) {
                super(context);
                this.group = group;
            }

            /**
             * addBall - add ball to ball view.<br>
             * @param ball the ball.
             * @param index the position.
             * @param rowCount the number of rows.
             * @param ballsPerRow the number of balls per row.
             */
            public void addBall(Ball ball, int index, int rowCount, int ballsPerRow) {
                // Balls of these kinds are numbered from 0, so index is shifted to count from 1. The row
                // is the 1-based ceiling of index / ballsPerRow. With ballsPerRow = 9, index 9 stays on
                // row 1 in column 9, and index 10 starts row 2 in column 1 with a left margin of one
                // leftMargin.
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) ball
                        .getLayoutParams();
                // SSQ, DLT, QLC and SXL are left unshifted, as their balls start at "01".
                if ("FC3DZX".equals(group.lotteryType_) || "PL5".equals(group.lotteryType_)
                        || "QXC".equals(group.lotteryType_) || "FC3DZ3".equals(group.lotteryType_)
                        || "FC3DZ6".equals(group.lotteryType_) || "PL3ZX".equals(group.lotteryType_)
                        || "PL3Z3".equals(group.lotteryType_) || "PL3Z6".equals(group.lotteryType_)) {
                    index++;
                }
                // row of the ball, 1-based; the last ball of a row belongs to that row
                int row = index / ballsPerRow + 1;
                // Only an index on an exact multiple of ballsPerRow is moved back, to row index /
                // ballsPerRow; the loop stops at rowCount, so a multiple beyond it keeps the first
                // estimate.
                for (int i = 1; i <= rowCount; i++) {
                    if ((index % ballsPerRow != 0) || ((index / ballsPerRow) != i)) {
                        continue;
                    } else {
                        row = i;
                        break;
                    }
                }
                // The column is index - (row - 1) * ballsPerRow, counted from 1; each column adds
                // one leftMargin and every column before it one ballWidth, so column 3 sits at 3 *
                // leftMargin + 2 * ballWidth.
                int leftMargin = (index - (row - 1) * ballsPerRow) * group.leftMargin
                        + (index - (row - 1) * ballsPerRow - 1) * group.ballWidth;
                // Each row below the first adds one ball height plus one gap: row 3 sits at
                // topMargin + 2 * (topMargin + ballHeight).
                int topMargin = group.topMargin + (group.topMargin + group.ballHeight) * (row - 1);
                // The computed margins pass through Utils.getScaledValueX and
                // Utils.getScaledValueY before they are stored.
                layoutParams.leftMargin = Utils.getScaledValueX(leftMargin);
                layoutParams.topMargin = Utils.getScaledValueY(topMargin);
                ball.setLayoutParams(layoutParams);
                addView(ball);
            }

        }

        /**
         * Lottery - one group of balls of a lottery, with its title and rows of
         * balls.<br>
         */
        static class Lottery extends View {
            /**
             * ballNum_ is the ball count from the "number" property, ballType_ the group code, and
             * width_ the component width used for titles; row and col are set by
             * initLotteryResource.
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
                // Ceiling division: with preNum 9, 33 balls give (33 + 8) / 9 = 4 rows, and 9
                // balls give 1.
                int to = (ballNum_ + LPLottery.preNum - 1) / LPLottery.preNum;

                for (int k = 0; k < to; k++) {
                    RelativeLayout rl = (RelativeLayout) LayoutInflater.from(
                            getContext()).inflate(R.layout.ball_row, null);
                    LinearLayout ll = (LinearLayout) rl
                            .findViewById(R.id.ball_layout);
                    // Each row is ballWidth * 9 wide and centred; the literal 9 matches preNum, so
                    // the two must change together.
                    ll.setLayoutParams(new RelativeLayout.LayoutParams(group.ballWidth * 9,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll
                            .getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    params.width = group.ballWidth * 9;
                    LinearLayout ballContainer = (LinearLayout) rl.findViewById(R.id.ballContainer);
                    // Every row scans all numbers and keeps those with (i - 1) / preNum == k; for
                    // 33 balls, row k = 3 gets 28 to 33. Padding to two digits makes "01" to "09"
                    // match the zero-padded text that resetNum writes for these kinds.
                    for (int i = 1; i <= ballNum_; i++) {

                        String text = String.valueOf(i);

                        if (text.length() == 1) {
                            text = "0" + text;
                        }

                        if (((i - 1) / LPLottery.preNum == k)) {
                            // Each Ball carries ballType_, so its taps report this group's code to
                            // changeBallStatus.
                            ballContainer.addView(new Ball(group, group.bv_, text, ballType_));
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
                // Same row count as addBallView; here numbers run from 0 to ballNum_ - 1 without
                // padding, matching the unpadded resetNum used by the digit kinds.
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
                    LinearLayout ballContainer = (LinearLayout) rl.findViewById(R.id.ballContainer);
                    for (int i = 0; i < ballNum_; i++) {

                        String text = String.valueOf(i);
                        // Ball i goes to row i / preNum, so with 10 balls row 0 gets 0 to 8 and
                        // row 1 gets 9.
                        if (i / LPLottery.preNum == k) {
                            ballContainer.addView(new Ball(group, group.bv_, text, ballType_));
                        }
                    }
                    bv.addView(rl);
                }
            }

            /**
             * addChildView.<br>
             */
            public void addChildView() {
                // Builds one group block per call and appends it below the prompt and any earlier
                // groups. DLT, SSQ and QLC stack a title over rows numbered from "01"; FC3DZX,
                // PL3ZX, PL5 and QXC put a position label left of rows numbered from "0"; the Z3,
                // Z6 and SXL kinds add rows with no title.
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
                    // A group code other than "1" or "2" leaves the title empty.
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
                        // Titles are coloured with fully opaque ARGB values, one for each color
                        // group.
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
                    // Horizontal, so the position label sits left of the ball rows, which go into
                    // a nested vertical layout.
                    lv.setOrientation(LinearLayout.HORIZONTAL);

                    TextView tv = new TextView(group.bv_);
                    tv.setTextSize(12);
                    // The label is TEXT_WIDTH by TEXT_HEIGHT, with the same top offset that spaces
                    // the ball rows.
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
                    // Digits start at 0 in this kind, so its rows come from addBallViewOther.
                    addBallViewOther(ll);

                    lv.addView(ll);

                    group.lotteryGroup.addView(lv);
                } else if ("FC3DZ3".equals(group.lotteryType_)) {
                    LinearLayout lv = new LinearLayout(group.bv_);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lv.setLayoutParams(params);
                    lv.setOrientation(LinearLayout.VERTICAL);

                    // Z3 gets rows with no label; its prompt line was already added by
                    // initResource.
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
                    // PL3ZX uses the same hundreds, tens and units labels as FC3DZX.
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
                    // Codes "1" to "5" label ten-thousands down to units, the same order
                    // changeBallStatus uses for its five fields.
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
                    // R.array.qi must hold at least seven entries, as the codes "1" to "7" read
                    // indexes 0 to 6.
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
                    // QLC has one fixed title, so ballType_ is not read for it.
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

                    // SXL balls use the padded "01" numbering, matching the padded resetNum that
                    // changeBallStatus applies for this kind.
                    addBallView(lv);

                    group.lotteryGroup.addView(lv);
                }
            }

            /**
             * initLotteryResource.<br>
             */
            public void initLotteryResource() {
                // col is fixed at 9; row is the ceiling of ballNum_ / preNum, so 35 balls give 3
                // remainder 8 and thus 4 rows, while 27 give exactly 3.
                col = 9;

                if (ballNum_ % LPLottery.preNum == 0) {
                    row = ballNum_ / LPLottery.preNum;
                } else {
                    row = ballNum_ / LPLottery.preNum + 1;
                }

            }
        }
    }
}

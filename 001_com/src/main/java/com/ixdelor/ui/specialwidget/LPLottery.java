package com.ixdelor.ui.specialwidget;

import android.app.Activity;

import com.zalnolia.tools.ui.Component;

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
        // Reads the summary text that changeBallStatus keeps in numTextView: groups are joined by
        // "|" and the numbers in a group by one space. Nothing selected, or an unknown kind, gives
        // "".
        String value = "";
        LotteryGroup lotteryGroup = (LotteryGroup) realView_;
        String src = lotteryGroup.numTextView.getText().toString();
        String temp = lotteryGroup.lotteryType_;
        StringBuffer strBuffer = new StringBuffer();
        // The hint is not part of the text, so with no ball selected src is empty and no key is
        // built.
        if (src.length() > 0) {
            if ("SSQ".equals(temp)) {
                // resetNum drops empty groups before src is written, so the position of a group in
                // src picks "Red_" or "Blue_".
                String[] group = src.split("\\|");
                for (int i = 0; i < group.length; i++) {
                    String iS;
                    if (i == 0) {
                        iS = "Red_";
                    } else if (i == 1) {
                        iS = "Blue_";
                    } else {
                        iS = "";
                    }
                    if (group[i].length() > 0) {
                        String[] strArray = group[i].split(" ");
                        for (int j = 0; j < strArray.length; j++) {
                            // One leading zero is cut from the number. For example "07" gives
                            // "Red_7=7&" and "12" gives "Red_12=12&".
                            if ("0".equals(strArray[j].substring(0, 1))) {
                                strBuffer.append(iS
                                        + strArray[j].substring(1,
                                        strArray[j].length()) + "="
                                        + strArray[j].substring(1, strArray[j].length()) + "&");
                            } else {
                                strBuffer.append(iS + strArray[j] + "=" + strArray[j] + "&");
                            }
                        }
                    }
                }
            } else if ("FC3DZX".equals(temp)) {
                String[] group = src.split("\\|");
                for (int i = 0; i < group.length; i++) {
                    String iS;
                    if (i == 0) {
                        iS = "Zx_0_";
                    } else if (i == 1) {
                        iS = "Zx_1_";
                    } else if (i == 2) {
                        iS = "Zx_2_";
                    } else {
                        iS = "";
                    }
                    if (group[i].length() > 0) {
                        String[] strArray = group[i].split(" ");
                        for (int j = 0; j < strArray.length; j++) {
                            // Digits here carry no leading zero. For example "1 5|3|9" gives
                            // "Zx_0_1=1&Zx_0_5=5&Zx_1_3=3&Zx_2_9=9&".
                            strBuffer.append(iS + strArray[j] + "=" + strArray[j] + "&");
                        }
                    }
                }

            } else if ("FC3DZ3".equals(temp) || "FC3DZ6".equals(temp)) {
                // These kinds have a single group, so src has no "|" and is split on spaces only.
                String[] strArray = src.split(" ");
                for (int i = 0; i < strArray.length; i++) {
                    strBuffer.append("Zu_" + strArray[i] + "=" + strArray[i] + "&");
                }
            } else if ("QLC".equals(temp)) {
                String[] strArray = src.split(" ");
                for (int i = 0; i < strArray.length; i++) {
                    if ("0".equals(strArray[i].substring(0, 1))) {
                        strBuffer.append("Seven_" + strArray[i].substring(1, strArray[i].length())
                                + "=" + strArray[i].substring(1, strArray[i].length()) + "&");
                    } else {
                        strBuffer.append("Seven_" + strArray[i] + "=" + strArray[i] + "&");
                    }
                }
            } else if ("QXC".equals(temp)) {
                // Each group becomes one key whose value is its numbers run together. For example
                // "1 4|7" gives "No_1=14&No_2=7&".
                String[] group = src.split("\\|");
                for (int i = 0; i < group.length; i++) {
                    String ii;
                    if (i == 0) {
                        ii = "No_1=";
                    } else if (i == 1) {
                        ii = "No_2=";
                    } else if (i == 2) {
                        ii = "No_3=";
                    } else if (i == 3) {
                        ii = "No_4=";
                    } else if (i == 4) {
                        ii = "No_5=";
                    } else if (i == 5) {
                        ii = "No_6=";
                    } else if (i == 6) {
                        ii = "No_7=";
                    } else {
                        ii = "";
                    }
                    if (group[i].length() > 0) {
                        String[] strArray = group[i].split(" ");
                        strBuffer.append(ii);
                        for (int j = 0; j < strArray.length; j++) {
                            strBuffer.append(strArray[j]);
                        }
                        strBuffer.append("&");
                    }
                }
            } else if ("PL5".equals(temp) || "PL3ZX".equals(temp)) {
                // Unlike QXC, the keys here start at No_0.
                String[] group = src.split("\\|");
                for (int i = 0; i < group.length; i++) {
                    String ii;
                    if (i == 0) {
                        ii = "No_0=";
                    } else if (i == 1) {
                        ii = "No_1=";
                    } else if (i == 2) {
                        ii = "No_2=";
                    } else if (i == 3) {
                        ii = "No_3=";
                    } else if (i == 4) {
                        ii = "No_4=";
                    } else {
                        ii = "";
                    }
                    if (group[i].length() > 0) {
                        String[] strArray = group[i].split(" ");
                        strBuffer.append(ii);
                        for (int j = 0; j < strArray.length; j++) {
                            strBuffer.append(strArray[j]);
                        }
                        strBuffer.append("&");
                    }
                }
            } else if ("PL3Z3".equals(temp) || "PL3Z6".equals(temp)) {
                String[] strArray = src.split(" ");
                // All selected numbers go into one value. For example "2 5 8" gives "zuNo=258&".
                strBuffer.append("zuNo=");
                for (int i = 0; i < strArray.length; i++) {
                    strBuffer.append(strArray[i]);
                }
                strBuffer.append("&");
            } else if ("DLT".equals(temp)) {
                String[] group = src.split("\\|");
                for (int i = 0; i < group.length; i++) {
                    String ii;
                    if (i == 0) {
                        ii = "frontNo=";
                    } else if (i == 1) {
                        ii = "backNo=";
                    } else {
                        ii = "";
                    }
                    if (group[i].length() > 0) {
                        String[] strArray = group[i].split(" ");
                        strBuffer.append(ii);
                        for (int j = 0; j < strArray.length; j++) {
                            strBuffer.append(strArray[j]);
                        }
                        strBuffer.append("&");
                    }
                }
            } else if ("SXL".equals(temp)) {
                String[] strArray = src.split(" ");
                strBuffer.append("animalNo=");
                for (int i = 0; i < strArray.length; i++) {
                    strBuffer.append(strArray[i]);
                }
                strBuffer.append("&");
            }
        }
        // Every branch ends each key with "&". The last one is cut so the result reads "a=b&c=d".
        int len = strBuffer.length();
        if (len > 0) {
            if (strBuffer.lastIndexOf("&") == (len - 1)) {
                strBuffer.delete(len - 1, len);
            }
            value = strBuffer.toString();
        }
        return value;
    }

    @Override
    public void initRealView(Activity context, String name) {
        // LotteryGroup reads the "kind" property and the css width in its constructor, so both
        // must be set on the component before this runs.
        realView_ = new LotteryGroup(LPLottery.this, context);
    }

    @Override
    public void mouldH() throws JSONException {
        // initResource must run before the ball groups are built. It creates the paint, the
        // bitmaps and the group texts the balls use, and it adds the kind's tip text first so that
        // text sits above the groups.
        super.mouldH();
        ((LotteryGroup) realView_).initResource();

        // Properties
        String kindOfBall;
        Object property = getPropertyByName("ball");
        // "ball" is a JSON array string whose elements carry "type" and "number". A missing key
        // throws JSONException, and a non-numeric "number" throws NumberFormatException.
        kindOfBall = (String) property;

        JSONArray jArray = new JSONArray(kindOfBall);
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jo = new JSONObject(jArray.getString(i));
            String type = jo.getString("type");
            String num = jo.getString("number");
            // Groups are appended in array order, which is the order they appear on screen.
            Lottery lottery = ((LotteryGroup) realView_).newLottery();
            lottery.ballNum_ = Integer.valueOf(num);
            lottery.ballType_ = type;
            lottery.width_ = width_;
            lottery.initLotteryResource();
            lottery.addChildView();
        }
    }

    @Override
    public void releaseResource(Component nextComponent_) {
        // Bitmaps are recycled only when the view was created. The balls must not be drawn
        // afterwards.
        super.releaseResource(nextComponent_);
        if (realView_ != null)
            ((LotteryGroup) realView_).releaseResource();
    }

}

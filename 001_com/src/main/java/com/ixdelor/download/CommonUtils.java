package com.ixdelor.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdelor.R;
import com.zalnolia.tools.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Some methods used to format some data.
 * 
 */
public final class CommonUtils {
    private static int imageWidth = 0, imageHeight = 0;
    public static int itemWidth = 50, itemHeight = 33;
    public static int bottomBarHeight = 45;

    private final static int[] li_SecPosValue = new int[27];

    // Start the code of Chinese to Pinyin.
    private static int gbKeyMin = 45217;
    private static int gbKeyMax = 63486;

    private final static char[] lc_FirstLetter = new char[] { 'a', 'b', 'c',
            'd', 'e', 'f', 'g', 'h', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
            'q', 'r', 's', 't', 't', 't', 'w', 'x', 'y', 'z' };

    private final static char[] lc_FirstLetterValue = new char[] { '啊', '芭',
            '擦', '搭', '蛾', '发', '噶', '哈', '哈', '击', '喀', '垃', '妈', '拿', '哦', '啪',
            '期', '然', '撒', '塌', '塌', '塌', '挖', '昔', '压', '匝' };

    private static char toPinyinInitial(final char ao_FirLetter) {
        char lc_FirLetter = ao_FirLetter;
        if (lc_FirLetter >= 'a' && lc_FirLetter <= 'z') {
            lc_FirLetter += 'A' - 'a';
        } else if (lc_FirLetter < 'A' || lc_FirLetter > 'Z') {
            int li_SecPos = 0;
            int li_FirPos = gbCodeOf(lc_FirLetter);
            if (li_FirPos >= gbKeyMin && li_FirPos <= gbKeyMax) {
                for (int i = 0; i < 26; i++) {
                    if (li_FirPos >= li_SecPosValue[i]
                            && li_FirPos < li_SecPosValue[i + 1]) {
                        li_SecPos = i;
                        break;
                    }
                }
                if (li_FirPos == gbKeyMax) {
                    li_SecPos = 25;
                }
                lc_FirLetter = lc_FirstLetter[li_SecPos];
            }
        }
        return lc_FirLetter;
    }

    /**
     * return the height of image.
     * 
     * @return
     */
    public static int getImageHeight() {
        return imageHeight;
    }

    /**
     * Return the Bitmap scaled.
     * 
     * @param src
     * @param des_width
     * @param des_height
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap src, int des_width, int des_height) {
        return Bitmap.createScaledBitmap(src, des_width, des_height, true);
    }

    /**
     * Convert the city name to PinYin String.
     * 
     * @param cityName
     * @return pinyin
     */
    public static String cityToCode(String cityName) {
        String[] names = new String[] { "重庆市", "重庆", "石家庄市", "石家庄", "长沙市", "长沙", "长治市", "长治", "长春市", "长春", "乐山市", "乐山", "乐清市", "乐清","西藏" };
        String[] codes = new String[] { "CQS", "CQ", "SJZS", "SJZ", "CSS", "CS", "CZS", "CZ", "CCS", "CC", "LSS", "LS", "LQS", "LQ","XZ"};
        int len = names.length;
        for(int i = 0; i < len; i++){
            if(cityName.equals(names[i])){
                return codes[i];
            }
        }
        
        String lc_OnePinYin = "";
        int length = cityName.length();
        for (int i = 0; i < length; i++) {
            try {
                lc_OnePinYin += toPinyinInitial(cityName.charAt(i));
            } catch (Exception ex) {
                return "";
            }
        }
        return lc_OnePinYin;
    }

    /**
     * Load the image and keep its size.
     * 
     * @param context
     */
    public static void loadImageSize(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.service_head_image);
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
    }

    /**
     * Set the layout parameters of item view.
     * 
     * @param itemView
     */
    public static void setItemSize(View itemView) {
        if (itemView != null) {
            View parent = (View) itemView.getParent();
            if (parent != null && parent instanceof RelativeLayout) {// relative
                                                                     // layout
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView
                        .getLayoutParams();
                params.width = Utils.getScaledValueX(itemWidth);
                params.height = Utils.getScaledValueY(itemHeight);
                itemView.setLayoutParams(params);
            } else {// linear layout
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView
                        .getLayoutParams();
                params.width = Utils.getScaledValueX(itemWidth);
                params.height = Utils.getScaledValueY(itemHeight);
                itemView.setLayoutParams(params);
            }

        }
    }

    /**
     * Set bottom bar's width and height.
     * 
     * @param layout
     */
    public static void setFullWidthLayout(LinearLayout layout) {
        if (layout != null) {
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, Utils
                            .getScaledValueY(bottomBarHeight)));
        }
    }

    /**
     * Set bottom bar's width and height.
     * 
     * @param layout
     */
    public static void setFullWidthLayout(RelativeLayout layout) {
        if (layout != null) {
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, Utils
                            .getScaledValueY(bottomBarHeight)));
        }
    }

    /**
     * Return the width of image.
     * 
     * @return imageWidth
     */
    public static int getImageWidth() {
        return imageWidth;
    }

    private static int gbCodeOf(char ac_Char) {
        int value = 0;
        String lc_ChString = new String();
        lc_ChString = lc_ChString + ac_Char;
        try {
            byte[] ls_GbCode = lc_ChString.getBytes("GB2312");
            if (ls_GbCode.length >= 2) {
                value = ((ls_GbCode[0] << 8) & 0xff00)
                        + (ls_GbCode[1] & 0xff);
            }
        } catch (Exception e) {
            // charset not available: the code stays 0
        }
        return value;
    }

    /**
     * Get the text of Weekday.
     * 
     * @param dateString
     * @return String
     */
    public static String getWeekdayName(String dateString) {
        String[] weekdayNames = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五","星期六" };
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            Date date = sdf.parse(dateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return weekdayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 找出混淆字符串
     * 
     * @param beforeStr
     * @return afterStr
     */
    public static String applyConfusion(String beforeStr) {
        if(beforeStr==null||"".equals(beforeStr)){
            return beforeStr;
        }
        StringBuffer afterStr = new StringBuffer();
        for(int i=0;i<beforeStr.length();i++){
            afterStr.append(Utils.confuseAfterBefore.get(beforeStr.substring(i, i+1)));
        }
        return afterStr.toString();
    }
    
    static{
        for (int i = 0; i < 26; i++) {
            li_SecPosValue[i] = gbCodeOf(lc_FirstLetterValue[i]);
        }
        li_SecPosValue[26] = gbKeyMax;
    }
}

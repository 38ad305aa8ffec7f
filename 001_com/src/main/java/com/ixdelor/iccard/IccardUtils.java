/*
 * Static helpers for the IC card screens: looking up an error text by code, decoding hex text as
 * UTF-8, and formatting a cent count as an amount.
 */
package com.ixdelor.iccard;

import android.app.Activity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixdelor.R;

public final class IccardUtils {

    /**
     * The error_message_548 resource is parsed as a JSON object that maps codes to messages. An
     * unknown code, or a parse failure that leaves json null, falls back to error_message_unknown.
     */
    public static String getErrorMessage(Activity activity,String errorCode){
        JSONObject json = null;
        try {
            json = new JSONObject(activity.getString(R.string.error_message_548));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String infomation = null;
        try {
            infomation = json.getString(errorCode);
        } catch (Exception e) {
            infomation = activity.getString(R.string.error_message_unknown);
        }
        return infomation;
    }
    
    /**
     * Reads uppercase hex digit pairs into bytes, so "414A" gives bytes 0x41 and 0x4A, and an odd
     * last digit is dropped. The decoded text is trimmed.
     */
    public static String hexToUtf8(String hexText)
            throws UnsupportedEncodingException {
        char[] hexChars = hexText.toCharArray();
        byte[] bytes = new byte[hexText.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (("0123456789ABCDEF".indexOf(hexChars[(i * 2)]) << 4)
                    + "0123456789ABCDEF"
                            .indexOf(hexChars[(i * 2 + 1)]));
        }
        String result = new String(bytes, "utf-8");
        return result.trim();
    }
    
    /**
     * Parses an integer cent count and divides it by 100, so "95000" gives "950.00". String.format
     * uses the default locale for the separator, and non-integer input throws
     * NumberFormatException.
     */
    public static String formatAmount(String string) {     
        int balance = Integer.parseInt(string);        
        float b = (float)balance/100;    
        return String.format("%.2f", b);
    }

}

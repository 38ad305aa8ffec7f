// Stand-in for the UnionPay payment plug-in's entry (com.unionpay.UPPayAssistEx of its JAR): starts its pay screen for a result.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Only the member the app calls. The plug-in's pay screen answers through the caller's
 * onActivityResult, with the extra {@code pay_result} ("success", "fail" or "cancel").
 */
public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;

    static final int REQUEST_CODE = 10;

    /** Starts payActivity for the order orderInfo (the transaction number); mode "00" is the live system. */
    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
            String orderInfo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return PLUGIN_VALID;
    }
}

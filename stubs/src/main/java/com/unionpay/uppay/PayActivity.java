// Stand-in for the UnionPay payment plug-in's pay screen (com.unionpay.uppay.PayActivity): there is no payment network here.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Answers at once and closes: the order stays unpaid ({@code pay_result} "fail"), unless a test has
 * called {@link #setAnswer}.
 */
public class PayActivity extends Activity {

    private static String answer = "fail";

    /** For a test: the pay_result of the next payments ("success", "fail" or "cancel"). */
    public static void setAnswer(String payResult) {
        answer = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", answer));
        finish();
    }
}

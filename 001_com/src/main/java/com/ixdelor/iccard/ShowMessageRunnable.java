/*
 * Builds the cash-load result on the UI thread. It inflates a message item and, on success, shows
 * the message as the title and hides the second line. On failure the message must be JSON with an
 * "error" field, split on '|': the first part follows iccard_recharge_error2, and the second, if
 * present, comes before the retry text. The scroll view's content is then replaced by
 * resultLayout.
 */
package com.ixdelor.iccard;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixdelor.R;

final class ShowMessageRunnable implements Runnable {
    
    final ICCard_Cash_Load_Activity activity;
    private final boolean success;
    private final String message;

    ShowMessageRunnable(ICCard_Cash_Load_Activity cashLoadActivity, boolean isSuccess, String text) {

        activity = cashLoadActivity;
        success = isSuccess;
        message = text;
    }

    @Override
    public final void run() {
        // A new item is inflated on each run and stored in balanceItemView, replacing the earlier
        // reference.
        activity.balanceItemView = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.payic_dothing_sh3, null);
        TextView textTitle = (TextView)activity.balanceItemView.findViewById(R.id.balance_num);
        TextView textMsg = (TextView)activity.balanceItemView.findViewById(R.id.serial_num);
        
        if(success){
            textTitle.setText(message);
            textMsg.setVisibility(View.GONE);
            activity.errorContainer.addView(activity.balanceItemView);
        }else{
            String error = null ;
            try {
                error = new JSONObject(message).getString("error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // If the message is not JSON or has no "error" field, no item is added, but the result
            // view and its title are still shown.
            if(error!=null){
                String []strings = error.split("\\|");
                textTitle.setText(activity.getString(R.string.iccard_recharge_error2) + strings[0]);
                textMsg.setText((strings.length > 1 ? strings[1] : "") + activity.getString(R.string.iccard_recharge_retry));
                activity.errorContainer.addView(activity.balanceItemView);
            }
        }
        
        activity.scrollView.removeAllViews();
            
         activity.resultTitle.setText(activity.getString(R.string.iccard_recharge_tip1));
         activity.scrollView.addView(activity.resultLayout);
    
    }
}

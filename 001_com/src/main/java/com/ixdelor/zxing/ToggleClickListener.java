/*
 * Tapping the status text switches between two scan-mode messages and sets
 * viewfinderView.modeSwitched to match.
 */
package com.ixdelor.zxing;

import android.view.View;

import com.ixdelor.R;

final class ToggleClickListener implements View.OnClickListener{
	
	private final CaptureActivity activity;
	
	ToggleClickListener(CaptureActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v){
		// Only the msg_scan_bar_1 text switches the mode on. Any other text, including
		// msg_scan_bar_3, resets to msg_scan_bar_1 with the mode off.
		if(activity.statusView.getText().equals(activity.getString(R.string.msg_scan_bar_1))){
			activity.statusView.setText(activity.getString(R.string.msg_scan_bar_3));
			activity.viewfinderView.modeSwitched = true;
		}else{
			activity.statusView.setText(activity.getString(R.string.msg_scan_bar_1));
			activity.viewfinderView.modeSwitched = false;
		}
	}

}

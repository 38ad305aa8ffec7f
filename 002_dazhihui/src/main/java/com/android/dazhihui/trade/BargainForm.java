/*
 * Shows a trade query form whose start and end date fields are prefilled from the session's
 * default dates and then locked, with a submit button that hands off to a click listener holding
 * this screen. Its response, error and menu callbacks do nothing. The listener can call
 * showDateError to report a bad date entry as a centred toast.
 */
package com.android.dazhihui.trade;

import android.view.Gravity;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeSession;

public class BargainForm extends WindowsManager {
	EditText startDateEdit;
	EditText endDateEdit;
	private Button submitButton;

	@Override
	public void onCreate() {

		screenId = 3068;
		setContentView(R.layout.bargainform_layout);
		startDateEdit = (EditText) findViewById(R.id.bf_tx1);
		endDateEdit = (EditText) findViewById(R.id.bf_tx2);
		startDateEdit.setText(TradeSession.getDefaultStartDate());
		endDateEdit.setText(TradeSession.getDefaultEndDate());
		// Disabling after setText means the session defaults are the only dates this form can
		// hold.
		startDateEdit.setEnabled(false);
		endDateEdit.setEnabled(false);
		submitButton = (Button) findViewById(R.id.bf_btn);
		submitButton.setOnClickListener(new BargainFormQueryClickListener(this));

	}

	@Override
	public void onScreenResume() {
	}

	@Override
	public void onScreenPause() {
	}

	@Override
	public void createOptionsMenu(Menu menu) {
	}

	@Override
	public void onException(Exception e) {
	}

	@Override
	public void onResponse(NetworkResponse response) {
	}

	@Override
	public void onOptionsItemSelected(int id) {
	}

	/**
	 * A value of 0 gives the "both dates required" message, and any other value gives the "dates
	 * incomplete" one.
	 */
	public void showDateError(int i) {
		if (i == 0) {
			Toast toast = Toast.makeText(this, "　　起始日期和结束日期都必须填写。",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Toast toast = Toast.makeText(this, "　　起始日期、结束日期未填写完整。",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

}

package com.android.dazhihui.view;

import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;

/**
 * 告诉好友: sends the invitation by SMS to the number the user types.
 */
public class ToldFriendScreen extends WindowsManager {
	EditText phoneEdit;

	@Override
	public void initScreen() {
		setContentView(R.layout.toldfriend_layout);
		phoneEdit = (EditText) findViewById(R.id.toldfriend_et);
		Button sendButton = (Button) findViewById(R.id.toldfriend_send);
		Button closeButton = (Button) findViewById(R.id.toldfriend_close);
		sendButton.setOnClickListener(new ToldFriendSendListener(this));
		closeButton.setOnClickListener(new ToldFriendCloseListener(this));
	}

	/** Sends the invitation to the number in phoneEdit, then closes the screen. */
	void sendInvite() {
		SmsManager.getDefault().sendTextMessage(phoneEdit.getText().toString(), null,
				getString(R.string.toldfriend_sms), null, null);
		Toast.makeText(this, getString(R.string.toldfriend_sent), Toast.LENGTH_SHORT).show();
		finish();
	}
}

package com.android.dazhihui.dzh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.net.NetConfig;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.NetSelectScreen;

/**
 * The app's entry. Before a connection type was ever chosen it opens the network setup (which
 * comes back here), afterwards the start screen, with the extras it was started with (a warning
 * notification names the stock or message to open).
 */
public class dzh extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RmsAdapter rms = new RmsAdapter(this);
		int gprsChoice = rms.getInt("GPRS_CHOICE");
		rms.close();
		Intent intent = new Intent();
		if (gprsChoice == 0) {
			// type 0: the setup starts this screen again when the choice is confirmed
			intent.setClass(this, NetSelectScreen.class);
			intent.putExtra("type", 0);
			intent.putExtra("gprs", NetConfig.connectionType);
		} else {
			NetConfig.connectionType = gprsChoice;
			intent.setClass(this, InitScreen.class);
			if (getIntent().getExtras() != null)
				intent.putExtras(getIntent().getExtras());
		}
		startActivity(intent);
		finish();
	}
}

/*
 * Screen that shows an IC card balance. It builds its views and buttons in onCreate, and its
 * inherited card flow fills contentLayout and the labels. setLabels resets the balance, account
 * and date labels to their fixed strings. The back button and the Back key both finish the screen.
 * The home button finishes AppConfig2.currentActivity, selects home page 2, then finishes this
 * screen.
 */
package com.ixdelor.iccard;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.download.CommonUtils;
import com.ixdelor.ui.views.BCMHomeView;
import com.ixdelor.ui.views.LPBottomBar;

public class ICCard_Balance_Query_Activity extends BaseActivity implements
		View.OnClickListener {
	Button backButton;

	TextView balanceLabel;

	Button homeButton;

	LinearLayout contentLayout;

	TextView accountLabel;

	private RelativeLayout rootLayout;

	private LPBottomBar bottomBar;

	TextView timeLabel;
	TextView dateLabel;

	public void finish()
	{
		super.finish();
	}

	final void setLabels()
	{
		this.balanceLabel.setText(getString(R.string.cdlrbbymdfgpkcwj));
		this.accountLabel.setText(getString(R.string.vmekvfcjhggulpnw));
		this.dateLabel.setText(getString(R.string.gddwlwtsmnsuhfls));
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lqakibgzdjbngehb:
			finish();
			break;
		case R.id.ydeumalzqhtakogf: {
			AppConfig2.currentActivity.finish();
			BCMHomeView.selectPage(2);
			finish();
			break;
		}
		default:
			break;
		}
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.twsbyiqdbpnrriqe);
		this.bottomBar = (LPBottomBar) findViewById(R.id.scifexpofngzhzlp);
		this.rootLayout = (RelativeLayout) findViewById(R.id.ddzpieezkejycsen);
		this.balanceLabel = (TextView) findViewById(R.id.rjuegpnynjoofppo);
		this.accountLabel = (TextView) findViewById(R.id.gpvixijdezjyftrc);
		this.dateLabel = (TextView) findViewById(R.id.vaoowveqjkdicdun);
		this.timeLabel = (TextView) findViewById(R.id.kbufhvcjbjeksvzq);
		this.contentLayout = (LinearLayout) findViewById(R.id.yooeegufncfftogt);
		this.backButton = (Button) findViewById(R.id.lqakibgzdjbngehb);
		this.homeButton = (Button) findViewById(R.id.ydeumalzqhtakogf);
		LPBottomBar bar = (LPBottomBar) findViewById(R.id.scifexpofngzhzlp);
		// Index 2 matches the page that the home button selects.
		bar.setSelectedIndex(2);
		CommonUtils.setFullWidthLayout(rootLayout);
		CommonUtils.setItemSize(backButton);
		CommonUtils.setItemSize(homeButton);
		this.backButton.setOnClickListener(this);
		this.homeButton.setOnClickListener(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Every other key returns false without calling super.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
}

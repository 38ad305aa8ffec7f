/*
 * Screen for an IC card's transaction log, with a bottom bar whose left button closes it. The home
 * button also finishes AppConfig2.currentActivity and selects page 2 of BCMHomeView.
 * LogQueryLayoutRunnable and LogQueryUpdater later look up views on this screen, clear the receipt
 * container and hide listLayout.
 */
package com.ixdelor.iccard;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.download.CommonUtils;
import com.ixdelor.ui.views.BCMHomeView;
import com.ixdelor.ui.views.LPBottomBar;

public class ICCard_Deal_Logquery_Activity extends BaseActivity implements View.OnClickListener {

Button backButton ;
Button homeButton;
LinearLayout listLayout;
private LPBottomBar bottomBar;
private RelativeLayout rootLayout;


@Override
public void finish(){
	super.finish();
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.bottom_button_left:
		finish();
		break;

	case R.id.bottom_button_home:
		AppConfig2.currentActivity.finish();
		BCMHomeView.selectPage(2);
		finish();
		break;
	}
}

@Override
public void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);
	setContentView(R.layout.payic_deal);
	
	bottomBar = (LPBottomBar) findViewById(R.id.bottom_bar);
	rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
	// listLayout is hidden by LogQueryUpdater once the log has been read.
	listLayout = (LinearLayout) findViewById(R.id.iccard_deal_logquery_activity_list_layout);
	backButton = (Button) findViewById(R.id.bottom_button_left);
	homeButton = (Button) findViewById(R.id.bottom_button_home);
	((LPBottomBar) findViewById(R.id.bottom_bar)).setSelectedIndex(2);

	
	CommonUtils.setFullWidthLayout(rootLayout);
	CommonUtils.setItemSize(backButton);
	CommonUtils.setItemSize(homeButton);

	backButton.setOnClickListener(this);
	homeButton.setOnClickListener(this);	

}



@Override
public boolean onKeyDown(int keyCode, KeyEvent e) {
	
	// Back on key-down finishes the screen and consumes the event; every other key returns false
	// without calling super.
	if (e.getAction() == KeyEvent.ACTION_DOWN) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
	}
	return false;
}

}

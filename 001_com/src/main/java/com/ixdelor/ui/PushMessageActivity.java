/*
 * Screen listing stored push messages. onCreate builds the list, its adapter and the buttons.
 * onResume cancels the bank notification and replays the launch intent through onNewIntent. That
 * either sends the user to the splash screen, while app state has not been built, or hands all
 * stored messages to messageHandler for display. Back, from the key or the button, returns to the
 * main home by finishing the other screens, or starts the splash screen when no home screen
 * exists. The activity also registers itself as AppConfig2.currentActivity.
 */
package com.ixdelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixdelor.IxdelorApplication;
import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.download.PushDatabaseHelper;
import com.ixdelor.download.PushSettings;
import com.ixdelor.model.AddressInfo;
import com.ixdelor.ui.views.LPBottomBar;
import com.zalnolia.tools.ui.BaseView;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.NotificationUtils;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PushMessageActivity extends BaseViewCopy implements
	View.OnClickListener {
    
	PushDatabaseHelper pushFactory;
	ListView listView;

	private LPBottomBar bottomBar;
	
	PushSettings preferenceStore;

	String text = "";

	private long lastClickTime = 0;

	Bundle savedState = null;

    List<AddressInfo> messages = new ArrayList<AddressInfo>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
		
		pushFactory = new PushDatabaseHelper(this);
		
		preferenceStore = PushSettings.getInstance(this);

		setContentView(R.layout.push_message_layout_l);
		
		bottomBar = (LPBottomBar)findViewById(R.id.bottom_bar);
        bottomBar.setSelectedIndex(1);

		listView = (ListView) findViewById(R.id.listview);

		// adapter is created as a field initializer, so it already exists when onCreate attaches
		// it here.
		listView.setAdapter(adapter);  //render list

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_clear).setOnClickListener(this);

		AppConfig2.currentActivity = this;
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		
		// Scans BaseView.activityList for a BOCMainHome; the key event is passed to super
		// whichever branch runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean isFoundBocMainActivity = false;
			Iterator<Activity> li = BaseView.activityList.iterator();
			while( li.hasNext() ){
				Activity ac = li.next();
				if(ac != null && ac instanceof  BOCMainHome){
					isFoundBocMainActivity = true;
					break;
				}
			}
			
			if(isFoundBocMainActivity == false){
				 Intent intent = new Intent();
				 // With no home screen in the list, the app restarts from the splash screen so
				 // startup runs again.
				 intent.setClass(PushMessageActivity.this, SplashScreenActivity.class );
				 Utils.printOutToConsole("由于没有bocmainHome，所以进splash");
				 startActivity(intent);
			}else{
				finishAllExceptHome(this);
			}
			
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// isBuildChannel is false after resetSession. The splash is started with the moodimg
		// extra, which makes SplashScreenActivity run its full setup even when brought to front;
		// its goToHome also reads that extra for the pending push.
		if (!LPToastUtil.isBuildChannel) {
			Utils.printOutToConsole("先进push，然后从push进splash页面");
			startActivity(new Intent(this, SplashScreenActivity.class).putExtra("moodimg", R.drawable.push_message_activity_00d5)
					.putExtra("hasGet", 0));
		} else {
			// Message 0 carries the stored messages to messageHandler for display.
			Message message = new Message();
			message.what = 0;
			// queryAll runs on the calling thread, and only the display step goes through the
			// handler.
			message.obj = pushFactory.queryAll();
			messageHandler.sendMessage(message);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

	}

    @Override
    public void onClick(View v) {

	switch (v.getId()) {
	case R.id.btn_back: //go back

		finishAllExceptHome(this);
		break;
	case R.id.btn_clear:
	    Message message = new Message();
	    message.what = 1;
	    
	    // Clearing is requested from messageHandler as message 1.
	    messageHandler.sendEmptyMessage(1);
		break;
	default:
		break;
	}
    }

	@Override
	public void onResume() {
	    
	    NotificationUtils noti = NotificationUtils.getInstance(this);
	    // The notification is removed once the message list is on screen.
	    noti.mNM.cancel(NotificationUtils.BANK_NOTIFICATIONS);

	    Utils.printOutToConsole("resume");
		
		// The system does not call onNewIntent on the first launch, so this call is what loads the
		// list on each resume. super.onResume runs afterwards, so its theme and secure-flag checks
		// follow the reload.
		this.onNewIntent(getIntent());
		
		AppConfig2.currentActivity = this;

		super.onResume();
	}

	Handler messageHandler = new PushMessageHandler(this);

	BaseAdapter adapter = new PushMessageAdapter2(this);
	
	
	/**
	 * Finishes every non-null, not-yet-finishing activity in the shared list except BOCMainHome
	 * instances, the given one included, then removes the given activity from the application's
	 * list.
	 */
	private static void finishAllExceptHome(Activity activity)
	{ 
		if (activityList != null) 
		{ 
			for (int i = 0; i < activityList.size(); i++) 
			{ 
				Activity a = activityList.get(i); 
				if (!(a instanceof BOCMainHome) && a != null &&
				    !a.isFinishing()) 
					a.finish();
			} 
		}
		
		IxdelorApplication.getInstance2().removeActivity( activity );
	}
}

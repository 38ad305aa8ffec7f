/*
 * Shows the push-message screen: a list backed by PushMessageAdapter, an on/off toggle for push
 * messages, an exit button and a version-info button. The toggle state is saved under the
 * "pushMessage" key of PackageManagerAndroid.ANDROIDDB and read back in onCreate, and onClick
 * handles every button.
 */
package com.ixdelor.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixdelor.IxdelorApplication;
import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.CommonUtils;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import java.util.Iterator;

public class BOCPushMessage extends BaseViewCopy implements View.OnClickListener{
	/** button to exit this activity */
	private Button exitButton;
	/** button to show the version information */
	private ImageButton infoButton;
	private ListView messageList;
	/**
	 * Overwritten in onCreate from the stored preference before the toggle image is first drawn.
	 */
	private boolean pushEnabled = true;
	private ImageView toggleImage;
	
	private void updateToggleImage() {
		if (pushEnabled) 
			toggleImage.setImageResource(R.drawable.button_on);
		else 
			toggleImage.setImageResource(R.drawable.button_off);
	}
	
	/**
     * Close one activity
     * 
     * @param baseActivity
     *            is a activity instance needed to be closed
     */
    public static void closeActivity(Activity baseActivity)
    {
		// When an EMPView is closed, the first BOCPushMessage in activityList is finished as well,
		// before the given activity itself.
		if (baseActivity instanceof EMPView && activityList != null) {
			Iterator<Activity> iterator = activityList.iterator();
			while (iterator.hasNext()) {
				Activity tempActivity = iterator.next();
				if (tempActivity != null
						&& tempActivity instanceof BOCPushMessage) {
					tempActivity.finish();
					break;
				}
			}
		}

		baseActivity.finish();
		// remove History
		IxdelorApplication.getInstance2().removeActivity(baseActivity);
    }
	/**
	 * @return the version name
	 */
	private String getVersionName() {
		// Stays null if the package is not found, and that null is then joined into the about text
		// as "null".
		String version = null;
		try {
			version = this.getPackageManager().getPackageInfo(
					this.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.exit:
			closeActivity(this);
			break;
		case R.id.push_enable_button:
			// Flips the flag and saves it as the string "true" or "false", which are the values
			// onCreate reads back.
			pushEnabled = pushEnabled ? false : true;
			if (pushEnabled) {
				PackageManagerAndroid.ANDROIDDB.save("pushMessage", "true");
			} else {
				PackageManagerAndroid.ANDROIDDB.save("pushMessage", "false");
			}
			updateToggleImage();
			break;
		case R.id.more_button:
			LPToastUtil.showAlertMessage(this, "e动示例" + this.getVersionName()
					+ "正式版\n©示例公司版权所有");
			break;
		}
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_messages_pop_window);
		
		String setPush = PackageManagerAndroid.ANDROIDDB.get("pushMessage");
		// A missing or empty value, or "false" in any letter case, means off; every other stored
		// value means on.
		if(setPush == null || setPush.equalsIgnoreCase("false") || "".equalsIgnoreCase(setPush)){
			pushEnabled = false;
		}else{
			pushEnabled = true;
		}
		
		// Records that this screen has been opened.
		AppContext.pushMessageOpened = true;
		
		LinearLayout titlePlanel = (LinearLayout)this.findViewById(R.id.content_title_panel);
		if (titlePlanel != null) {
			// The title panel keeps full width and gets a height scaled from
			// CommonUtils.bottomBarHeight.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, Utils.getScaledValueY(CommonUtils.bottomBarHeight));
			titlePlanel.setLayoutParams(params);
		}
		
		this.exitButton = (Button) findViewById(R.id.exit);
		this.infoButton = (ImageButton) findViewById(R.id.more_button);
		CommonUtils.setItemSize(infoButton);
		this.messageList = (ListView)findViewById(R.id.push_message_list);
		this.toggleImage = (ImageView)findViewById(R.id.push_enable_button);

		// Must come after toggleImage is looked up, because updateToggleImage draws on that view.
		updateToggleImage();
		messageList.setScrollingCacheEnabled(false);
		messageList.setVerticalFadingEdgeEnabled(false);
		messageList.setVerticalScrollBarEnabled(true);
		messageList.setSelector(R.drawable.new_item_shape);
		messageList.setDivider(getResources().getDrawable(R.drawable.diver_bar));
		messageList.setDividerHeight(2);
		messageList.setAdapter(new PushMessageAdapter(this, (byte) 0));
		
		exitButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);
		toggleImage.setOnClickListener(this);
		messageList.setOnItemClickListener(new PushMessageItemClickListener(this));
		System.gc();
    }
    
    public void onDestroy(){
    	super.onDestroy();

    	Utils.releaseObject(infoButton);
    	Utils.releaseObject(exitButton);
    	Utils.releaseObject(toggleImage);
    	// Removes this screen from the application's list when it is destroyed, including when it
    	// is closed with the back key.
    	IxdelorApplication.getInstance2().removeActivity(this);
	    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back finishes the screen and returns false; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}

package com.zalnolia.tools.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.zalnolia.tools.R;

public class NotificationUtils {
	public static boolean isShow = false;
	public static int mCount=0;//标注同一起动对应一个销毁的信息
	static Context myContext;
	private ActivityManager am;
	private PackageManager pm;
	private static NotificationUtils myNotifUtils;
	protected static final int CANCELALL=3;
	//设置显示，刷新间隔时间
	int circle=2000;
	public static boolean isLogin = false;
	public static int BANK_NOTIFICATIONS = R.layout.status_bar_balloon;
	public NotificationManager mNM;
	public Thread notifyingThread;
	public static boolean shouldLoop = true;

	private NotificationUtils(Context context){
		myContext = context;
		mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notifyingThread = new Thread(null, mTask,"NotifyingService");
	}
	public static NotificationUtils getInstance(Context context) {
		// A call with a different context replaces the shared instance, so later calls use the
		// newest context.
		if (myNotifUtils == null || myContext != context) {
			myNotifUtils = new NotificationUtils(context);
		}
		return myNotifUtils;
	}
	public String getTopPackageName(){
		if(null==pm)
			pm = myContext.getPackageManager();
		if(null==am)
			am = (ActivityManager)myContext.getSystemService(Context.ACTIVITY_SERVICE);
		
		// Asks for one running task, the one in front, and returns the package name of its top
		// activity.
		return ((ActivityManager.RunningTaskInfo)am.getRunningTasks(1).get(0)).topActivity.getPackageName();
	}

	public void showNotification(int icon,String text) {
		Intent appInside = new Intent(Intent.ACTION_MAIN);

		final Notification notification = new Notification(icon, null,System.currentTimeMillis());
		notification.flags|=Notification.FLAG_AUTO_CANCEL;
		appInside.addCategory(Intent.CATEGORY_LAUNCHER);
		appInside
				.setComponent(new ComponentName("com.ixdelor", "com.ixdelor.ui.SplashScreenActivity"));
		final PendingIntent contentIntentInside = PendingIntent.getActivity(
				myContext, 0, appInside, 0);

		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(myContext, "示例银行",
				text, contentIntentInside);
		if (mNM != null) {
			mNM = (NotificationManager)myContext.getSystemService(Context.NOTIFICATION_SERVICE);
			mNM.notify(BANK_NOTIFICATIONS, notification);
		}

	}
	public Runnable mTask = new Runnable() {

		@Override
		public void run() {
			if (isLogin) {
				showNotification(R.drawable.icon, myContext.getString(R.string.notification_message_login));
			} else {
				showNotification(R.drawable.icon, myContext.getString(R.string.notification_message_logout));
			}
			
			Message msg=new Message();
			msg=Message.obtain();
			msg.what=CANCELALL;
			// Every showing increases mCount and tags its cancel message with that value. A newer
			// showing makes the older cancel messages stale.
			mCount++;
			msg.obj=mCount;
			// 10*1000*60 = 600000 ms, so the cancel message arrives ten minutes later.
			handler.sendMessageDelayed(msg, 10*1000*60);
		}
	};
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// This is the polling message. When another app is in front and no notice is shown, it
			// shows the notice. When com.ixdelor is in front, it clears the notice and stops the
			// service. It repeats every circle ms (2000) while shouldLoop is true.
			case 0:
				if (!AppAntiService.isPressHomeKey) {
					String top = getTopPackageName();
					if (!isShow&&top!=null && !top.equalsIgnoreCase("com.ixdelor")) {
						notifyingThread.run();
					} else if (top!=null&&top.equalsIgnoreCase("com.ixdelor")) {
						mNM.cancel(BANK_NOTIFICATIONS);
						stopAppAntiService();
					}
				}
				if (shouldLoop) {
					handler.sendEmptyMessageDelayed(0, circle);
				}
				break;
			case CANCELALL:
				int count=(Integer)msg.obj;
				// Only the cancel message from the latest showing acts. Earlier ones are ignored.
				if(mCount==count)
				{
					mNM.cancel(BANK_NOTIFICATIONS);
					stopAppAntiService();
				}
				break;
			}
		}

	};
	
	/**
	 * Description: 停止AppAntiService
	 */
	public void stopAppAntiService() {
		Intent intent = new Intent();
		intent.setAction("com.zalnolia.tools.utils.AppAntiService");
		// A service intent must name its package (Android 5 and later refuse implicit ones).
		intent.setPackage(myContext.getPackageName());
		myContext.stopService(intent);
	}
}

/*
 * Polls the push server when its broadcast arrives. onReceive loads the settings, the push
 * database and the notification manager into fields and reads userId. If userId is non-empty, it
 * posts the MD5 of userId plus "08" to Utils.PUSH_URL and hands the reply to a MessageHandler
 * bound to this instance. scheduleRepeatingAlarm arms a repeating RTC_WAKEUP alarm that sends the
 * broadcast action com.ixdelor.NotificationBroadcastReceiver.
 */
package com.ixdelor.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.app.NotificationManager;

import com.ixdelor.common.AppConfig2;
import com.ixdelor.download.Md5Util;
import com.ixdelor.download.PushDatabaseHelper;
import com.ixdelor.download.PushSettings;
import com.ixdelor.net.HttpRequestTask;
import com.zalnolia.tools.utils.Utils;

/**
 * 广播接收器，用户Push数据通知监听器
 *
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * Static, so it outlives each receiver instance; MessageHandler sets it when a reply carries a
	 * non-zero badge.
	 */
	public static long lastMessageTime = 0;
	
	public PushSettings preferences;
	public PushDatabaseHelper pushDatabase;
	NotificationManager notificationManager;
	Context context;
	
	/**
	 * 启动信息消息提醒服务
	 */
	public final void scheduleRepeatingAlarm(Context context, long firstAlarmTime) {

		if (preferences == null) {
			PushSettings.getInstance(context);
		}
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = new Intent();
		intent.setAction("com.ixdelor.NotificationBroadcastReceiver");
		// FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent before this one is
		// created.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Cancelling first keeps a single repeating alarm. The first alarm fires firstAlarmTime ms
		// from now, then repeats every AppConfig2.nextRequestGap.
		am.cancel(pi);
		am.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + firstAlarmTime,
				AppConfig2.nextRequestGap, pi);
	}
	
	String userId = "";

	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		this.context = context;
		preferences = PushSettings.getInstance(context);
		pushDatabase = new PushDatabaseHelper(context);
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		userId = preferences.getValue("userId");
		
		if(!"".equals(userId)){
			// The handler reads the fields assigned above, so they must be set before the request
			// starts.
			HttpRequestTask httpTask = new HttpRequestTask(new MessageHandler(this));
			
			//发送请求到服务器
			StringBuilder body = new StringBuilder(userId);
			body.append("08");
			
			httpTask.postForm(Utils.PUSH_URL, Md5Util.md5(body.toString()));
			
		}
	}
}

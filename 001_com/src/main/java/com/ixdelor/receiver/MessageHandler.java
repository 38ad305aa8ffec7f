/*
 * Processes the server reply to the push poll that NotificationBroadcastReceiver posts through
 * HttpRequestTask. For a JSON reply with a non-zero badge, the msg entries are saved to the
 * receiver's push database. The polling gap kept in PushSettings is then moved by one minute and
 * the repeating alarm is rescheduled with it. Finally a status-bar notification is posted. The
 * handler reads the receiver's preferences, pushDatabase, context and notificationManager, so
 * onReceive must set them before the reply arrives.
 */
package com.ixdelor.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.ui.PushMessageActivity;
import com.ixdelor.ui.SplashScreenActivity;
import com.zalnolia.tools.utils.LPToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class MessageHandler extends Handler{
	final NotificationBroadcastReceiver myOuter;

	MessageHandler(NotificationBroadcastReceiver receiver) {
		myOuter = receiver;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void handleMessage(Message msg) {
		if (msg.obj != null) {
			// Only a reply object equal to this exact string counts as a timeout, and it is
			// dropped without any effect.
			if("java.net.SocketTimeoutException".equals(msg.obj)){
				//手机没打开网络连接或连接超时时
			}
			
			else{
				String result = msg.obj.toString().trim();

				if (!"".equals(result)){
					//跳过非JSON及以errorcode开头的错误返回
					if(result.startsWith("{") && !result.startsWith("{\"errorcode")){
						try {
							JSONObject json = new JSONObject(result);
							
							// A reply without a badge field keeps 0 and returns at once, so
							// nothing is saved or scheduled and super.handleMessage is skipped.
							int badge = 0;
							if(json.has("badge")){
								badge = json.getInt("badge");
							}
							
							//badge==0提示信息都没有，只有在badge不为0时才显示提示图标
							if(badge == 0){
								return;
							}
							else{
								NotificationBroadcastReceiver.lastMessageTime = System.currentTimeMillis();
									
								JSONArray jArray = null;
								String alertString = "";
								if(json.has("msg")){
									jArray = json.getJSONArray("msg");
								}
									
								if(jArray != null && jArray.length() > 0){
									//保存推送消息
									for(int i = 0; i < jArray.length(); i++){
										JSONObject m = jArray.getJSONObject(i);
										// optString yields an empty string for a missing field, so
										// incomplete entries are still inserted.
										myOuter.pushDatabase.insert(m.optString("date"), m.optString("alert"), m.optString("sound"),
												m.optString("tradeUrl"), m.optString("detailUrl"));
									}
									// The notification text is the first entry's alert only when
									// badge is exactly 1; for larger counts it stays empty.
									if(badge == 1)
										alertString = jArray.getJSONObject(0).getString("alert");
								}
						       
								//记录时间
								long lastGetMessageTime = 0;
								long nextRequestGapTime = 0;
								long lastAvailableGetMessageTime = 0;
								long nextRequestGap = 0;
								long maxRequestGap = 0;
								long minRequestGap = 0;
									
								try{
									// parseLong throws on a missing or non-numeric setting. The
									// catch below then skips the gap update, the alarm and the
									// notification, while the messages saved above stay saved.
									lastAvailableGetMessageTime =  Long.parseLong(myOuter.preferences.getValue("lastAvailableGetMessageTime"));
									nextRequestGap = Long.parseLong(myOuter.preferences.getValue("nextRequestGap"));
									maxRequestGap = Long.parseLong(myOuter.preferences.getValue("maxRequestGap"));
									minRequestGap = Long.parseLong(myOuter.preferences.getValue("minRequestGap"));
										
									// While the stored time is still 0, the gap is neither
									// adjusted nor saved.
									if(lastAvailableGetMessageTime != 0){
										nextRequestGapTime = NotificationBroadcastReceiver.lastMessageTime-lastAvailableGetMessageTime;
										
										// Example: if the previous non-zero badge came within 24
										// hours (86400000 ms), a gap of 600000 with min 300000
										// drops to 540000. If it came later, the gap grows by
										// 60000 while below max. The check comes before the step,
										// so a gap of 330000 ends at 270000.
										if(nextRequestGapTime <= 86400000L){
											if(nextRequestGap > minRequestGap){
												nextRequestGap -= 60000L;
											}
										}
										else{
											if(nextRequestGap < maxRequestGap){
												nextRequestGap += 60000L;
											}
										}
										
										//保存当前的时间间隔
										myOuter.preferences.putValue("nextRequestGap", Long.toString(nextRequestGap));
									}
									
									lastGetMessageTime = NotificationBroadcastReceiver.lastMessageTime;
									//将上一次可获得图标的时间存入
									myOuter.preferences.putValue("lastAvailableGetMessageTime", Long.toString(lastGetMessageTime));
									// This restarts the repeating alarm one nextRequestGap from
									// now.
									AppConfig2.nextRequestGap = nextRequestGap;
									// AppConfig2.nextRequestGap must be set first, since
									// scheduleRepeatingAlarm uses it as the repeat interval and
									// takes the argument as the first delay.
									myOuter.scheduleRepeatingAlarm(myOuter.context, AppConfig2.nextRequestGap);
									
									//正式显示图标
									Notification notification = new Notification(
											R.drawable.image_stateicon,
											null,
											System.currentTimeMillis());
									notification.flags |= Notification.FLAG_AUTO_CANCEL;

									Class targetActivityClass = null;
									if(LPToastUtil.isBuildChannel){
									    targetActivityClass = PushMessageActivity.class;
									}
									else{
										targetActivityClass = SplashScreenActivity.class;
									}
									
									Intent intent = new Intent(myOuter.context, targetActivityClass);
									intent.putExtra("moodimg",
											R.drawable.image_stateicon);
									intent.putExtra("BOCMainHome", 0);
									
									// Request code 0 with FLAG_UPDATE_CURRENT makes every
									// notification share one PendingIntent, whose extras are
									// replaced each time.
									PendingIntent contentIntent = PendingIntent
											.getActivity(myOuter.context, 0, intent,
													PendingIntent.FLAG_UPDATE_CURRENT);
									notification.setLatestEventInfo(myOuter.context, "您有" + badge + "条推送消息",
											alertString, contentIntent);
									notification.defaults |= Notification.DEFAULT_SOUND;
									// The id adds a random offset below 100000, so successive
									// notifications usually get distinct ids and stack instead of
									// replacing each other.
									myOuter.notificationManager.notify(
											(int) (2130903115 + Math.random()
													* (100000)), notification);
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		super.handleMessage(msg);
	}
}

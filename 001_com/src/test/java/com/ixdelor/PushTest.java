package com.ixdelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelor.download.PushDatabaseHelper;
import com.ixdelor.download.PushSettings;
import com.ixdelor.ui.BOCMainHome;
import com.ixdelor.ui.BOCPushMessage;
import com.ixdelor.ui.EMPView;
import com.ixdelor.ui.PushMessageActivity;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;

import java.util.concurrent.TimeUnit;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Push polling, notification, push list, message centre.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** A fresh process: the settings singleton of an earlier test's application is gone. */
    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(PushSettings.class, "instance", null);
    }

    @Test
    public void pollNotifiesAndTheNotificationOpensThePushList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 张三 logs in: his contract number is stored for the poll
        BOCMainHome home = HomeLoginTest.login("zhangsan", "135790");

        PushSettings.scheduleAlarm(home, true);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StartMain.waitFor("the push notification", () -> shadowOf(nm).size() > 0);

        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("您有2条推送消息", shadowOf(n).getContentTitle().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PushMessageActivity.class.getName(), open.getComponent().getClassName());
        // the poll was answered: the next one is set a full gap later
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 60000);

        // the list shows the polled messages the app stored; the clear button empties it
        PushMessageActivity list = Robolectric.buildActivity(PushMessageActivity.class, open).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.listview);
        assertEquals(2, lv.getAdapter().getCount());
        TextView title = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.push_message_adapter2_title_view);
        assertEquals("您尾号0001的账户转入人民币500.00元。", title.getText().toString());
        list.findViewById(R.id.btn_clear).performClick();
        StartMain.idle();
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(0, new PushDatabaseHelper(app).queryAll().size());
    }

    @Test
    public void messageCentreOpensAfterTheHandshakeWhenPushIsOn() throws Exception {
        BOCMainHome home = StartMain.startToHome();
        // the user turned push on in an earlier session; the centre opens a second after the handshake
        PackageManagerAndroid.ANDROIDDB.save("pushMessage", "true");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BOCPushMessage.class.getName(), next.getComponent().getClassName());

        BOCPushMessage centre = Robolectric.buildActivity(BOCPushMessage.class, next).setup().get();
        ListView notices = (ListView) centre.findViewById(R.id.push_message_list);
        TextView first = (TextView) notices.getAdapter().getView(0, null, notices).findViewById(R.id.ItemText);
        assertEquals("系统维护通知：本周日 02:00-04:00 暂停服务。", first.getText().toString());
        // the switch turns push off
        centre.findViewById(R.id.push_enable_button).performClick();
        assertEquals("false", PackageManagerAndroid.ANDROIDDB.get("pushMessage"));
        // a notice opens its server page
        notices.performItemClick(null, 0, 0);
        final Intent[] page = new Intent[1];
        StartMain.waitFor("the notice page", () -> (page[0] = shadowOf(centre).getNextStartedActivity()) != null);
        assertEquals(EMPView.class.getName(), page[0].getComponent().getClassName());
        assertTrue(String.valueOf(page[0].getStringExtra("reply")).contains("银行公告"));
    }

    @Test
    public void aPollWithinADayShortensTheGapAndAnEmptyPollShowsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // stored by earlier polls: a message an hour ago, a gap of ten minutes
        app.getSharedPreferences("PUSH_SP", Context.MODE_PRIVATE).edit()
                .putString("lastAvailableGetMessageTime", String.valueOf(System.currentTimeMillis() - 3600000L))
                .putString("nextRequestGap", "600000").commit();
        HomeLoginTest.login("zhangsan", "135790");
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PushSettings settings = PushSettings.getInstance(app);

        PushSettings.scheduleAlarm(app, true);
        shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm());
        StartMain.waitFor("the push notification", () -> shadowOf(nm).size() > 0);
        assertEquals("540000", settings.getValue("nextRequestGap"));
        assertEquals(540000, shadowOf(am).peekNextScheduledAlarm().interval);

        // 李四 logs in, with nothing waiting: badge 0, no notification, the gap stays
        HomeLoginTest.login("lisi", "246810");
        assertEquals("6222021003334444", settings.getValue("userId"));
        PushSettings.scheduleAlarm(app, true);
        shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm());
        for (int i = 0; i < 20; i++) {
            StartMain.idle();
            Thread.sleep(100);
        }
        assertEquals(1, shadowOf(nm).size());
        assertEquals("540000", settings.getValue("nextRequestGap"));
    }
}

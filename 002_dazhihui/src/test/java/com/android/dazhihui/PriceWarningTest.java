package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.data.DataConfig;
import com.android.dazhihui.net.NetConfig;
import com.android.dazhihui.service.WarningService;
import com.android.dazhihui.view.AddWarningScreen;
import com.android.dazhihui.view.MainScreen;
import com.android.dazhihui.view.MessageWarnScreen;
import com.android.dazhihui.view.RegisterScreen;
import com.android.dazhihui.view.SearchStockWarnScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Price warnings against the quote server stand-in: one is set through the stock search of the
 * warning screen and the warning form; the title bar opens the message centre with the news of
 * the warned stocks; each user's own warning history; the warning service tells a limit the quote
 * meets in the notification bar,
 * once a day; the warning dialog shows its type's text and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceWarningTest {

    @Before
    @After
    public void clearWarnings() {
        AppState.pendingItems.clear();
        AppState.pendingList = null;
        AppState.warnCodes.clear();
        NetConfig.proxyHost = null;
        NetConfig.proxyPort = 0;
        ScreenHost.stop();
        if (StartMain.server != null)
            StartMain.server.stop();
    }

    @Test
    public void aWarningSetThroughTheStockSearchIsListed() throws Exception {
        ScreenHost.startQuote();
        ScreenHost.startTimer();
        ActivityController<MessageWarnScreen> warnings = Robolectric.buildActivity(MessageWarnScreen.class).setup();
        warnings.get().findViewById(R.id.add_warn_set).performClick();
        SearchStockWarnScreen search = ScreenHost.open(ScreenHost.next(warnings.get()));

        ((EditText) search.findViewById(R.id.searchstock_warn_input)).setText("zsyh");
        ListView found = (ListView) search.findViewById(R.id.searchstock_warn_list);
        ScreenHost.until("the stock found", () -> texts(found).contains("招商银行"));
        found.performItemClick(found.getChildAt(0), 0, 0);
        Intent next = ScreenHost.next(search);
        assertTrue(search.isFinishing());
        assertEquals(8001, next.getIntExtra("screenId", 0));

        AddWarningScreen form = ScreenHost.open(next);
        TextView price = (TextView) form.findViewById(R.id.add_warn_price);
        ScreenHost.until("the quote", () -> price.getText().toString().contains("33.21"));
        ((EditText) form.findViewById(R.id.add_warn_input0)).setText("34");
        ((EditText) form.findViewById(R.id.add_warn_input3)).setText("5");
        form.findViewById(R.id.add_warn_save).performClick();
        assertTrue(form.isFinishing());

        DataConfig set = (DataConfig) AppState.pendingList.get(0);
        assertEquals("SH600036", set.getCode());
        assertEquals(3400, set.getValueA());
        assertEquals(-1, set.getValueB());
        assertEquals(500, set.getValueD());
        warnings.pause().resume();
        ListView list = (ListView) warnings.get().findViewById(R.id.message_warn_listview);
        ScreenHost.until("the warning listed", () -> list.getChildCount() == 1);
        assertTrue(texts(list).toString(), texts(list).stream().anyMatch(t -> t.startsWith("招商银行(")));
    }

    @Test
    public void eachUserSeesTheirOwnWarningHistory() throws Exception {
        StartRulesTest.serve();
        StartRulesTest.init();
        assertEquals(Arrays.asList("浦发银行（SH600000）", "平安银行（SZ000001）"), history("demo", "demo123"));
        assertEquals(Arrays.asList("贵州茅台（SH600519）"), history("plain", "plain123"));
    }

    @Test
    public void theTitleBarOpensTheMessageCentreWithTheNewsOfTheWarnedStocks() throws Exception {
        MainScreen main = StartMain.walk();
        NetConfig.proxyHost = StartMain.server.getAddress().split(":")[0];
        NetConfig.proxyPort = StartMain.server.getPort();
        AppState.warnCodes.add("SH600036");
        main.findViewById(R.id.table_upbar).findViewById(R.id.title_MessageBox).performClick();
        Intent next = ScreenHost.next(main);
        assertEquals(2, next.getIntExtra("type", -1));
        MessageWarnScreen centre = ScreenHost.open(next);
        ListView list = (ListView) centre.findViewById(R.id.message_warn_listview);
        ScreenHost.until("the stock's news", () -> list.getCount() > 0);
    }

    @Test
    public void theServiceTellsAMetLimitOnceADay() throws Exception {
        ScreenHost.startQuote();
        WarningService service = Robolectric.setupService(WarningService.class);
        NotificationManager bar = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 招商银行 stands at 33.21: at or above 33.21 is met, at or below 33.20 is not
        warn(new DataConfig(1, "招商银行", "SH600036", 2, 3321, 3320, -1, -1, -1, 0));

        service.refreshActive();
        untilNotified(bar, 8);
        Notification told = shadowOf(bar).getNotification(8);
        assertEquals("招商银行(SH600036)", shadowOf(told).getContentTitle().toString());
        assertEquals("股价高于33.21", shadowOf(told).getContentText().toString());
        assertEquals(1, shadowOf(bar).getAllNotifications().size());

        // the user clears the bar; the next round tells only the warning new today
        bar.cancelAll();
        warn(new DataConfig(2, "浦发银行", "SH600000", 2, 700, -1, -1, -1, -1, 0));
        service.refreshActive();
        untilNotified(bar, 16);
        assertEquals(1, shadowOf(bar).getAllNotifications().size());
        assertNull(shadowOf(bar).getNotification(8));
    }

    @Test
    public void afterQuittingFromTheHomeScreenTheServiceTellsTheWarningSet() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            MainScreen main = StartMain.walk();
            // the service the start screen started, a warning set, then the home screen's quit
            Robolectric.setupService(WarningService.class);
            warn(new DataConfig(1, "招商银行", "SH600036", 2, 3321, -1, -1, -1, -1, 0));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            StartMain.idle();
            assertNull(RefreshTimer.getInstance().screen);

            // in market hours (where the clock says noon), the next check due
            int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - hour)));
            RefreshTimer.getInstance().lastCheckTime = 0;
            NotificationManager bar = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            ScreenHost.until("the warning told", () -> shadowOf(bar).getNotification(8) != null);
            assertEquals("股价高于33.21", shadowOf(shadowOf(bar).getNotification(8)).getContentText().toString());
        } finally {
            TimeZone.setDefault(zone);
            StartMain.server.stop();
        }
    }

    @Test
    public void theWarningDialogShowsItsTypesTextAndButtons() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarnActivity.class);
        Robolectric.buildActivity(WarnActivity.class, new Intent(intent).putExtra("type", 27)).setup();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未登录，请先登录。", shadowOf(login).getMessage().toString());
        assertEquals("登录", login.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", login.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        WarnActivity full = Robolectric.buildActivity(WarnActivity.class, new Intent(intent).putExtra("type", 32))
                .setup().get();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("自选股已满100只，请先删除部分股票。", shadowOf(notice).getMessage().toString());
        assertEquals(View.GONE, notice.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(full.isFinishing());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartMain.idle();
        assertTrue(full.isFinishing());
    }

    /** The user logs in (the account login screen), then the 历史 tab of the warnings: the first line of each row. */
    private static List<String> history(String name, String password) throws Exception {
        RegisterScreen login = Robolectric.buildActivity(RegisterScreen.class, new Intent().putExtra("screenId", 502)).setup().get();
        ((EditText) login.findViewById(R.id.regaccunt_et1)).setText(name);
        ((EditText) login.findViewById(R.id.regaccunt_et2)).setText(password);
        login.findViewById(R.id.regaccunt_btn1).performClick();
        ScreenHost.until("the login", () -> name.equals(AppState.userName));
        MessageWarnScreen warnings = Robolectric.buildActivity(MessageWarnScreen.class).setup().get();
        warnings.findViewById(R.id.message_warn_historybtn).performClick();
        ListView list = (ListView) warnings.findViewById(R.id.message_warn_listview);
        ScreenHost.until("the history", () -> list.getCount() > 0);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString().split("\n")[0]);
        return rows;
    }

    private static void warn(DataConfig config) {
        AppState.pendingItems.add(config);
        AppState.dataCache.reloadCache();
    }

    /** Hands the answers of the request loop on (as the timer's tick does) until the id is told. */
    private static void untilNotified(NotificationManager bar, int id) throws InterruptedException {
        ScreenHost.until("notification " + id, () -> {
            RefreshTimer.getInstance().getHolder().flush();
            return shadowOf(bar).getNotification(id) != null;
        });
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (TextView view : ScreenHost.views(list, TextView.class))
            texts.add(view.getText().toString());
        return texts;
    }
}

package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.dzh.dzh;
import com.android.dazhihui.net.ServerList;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.BulletScreen;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.MainScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.NetSelectScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import stubs.quote.QuoteServer;

/**
 * Rules the start and the home screen rest on: where the entry leads, the bulletin's "don't show
 * again", the start without a server, the order of the ranking tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    @After
    public void stopServer() {
        if (StartMain.server != null)
            StartMain.server.stop();
    }

    @Test
    public void entryOpensTheSetupFirstThenTheStartScreenWithItsExtras() throws Exception {
        Intent first = launch(new Intent());
        assertEquals(NetSelectScreen.class.getName(), first.getComponent().getClassName());
        assertEquals(0, first.getIntExtra("type", -1));

        serve();
        // a price warning's notification names the stock; the start hands it on to its chart
        Intent init = launch(new Intent().putExtra("isNotification", true).putExtra("code", "SH600000")
                .putExtra("name", "浦发银行"));
        assertEquals(InitScreen.class.getName(), init.getComponent().getClassName());
        assertEquals("SH600000", init.getStringExtra("code"));
        Intent chart = StartMain.waitForStart(Robolectric.buildActivity(InitScreen.class, init).setup().get(), 30000);
        assertEquals(MinuteScreen.class.getName(), chart.getComponent().getClassName());
        assertEquals("SH600000", chart.getStringExtra("code"));
        assertTrue(chart.getBooleanExtra("isWarn", false));
    }

    @Test
    public void noMoreBulletinIsStoredAndTheNextStartShowsTheNotice() throws Exception {
        serve();
        Intent next = init();
        assertEquals(10, next.getIntExtra("screenId", -1));
        BulletScreen bullet = Robolectric.buildActivity(BulletScreen.class, next).setup().get();
        StartMain.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StartMain.idle();
        assertEquals(1, new RmsAdapter(RuntimeEnvironment.getApplication()).getInt("FIRST_WARN"));
        assertEquals(MainScreen.class.getName(), shadowOf(bullet).getNextStartedActivity().getComponent().getClassName());

        next = init();
        assertEquals(0, next.getIntExtra("screenId", -1));
        Robolectric.buildActivity(BulletScreen.class, next).setup();
        StartMain.idle();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("公告", shadowOf(notice).getTitle());
        assertEquals(setting("notice"), shadowOf(notice).getMessage());
    }

    @Test
    public void theUpgradeOfTheUpdateNoteShowsTheDownloadPageOverTheHomeScreen() throws Exception {
        serve();
        String version = AppState.clientVersion;
        AppState.clientVersion = "0.9";
        try {
            BulletScreen bullet = Robolectric.buildActivity(BulletScreen.class, init()).setup().get();
            StartMain.idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            StartMain.idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            StartMain.idle();
            // the screen started last is the one on top
            Intent last = shadowOf(bullet).getNextStartedActivity();
            assertEquals(BrowserScreen.class.getName(), last.getComponent().getClassName());
            assertEquals(setting("downloadUrl"), last.getStringExtra("nexturl"));
        } finally {
            AppState.clientVersion = version;
            AppState.updateNote = null;
            AppState.newVersion = null;
        }
    }

    @Test
    public void withoutAServerTheStartOffersTheNetworkSettings() throws Exception {
        ServerSocket gone = new ServerSocket(0);
        gone.close();
        ServerList.addresses = new String[] { "127.0.0.1:" + gone.getLocalPort() };
        new RmsAdapter(RuntimeEnvironment.getApplication()).putInt("GPRS_CHOICE", 1);
        Robolectric.buildActivity(InitScreen.class, launch(new Intent())).setup();
        until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wlztts), shadowOf(dialog).getTitle());
        // the next start asks a server for the address again
        assertEquals(1, new RmsAdapter(RuntimeEnvironment.getApplication()).getInt("CONNCET_SUCCESS"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StartMain.idle();
    }

    @Test
    public void rankingTabListsTheBiggestRisersThenTheBiggestFallers() throws Exception {
        MainScreen main = StartMain.walk();
        main.findViewById(R.id.menu_ty2).performClick();
        List<String[]> stocks = new ArrayList<String[]>();
        for (String[] row : data("stocks.txt"))
            if (row[2].equals("stock"))
                stocks.add(row);
        Comparator<String[]> byRise = Comparator.comparingDouble(r -> Double.parseDouble(r[8]) / Double.parseDouble(r[4]));
        List<String> expected = new ArrayList<String>();
        stocks.sort(byRise.reversed());
        for (int i = 0; i < 5; i++)
            expected.add(stocks.get(i)[1]);
        stocks.sort(byRise);
        for (int i = 0; i < 5; i++)
            expected.add(stocks.get(i)[1]);
        ListView list = (ListView) main.findViewById(R.id.appendStockList);
        until(() -> expected.equals(names(list)));
        assertEquals(expected, names(list));
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_stockName)).getText().toString());
        return names;
    }

    // ---- the host's part, shared by the tests of 002 ----

    /** Starts the quote stand-in, points the app at it and stores a connection choice, as after a setup. */
    static void serve() throws Exception {
        StartMain.server = QuoteServer.start(0);
        ServerList.addresses = new String[] { StartMain.server.getAddress() };
        new RmsAdapter(RuntimeEnvironment.getApplication()).putInt("GPRS_CHOICE", 1);
    }

    /** The screen the launcher dzh opens when started with these extras. */
    static Intent launch(Intent extras) {
        Activity launcher = Robolectric.buildActivity(dzh.class, extras).setup().get();
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** A start through dzh and InitScreen; the screen the start screen opens. */
    static Intent init() throws Exception {
        return StartMain.waitForStart(Robolectric.buildActivity(InitScreen.class, launch(new Intent())).setup().get(), 30000);
    }

    /** The next screen of that class the screen opened, waiting for it up to 20 s. */
    static Intent opened(Activity screen, Class<?> type) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
            StartMain.idle();
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null;)
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()))
                    return next;
            Thread.sleep(50);
        }
        throw new AssertionError(type.getSimpleName() + " not opened");
    }

    /** Runs the main looper until done, 20 s at most. */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
            StartMain.idle();
            Thread.sleep(50);
        }
    }

    /** The rows of a data file of the quote stand-in (stubs/src/main/resources/quote). */
    static List<String[]> data(String file) throws Exception {
        List<String[]> rows = new ArrayList<String[]>();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                StartRulesTest.class.getClassLoader().getResourceAsStream("quote/" + file), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;)
            if (!line.startsWith("#") && line.trim().length() > 0)
                rows.add(line.split("\\|"));
        in.close();
        return rows;
    }

    static String[] row(String file, String code) throws Exception {
        for (String[] row : data(file))
            if (row[0].equals(code))
                return row;
        throw new AssertionError(code);
    }

    static String setting(String name) throws Exception {
        Properties settings = new Properties();
        settings.load(new InputStreamReader(
                StartRulesTest.class.getClassLoader().getResourceAsStream("quote/server.properties"), StandardCharsets.UTF_8));
        return settings.getProperty(name);
    }
}

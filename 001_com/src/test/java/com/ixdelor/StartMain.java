package com.ixdelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixdelor.ui.BOCMainHome;
import com.ixdelor.ui.SplashScreenActivity;
import com.ixdelor.ui.show.MyScrollLayout;
import com.ixdelor.ui.views.DragGridView;
import com.ixdelor.ui.views.UniversityDatabaseHelper;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import java.io.File;
import java.net.URI;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.bank.BankServer;

/**
 * Starts app 001 the way the launcher does, under Robolectric: the bank server stand-in on the
 * address of the app's own asset config, then SplashScreenActivity, the first-run guide, the
 * handshake that BOCMainHome starts, and prints the home screen with its menu grid.
 *
 * <p>Run with {@code main} (JUnitCore, then System.exit, since Robolectric leaves a non-daemon
 * thread behind). {@code -Dstart.log=true} also prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {

    static final long WAIT_MILLIS = 20000;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartMain.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        BOCMainHome home = startToHome();
        System.out.println();
        System.out.println("=== BOCMainHome: view tree ===");
        printTree(home.getWindow().getDecorView(), "");
        System.out.println();
        System.out.println("=== BOCMainHome: menu grid ===");
        printMenuGrid(home);
    }

    /**
     * The start path: bank server, splash, guide (first run), home. Returns the home activity as
     * soon as it is created; {@link #startToHome} also waits until the encrypted channel is built
     * and the home data is loaded.
     */
    static BOCMainHome launchHome() throws Exception {
        if (Boolean.getBoolean("start.log")) {
            // -Dstart.log=true: the app's own log (it logs when the package is debuggable)
            ShadowLog.stream = System.out;
            RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        }
        // a fresh process: no channel built yet
        LPToastUtil.isBuildChannel = false;
        startBankServer();
        connectWifi();
        appDataDirectory();

        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.setClassName("com.ixdelor", SplashScreenActivity.class.getName());
        ActivityController<SplashScreenActivity> splashController =
                Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup();
        splashController.windowFocusChanged(true);
        final SplashScreenActivity splash = splashController.get();
        System.out.println("splash: " + splash.getClass().getSimpleName() + " shown");

        // The splash timer (100 ms) starts the load thread, which ends in message 1000: the guide
        // on a first run, else the home screen.
        final Intent[] next = new Intent[1];
        waitFor("splash to finish loading", new BooleanSupplier() {
            public boolean getAsBoolean() {
                next[0] = shadowOf(splash).peekNextStartedActivity();
                return next[0] != null || splash.scrollLayout != null;
            }
        });

        if (next[0] == null) {
            System.out.println("guide: first run, " + splash.scrollLayout.getChildCount() + " pages");
            ViewGroup dots = (ViewGroup) splash.findViewById(R.id.splash_screen_activity_dot_layout);
            // the last page's dot, then a tap on the last page
            dots.getChildAt(dots.getChildCount() - 1).performClick();
            idle();
            MyScrollLayout pages = splash.scrollLayout;
            long t = SystemClock.uptimeMillis();
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
            idle();
        }
        Intent homeIntent = shadowOf(splash).getNextStartedActivity();
        if (homeIntent == null || !BOCMainHome.class.getName().equals(homeIntent.getComponent().getClassName())) {
            throw new AssertionError("splash did not start BOCMainHome: " + homeIntent);
        }
        System.out.println("splash finished: " + splash.isFinishing() + ", starting " + homeIntent.getComponent().getShortClassName());

        ActivityController<BOCMainHome> homeController = Robolectric.buildActivity(BOCMainHome.class, homeIntent).setup();
        homeController.windowFocusChanged(true);
        return homeController.get();
    }

    /** {@link #launchHome}, then waits for the handshake. */
    public static BOCMainHome startToHome() throws Exception {
        BOCMainHome home = launchHome();

        // BOCMainHome builds the encrypted channel 1 s after onCreate (ClientHello against the
        // bank server); message 1000 then reloads the home data and marks the channel as built.
        waitFor("the handshake and the home data", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return LPToastUtil.isBuildChannel;
            }
        });
        System.out.println("handshake: channel built with " + Utils.SERVER_URI);
        return home;
    }

    public static BankServer bank;

    /** The bank server stand-in, on the port of SERVER_URI in the app's asset config. */
    static void startBankServer() throws Exception {
        String uri = Utils.getConfigStringFormAsset(RuntimeEnvironment.getApplication(), "SERVER_URI");
        int port = URI.create(uri).getPort();
        if (bank == null) {
            bank = new BankServer(port);
            bank.start();
        }
        System.out.println("bank server: " + bank.uri() + " (asset config SERVER_URI=" + uri + ")");
    }

    /**
     * Host part: the app's data directory at the path the app's code names for university.db
     * (/data/data/com.ixdelor), empty of it as on a fresh install, so the splash copies it there.
     */
    static void appDataDirectory() {
        File dir = new File(UniversityDatabaseHelper.databasePath);
        new File(dir, "university.db").delete();
        dir.mkdirs();
    }

    /** Host part: the device is on a Wi-Fi network. */
    static void connectWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** Visible views, one a line: class, id name, text. */
    static void printTree(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (text != null && text.length() > 0) {
                line.append(" \"").append(text).append('"');
            } else if (hint != null && hint.length() > 0) {
                line.append(" hint=\"").append(hint).append('"');
            }
        }
        if (v instanceof GridView && ((GridView) v).getAdapter() != null) {
            line.append(" items=").append(((GridView) v).getAdapter().getCount());
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTree(g.getChildAt(i), indent + "  ");
            }
        }
    }

    /** Each tab of the home menu with the names of its icons, four a row. */
    static void printMenuGrid(BOCMainHome home) {
        String[] titles = BOCMainHome.homeView.homeConfig.menuTitles;
        DragGridView[] tabs = BOCMainHome.homeView.tabLists;
        for (int i = 0; i < tabs.length; i++) {
            System.out.println("[" + (i < titles.length ? titles[i] : "tab " + i) + "]");
            ListAdapter adapter = tabs[i].getAdapter();
            StringBuilder row = new StringBuilder();
            for (int k = 0; adapter != null && k < adapter.getCount(); k++) {
                Object item = adapter.getItem(k);
                Object name = item instanceof Map ? ((Map<?, ?>) item).get("name") : item;
                row.append(String.format("  %-10s", name));
                if (k % 4 == 3 || k == adapter.getCount() - 1) {
                    System.out.println(row);
                    row.setLength(0);
                }
            }
        }
    }
}

package com.android.dazhihui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.dzh.dzh;
import com.android.dazhihui.net.ServerList;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.view.BulletScreen;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.MainScreen;
import com.android.dazhihui.view.NetSelectScreen;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.quote.QuoteServer;

/**
 * Plays the host for app 002: starts the quote server stand-in, starts the launcher dzh and goes
 * the way a first start goes, network setup, start screen, bulletin, home screen, then prints what
 * the home screen shows, on Wi-Fi with the stand-in as the stored Wi-Fi proxy (the news pages).
 * Run: see the README (exec:java of this class's main).
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {
    static QuoteServer server;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartMain.class);
        for (org.junit.runner.notification.Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MainScreen main = untilShown(openHome(true), true);
        dump(main.getWindow().getDecorView(), "");
    }

    /**
     * From the launcher to the home screen; the quote server stand-in answers on 127.0.0.1, where
     * the server list points.
     */
    static MainScreen walk() throws Exception {
        return untilShown(openHome(false), false);
    }

    /** Runs the main looper until the home screen shows the quotes and, with news, the headlines. */
    static MainScreen untilShown(MainScreen main, boolean news) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
            idle();
            if (shows(main, R.id.main_up_stock) && shows(main, R.id.appendStockList)
                    && (!news || ((ViewGroup) main.findViewById(R.id.main_info_list)).getChildCount() > 0))
                break;
            Thread.sleep(100);
        }
        idle();
        return main;
    }

    /**
     * From the launcher to the home screen as it opens, before its answers are in. With wifi the
     * device is on Wi-Fi with the stand-in stored as the Wi-Fi proxy, as a user with that setting
     * has it, so the news addresses reach the stand-in too (it is no proxy for the trade server).
     */
    static MainScreen openHome(boolean wifi) throws Exception {
        server = QuoteServer.start(0);
        System.setProperty("dazhihui.servers", server.getAddress());
        // the list is read once per class loader; a later start in the same test run sets it again
        ServerList.addresses = new String[] { server.getAddress() };
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        if (wifi) {
            NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(network, "mTypeName", "WIFI"); // the name the app reads; the shadow leaves it unset
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
            RmsAdapter settings = new RmsAdapter(RuntimeEnvironment.getApplication());
            settings.putString("WIFI_PROXY", "127.0.0.1");
            settings.putInt("WIFI_PORT", server.getPort());
            settings.close();
        }

        Activity launcher = Robolectric.buildActivity(dzh.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        say("dzh -> " + next.getComponent().getShortClassName());

        NetSelectScreen netSelect = Robolectric.buildActivity(NetSelectScreen.class, next).setup().get();
        say("NetSelectScreen: " + ((TextView) netSelect.findViewById(R.id.TextView01)).getText());
        ((Button) netSelect.findViewById(R.id.Button01)).performClick();
        next = shadowOf(netSelect).getNextStartedActivity();
        launcher = Robolectric.buildActivity(dzh.class, next).setup().get();
        next = shadowOf(launcher).getNextStartedActivity();
        say("dzh -> " + next.getComponent().getShortClassName());

        InitScreen init = Robolectric.buildActivity(InitScreen.class, next).setup().get();
        next = waitForStart(init, 60000);
        say("InitScreen -> " + next.getComponent().getShortClassName());

        BulletScreen bullet = Robolectric.buildActivity(BulletScreen.class, next).setup().get();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        say("BulletScreen: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        next = shadowOf(bullet).getNextStartedActivity();
        say("BulletScreen -> " + next.getComponent().getShortClassName());

        return Robolectric.buildActivity(MainScreen.class, next).setup().get();
    }

    /** Runs the main looper until the screen started the next one. */
    static Intent waitForStart(Activity screen, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
            idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            while (next != null && next.getComponent() == null)
                next = shadowOf(screen).getNextStartedActivity();
            if (next != null)
                return next;
            Thread.sleep(50);
        }
        throw new AssertionError(screen.getClass().getSimpleName() + " opened nothing");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the view holds a text view with a digit in it, a quote value. */
    static boolean shows(Activity screen, int id) {
        return hasNumber(screen.findViewById(id));
    }

    private static boolean hasNumber(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText().toString().matches(".*\\d.*");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasNumber(((ViewGroup) view).getChildAt(i)))
                    return true;
        return false;
    }

    static void dump(View view, String indent) {
        if (view.getVisibility() == View.GONE)
            return;
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                line += " #" + view.getId();
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            line += " \"" + ((TextView) view).getText() + "\"";
        System.out.println(line);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
    }

    private static void say(String text) {
        System.out.println(text);
    }
}

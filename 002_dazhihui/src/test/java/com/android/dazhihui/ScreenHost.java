package com.android.dazhihui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.net.NetConfig;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.quote.QuoteServer;

/**
 * The host side of the screen tests of app 002: starts the quote server stand-in and points the
 * app's quote server setting at it, runs the refresh timer as the start screen does, opens the
 * screens the app starts and runs the main looper until a screen shows what a test waits for.
 */
final class ScreenHost {
    static QuoteServer quote;

    private ScreenHost() {
    }

    /** The quote server stand-in on a free port and the app's server setting on it. */
    static QuoteServer startQuote() throws Exception {
        quote = QuoteServer.start(0);
        NetConfig.serverAddress = quote.getAddress();
        return quote;
    }

    /** The refresh timer ticks, as the start screen sets it going; it hands answers to the screens. */
    static void startTimer() {
        if (!RefreshTimer.getInstance().running)
            RefreshTimer.getInstance().start2();
    }

    /** Ends the request loop, the timer and the stand-in; the next test gets a fresh timer. */
    static void stop() {
        RefreshTimer.getInstance().getHolder().stopLoop();
        RefreshTimer.getInstance().stop();
        RefreshTimer.clearInstance();
        if (quote != null)
            quote.stop();
        quote = null;
    }

    /** Runs the main looper until the condition holds. */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        if (!await(condition))
            throw new AssertionError("timed out waiting for " + what);
    }

    /** Runs the main looper until the condition holds or 20 s passed; whether it holds. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
            StartMain.idle();
            if (condition.getAsBoolean())
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Starts the screen an intent names, as the system would, and brings it to the front. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the activity started last. */
    static Intent next(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null && next.getComponent() == null)
            next = shadowOf(screen).getNextStartedActivity();
        return next;
    }

    /** The views of a type under the view, in layout order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
    }
}

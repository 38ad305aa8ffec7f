package com.ixdelor;

import static com.ixdelor.ServerPageTest.byName;
import static com.ixdelor.ServerPageTest.openFrom;
import static com.ixdelor.ServerPageTest.openFromHome;
import static com.ixdelor.ServerPageTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.ixdelor.common.AppContext;
import com.ixdelor.ui.EMPView;
import com.unionpay.uppay.PayActivity;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * The other Lua tables: scripts run on the notice page (from the bank stand-in) call them as
 * a page's script does; the device-bound ones run against the host's (Robolectric's) devices.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaTablesTest {

    @Test
    public void pageScriptUsesFilesServerTimerAndWidgets() throws Exception {
        // the app logs (print) when its package is debuggable
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        openFromHome("银行公告");
        Component notice = byName("notice"), width = byName("width");
        ShadowLog.clear();
        run("file:write('last.txt', utility:base64Encode('6222000000000002'))",
            "local account = utility:base64Decode(file:read('last.txt', 'text'))",
            "print(account, utility:trim(' 定期 '), string.format('%g %.3e', 1e-5, 29249.5), nil, 'after nil')",
            "http:postAsyn(nil, '/ebank_s/balance', 'account=' .. account, function(reply)",
            "  local b = json:objectFromJSON(reply.responseBody)",
            "  document:getElementsByName('notice')[1]:setPropertyByName('value', string.format('%s 余额 %.2f', b.account, b.balance - 750.5))",
            "end)");
        // the stand-in answered the balance of the account the file held; numbers formatted as Lua 5.1 does
        StartMain.waitFor("the balance", () -> text(notice).startsWith("6222"));
        assertEquals("6222000000000002 余额 29249.50", text(notice));
        String log = "\n";
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            log += item.msg + "\n";
        }
        assertTrue(log, log.contains("\n6222000000000002\n定期\n1e-05 2.925e+04\n") && !log.contains("after nil"));

        run("local w = document:getElementsByName('width')[1]",
            "transition:setStopListener(w, function() database:saveSP('faded', 'yes') end)",
            "transition:alpha(w, 0.5, 1)",
            "gesture:setTapListener(w, function(t) database:saveSP('tap', tostring(t.tag)) end)",
            "local frames = animation:newFrames({'ball_blue.png', 'ball_red.png'})",
            "animation:setDuration(frames, 1); animation:add(frames, w); animation:play(frames)",
            "timer:startTimer(1, 2, function() w:setPropertyByName('value', system:getInfo('platform') .. ' ' .. system:getInfo('client-version')) end)");
        AnimationDrawable frames = (AnimationDrawable) width.realView_.getBackground();
        assertTrue(frames.isRunning() && frames.getNumberOfFrames() == 2);
        assertTrue(width.realView_.getAnimation() instanceof AlphaAnimation);
        assertTrue(text(width).startsWith("页面宽度"));
        // the timer fires once after its delay, on the main looper
        StartMain.waitFor("the timer", () -> text(width).equals("Android 1.0"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("yes", sp("faded"));
        tap(width.realView_);
        assertEquals("1", sp("tap"));
    }

    @Test
    public void postAsynSendsTheScriptsHeaders() throws Exception {
        openFromHome("银行公告");
        run("http:postAsyn({['X-Emp-Page'] = 'notice'}, '/ebank_s/balance', 'account=6222000000000002', function(reply) database:saveSP('answered', 'yes') end)");
        StartMain.waitFor("the balance", () -> "yes".equals(sp("answered")));
        assertEquals("notice", AppContext.getInstance().httpManager.hc_.getRequestProperty("X-Emp-Page"));
    }

    @Test
    public void balanceOfAnAccountTheServerDoesNotHoldShowsItsErrorNotTheCallback() throws Exception {
        openFrom(HomeLoginTest.login("zhangsan", "135790"), "银行公告");
        run("http:postAsyn(nil, '/ebank_s/balance', 'account=6222000000000007', function(reply) database:saveSP('answered', 'yes') end)");
        StartMain.waitFor("the error dialog", () -> message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("错误码"));
        assertEquals("错误码:BA01\n错误信息:账户不存在", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("", sp("answered"));
        // the failure released the one-request-at-a-time guard: the next request goes out, its page replaces this one
        run("http:postAsyn(nil, '/ebank_s/account_query', '', function(reply) location:replace(reply.responseBody) end)");
        StartMain.waitFor("the account page", () -> byName("balance.6222000000000002") != null);
    }

    @Test
    public void deviceTablesRunOnTheHostAndThePayPlugInAnswersUnpaid() throws Exception {
        // host part: the phone has an accelerometer
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        EMPView page = openFromHome("银行公告");
        run("sound = audio:load('/sounds/ding.wav'); audio:play(sound, 1)",
            "gps:setListener(gps:startUpdateLocation(), function(l) database:saveSP('fix', l.latitude .. ',' .. l.longitude) end)",
            "uppay:pay('T2026121500001', '898000000000001', '00')");
        // the sound came from the bank stand-in
        File sound = new File(page.getFilesDir(), "write-resources/ding.wav");
        assertTrue(shadowOf((SoundPool) lua("sound")).wasPathPlayed(sound.getPath()));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(121.25);
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        StartMain.idle();
        assertEquals("31.5,121.25", sp("fix"));
        // the host runs the pay plug-in's screen and hands its answer back
        Intent pay = shadowOf(page).getNextStartedActivityForResult().intent;
        PayActivity plugIn = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        shadowOf(page).receiveResult(pay, shadowOf(plugIn).getResultCode(), shadowOf(plugIn).getResultIntent());
        assertEquals("支付失败！", message(ShadowAlertDialog.getLatestAlertDialog()));

        // the listener reads the tilt (portrait: x reversed) once the sensor has reported, then stops
        run("accelerometer:setAccelerometerInterval(0.2); accelerometer:startAccelerometer()",
            "accelerometer:setListener(function(a) if a.accelerometerX ~= 0 then database:saveSP('tilt', a.accelerometerX); accelerometer:stopAccelerometer() end end)");
        StartMain.waitFor("the sensor listener", () -> !shadowOf(sensors).getListeners().isEmpty());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {1.5f, -2f, 9.8f}).build());
        StartMain.waitFor("the sensor released", () -> shadowOf(sensors).getListeners().isEmpty());
        assertEquals("-1.5", sp("tilt"));
    }

    @Test
    public void accelerometerWithoutAPositiveIntervalStillCallsItsListener() throws Exception {
        openFromHome("银行公告");
        // no interval set, then one of zero: each listener still ticks (at the one-second default)
        run("accelerometer:startAccelerometer()",
            "accelerometer:setListener(function(a) database:saveSP('unset', 'ticked'); accelerometer:stopAccelerometer() end)");
        StartMain.waitFor("the first listener", () -> "ticked".equals(sp("unset")));
        run("accelerometer:setAccelerometerInterval(0); accelerometer:startAccelerometer()",
            "accelerometer:setListener(function(a) database:saveSP('zero', 'ticked'); accelerometer:stopAccelerometer() end)");
        StartMain.waitFor("the second listener", () -> "ticked".equals(sp("zero")));
    }

    @Test
    public void accelerometerListenerRunsOnlyWhenTheMainThreadRunsThePagesLua() throws Exception {
        openFromHome("银行公告");
        run("ticks = 0; accelerometer:setAccelerometerInterval(0.1); accelerometer:startAccelerometer()",
            "accelerometer:setListener(function(a) ticks = ticks + 1 end)");
        // the page's Lua state is the main thread's: while this (main) thread is busy, no tick runs
        Object before = lua("ticks");
        Thread.sleep(500);
        assertEquals(before, lua("ticks"));
        StartMain.waitFor("the next tick", () -> !before.equals(lua("ticks")));
        run("accelerometer:stopAccelerometer()");
    }

    @Test
    public void tapOnThePieChartReachesTheTapListener() throws Exception {
        openFrom(HomeLoginTest.login("lisi", "246810"), "账户查询");
        Component assets = byName("assets");
        assets.onClick("gesture:setTapListener(document:getElementsByName('assets')[1], function(t) database:saveSP('tap', tostring(t.tag)) end)");
        StartMain.idle();
        // the finger's touch comes through the chart's layout, as on the phone: the chart is no button
        View pie = assets.realView_;
        ViewGroup parent = (ViewGroup) pie.getParent();
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pie.getLeft() + 2, pie.getTop() + 2, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, pie.getLeft() + 2, pie.getTop() + 2, 0));
        assertEquals("1", sp("tap"));
    }

    @Test
    public void pinchReachesTheScaleListener() throws Exception {
        openFromHome("银行公告");
        View w = byName("width").realView_;
        run("gesture:setScaleListener(document:getElementsByName('width')[1], function(s) database:saveSP('scale', tostring(s.scale > 1)) end)");
        // the second finger moves away: the span grows from 400 to 800 px
        twoFingers(w, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 100);
        twoFingers(w, MotionEvent.ACTION_MOVE, 600, 100);
        twoFingers(w, MotionEvent.ACTION_MOVE, 800, 100);
        twoFingers(w, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 800, 100);
        assertEquals("true", sp("scale"));
    }

    @Test
    public void twistReachesTheRotationListener() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
        openFromHome("银行公告");
        View w = byName("width").realView_;
        run("gesture:setRotationListener(document:getElementsByName('width')[1], function(r) database:saveSP('rotation', string.format('%.2f', r.rotation)) end)");
        // the second finger turns a quarter round the first; every tenth move is reported
        twoFingers(w, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100);
        for (int i = 0; i < 10; i++) {
            twoFingers(w, MotionEvent.ACTION_MOVE, 0, 200);
        }
        assertEquals("1.57", sp("rotation"));
    }

    @Test
    public void repeatedTranslatePlaysEachTimeAndEndsMovedByItsDistance() throws Exception {
        openFromHome("银行公告");
        final Component width = byName("width");
        int x = ((AbsoluteLayout.LayoutParams) width.realView_.getLayoutParams()).x;
        run("local w = document:getElementsByName('width')[1]",
            "transition:setRepeatCount(w, 2); transition:translate(w, 40, 0, 0.2)");
        // the move's end turns the scroll bar back on, after its second play
        StartMain.waitFor("the end of the move", () -> width.realView_.isHorizontalScrollBarEnabled());
        assertEquals(x + Utils.getScaledValueX(40), ((AbsoluteLayout.LayoutParams) width.realView_.getLayoutParams()).x);
    }

    /** Runs the lines as one script of the page (as an onclick does). */
    private static void run(String... lines) {
        byName("notice").onClick(String.join("\n", lines));
        StartMain.idle();
    }

    /** The value of a Lua global of the page's script. */
    private static Object lua(String name) {
        Component.LUASTATE.LdoString("return " + name);
        Object value = Component.LUASTATE.toJavaObject(-1);
        Component.LUASTATE.pop(1);
        return value;
    }

    /** A touch of two fingers on v: the first at (0, 100), the second at (x, y). */
    private static void twoFingers(View v, int action, float x, float y) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[0].y = 100;
        at[1].x = x;
        at[1].y = y;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, ids, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private static String sp(String key) {
        return PackageManagerAndroid.ANDROIDDB.get(key);
    }

    private static String text(Component c) {
        return ((TextView) c.realView_).getText().toString();
    }

    private static String message(Dialog dialog) {
        return dialog == null ? "" : String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage());
    }

    @Test
    public void twoFrameAnimationsKeepTheirOwnFramesAndTheStopListenerWaitsForTheStop() throws Exception {
        openFromHome("银行公告");
        Component width = byName("width");
        run("local w = document:getElementsByName('width')[1]",
            "one = animation:newFrames({'ball_blue.png'})",
            "local two = animation:newFrames({'ball_red.png', 'ball_blue.png'})",
            "animation:setDuration(one, 1); animation:setDuration(two, 1)",
            "animation:setStopListener(one, function() database:saveSP('stopped', 'yes') end)",
            "animation:add(one, w); animation:play(one)");
        assertEquals(1, ((AnimationDrawable) width.realView_.getBackground()).getNumberOfFrames());
        assertEquals("", sp("stopped"));
        run("animation:stop(one)");
        assertEquals("yes", sp("stopped"));
    }
}

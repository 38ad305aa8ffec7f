package com.ixdelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ixdelor.ui.BOCMainHome;
import com.ixdelor.ui.EMPView;
import com.ixdelor.ui.views.AppIconAdapter;
import com.ixdelor.ui.views.MainPageManager;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.utils.AppAntiService;
import com.zalnolia.tools.utils.LPToastUtil;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Home and login (alias and password against the bank server stand-in), the server's error
 * dialog, session timeout and relogin, back twice to exit.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLoginTest {

    @Test
    public void aliasAndPasswordLogInAndTheHomeShowsTheUsersMenu() throws Exception {
        final BOCMainHome home = openLogin();
        // customer service: the bank server's page
        home.serviceButton.performClick();
        StartMain.waitFor("the customer service page", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(EMPView.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("reply").contains("客服热线"));

        logIn(home, "zhangsan", "135790");

        assertTrue(MainPageManager.isLoggedIn);
        assertEquals("退出", ((Button) home.findViewById(R.id.exit_btn)).getText().toString());
        assertEquals(View.GONE, ((View) home.passwordEdit.getParent()).getVisibility());
        // the fixed item, then the user's own items as the server keeps them, then "add"
        assertEquals("[账户查询, 转账汇款, 网点查询, 银行公告, 添加应用]", HomeMenuTest.names(BOCMainHome.homeView.tabLists[0]));
    }

    @Test
    public void aLoginReplyOnTheTasksThreadLeavesTheHomeListToTheUiThread() throws Exception {
        login("zhangsan", "135790");
        String reply = "{\"loginParams\":{\"clientStatus\":\"1\",\"contractNo\":\"C1\",\"bankUserCode\":\"U1\"},"
                + "\"ebankMenu\":{\"name\":\"我的首页\",\"recommend\":[{\"id\":\"m9\",\"name\":\"理财\",\"url\":\"\"}],\"user\":[]}}";
        Thread task = new Thread(() -> {
            try {
                BOCMainHome.appConfig.handleLogin(reply);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        task.start();
        task.join();
        // the grid reads the list on the UI thread: it changes there, and not under it
        assertEquals("[账户查询, 转账汇款, 网点查询, 银行公告, 添加应用]", HomeMenuTest.names(BOCMainHome.homeView.tabLists[0]));
        StartMain.idle();
        assertEquals("理财", HomeMenuTest.names(BOCMainHome.homeView.tabLists[0]).substring(1, 3));
    }

    @Test
    public void aNewCustomerRegistersWithTheirCardAndLogsIn() throws Exception {
        final BOCMainHome home = openLogin();
        // a new customer: no contract number on the device yet
        PackageManagerAndroid.ANDROIDDB.save("CONTRACTNO_DB", "");
        home.findViewById(R.id.message_register).performClick();
        StartMain.waitFor("the register page", () -> shadowOf(home).peekNextStartedActivity() != null);
        Robolectric.buildActivity(EMPView.class, shadowOf(home).getNextStartedActivity()).setup();
        StartMain.idle();
        // the card must be the name's
        ServerPageTest.type("account", "6222000000000005");
        ServerPageTest.type("name", "李四");
        ServerPageTest.type("alias", "wangwu");
        ServerPageTest.type("password", "112233");
        ServerPageTest.type("password2", "112233");
        ShadowAlertDialog.reset();
        ServerPageTest.tap(ServerPageTest.byName("ok").realView_);
        assertEquals("错误码:1101\n错误信息:卡号与姓名不符", shadowOf(waitForDialog()).getMessage().toString());
        ServerPageTest.type("name", "王五");
        ServerPageTest.tap(ServerPageTest.byName("ok").realView_);
        StartMain.waitFor("the server's answer", () -> ServerPageTest.byName("registered") != null);

        // the device keeps the new contract number; the new alias logs in
        logIn(home, "wangwu", "112233");
        assertTrue(MainPageManager.isLoggedIn);
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        BOCMainHome home = openLogin();
        home.aliasEdit.setText("zhangsan");
        home.passwordEdit.setText("135791");
        ShadowAlertDialog.reset();
        home.loginButton.performClick();

        AlertDialog dialog = waitForDialog();
        assertEquals("错误码:1003\n错误信息:登录密码错误，请重新输入", shadowOf(dialog).getMessage().toString());
        assertFalse(MainPageManager.isLoggedIn);
    }

    @Test
    public void aTimedOutSessionOffersReloginWhichBuildsANewChannel() throws Exception {
        BOCMainHome home = openLogin();
        home.aliasEdit.setText("zhangsan");
        home.passwordEdit.setText("135790");
        StartMain.bank.setSessionTimeout(0);
        AlertDialog dialog;
        try {
            Thread.sleep(5);
            ShadowAlertDialog.reset();
            home.loginButton.performClick();
            dialog = waitForDialog();
        } finally {
            StartMain.bank.setSessionTimeout(600000);
        }
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("会话已超时，请重新登录"));
        assertFalse(shadowOf(dialog).isCancelable());

        // relogin: a new handshake, and once it is built the home screen again
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        final BOCMainHome from = home;
        StartMain.waitFor("the home screen after relogin", new BooleanSupplier() {
            public boolean getAsBoolean() {
                Intent next = shadowOf(from).peekNextStartedActivity();
                return next != null && BOCMainHome.class.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    @Test
    public void backTwiceStopsTheGuardServiceAndExits() throws Exception {
        BOCMainHome home = StartMain.startToHome();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        ShadowToast.reset();
        // the first press only asks for a second one
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());

        // the second within 2 s exits the process
        assertEquals("exit 0", exitOf(new Runnable() {
            public void run() {
                home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            }
        }));
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(AppAntiService.class.getName(), stopped.getComponent().getClassName());
    }

    /** Runs what the user does and returns how the app ended the process ("exit N"), caught here instead. */
    static String exitOf(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return "no exit";
        } catch (SecurityException exit) {
            return exit.getMessage();
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** Logs in on the home screen's right menu, as a customer does. */
    public static BOCMainHome login(String alias, String password) throws Exception {
        return logIn(openLogin(), alias, password);
    }

    static BOCMainHome logIn(BOCMainHome home, String alias, String password) throws Exception {
        home.aliasEdit.setText(alias);
        home.passwordEdit.setText(password);
        home.loginButton.performClick();
        // the flag is set on the task's thread before it posts the home's changes: the exit button shows them
        StartMain.waitFor("login", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return MainPageManager.isLoggedIn && "退出".equals(((Button) home.findViewById(R.id.exit_btn)).getText().toString());
            }
        });
        StartMain.idle();
        return home;
    }

    /**
     * The app opened again by a customer who signed up earlier (the device keeps the contract
     * number), and the login button of the home screen tapped: the right menu with the alias.
     */
    static BOCMainHome openLogin() throws Exception {
        // a fresh process: nobody logged in, no edit mode
        MainPageManager.isLoggedIn = false;
        AppIconAdapter.editMode = false;
        StartMain.startToHome();
        PackageManagerAndroid.ANDROIDDB.save("CONTRACTNO_DB", "6222021001112222");
        LPToastUtil.isBuildChannel = false;
        ActivityController<BOCMainHome> c = Robolectric.buildActivity(BOCMainHome.class,
                new Intent().setClassName("com.ixdelor", BOCMainHome.class.getName())).setup();
        c.windowFocusChanged(true);
        StartMain.waitFor("the handshake", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return LPToastUtil.isBuildChannel;
            }
        });
        BOCMainHome home = c.get();
        ((Button) home.findViewById(R.id.exit_btn)).performClick();
        StartMain.idle();
        assertEquals(View.VISIBLE, ((View) home.aliasEdit.getParent()).getVisibility());
        return home;
    }

    /** The next dialog shown since ShadowAlertDialog.reset(). */
    static AlertDialog waitForDialog() throws InterruptedException {
        StartMain.waitFor("a dialog", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}

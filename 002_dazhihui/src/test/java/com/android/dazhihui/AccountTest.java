package com.android.dazhihui;

import static com.android.dazhihui.StartRulesTest.data;
import static com.android.dazhihui.StartRulesTest.init;
import static com.android.dazhihui.StartRulesTest.opened;
import static com.android.dazhihui.StartRulesTest.serve;
import static com.android.dazhihui.StartRulesTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.view.BulletScreen;
import com.android.dazhihui.view.DecisionSystem;
import com.android.dazhihui.view.MainScreen;
import com.android.dazhihui.view.RegisterScreen;
import com.android.dazhihui.view.SettingScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockMineListScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Account and settings against the quote stand-in: the one-key registration's text message,
 * registering with the texted code, a wrong code, logging in, a stored setting, the first view
 * chosen, the decision-support menu of a plain and a VIP user, from the home menu and from a market
 * list's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final RmsAdapter store = new RmsAdapter(RuntimeEnvironment.getApplication());

    @After
    public void stopServer() {
        if (StartMain.server != null)
            StartMain.server.stop();
    }

    @Test
    public void registeringWithTheTextedCodeGivesANewUserId() throws Exception {
        RegisterScreen screen = phoneEntered("13800138000");
        ((EditText) screen.findViewById(R.id.sms_et1)).setText(String.valueOf(StartMain.server.codeFor("13800138000")));
        screen.findViewById(R.id.sms_btn1).performClick();
        until(() -> store.getString("USER_ID") != null);
        int last = 0;
        for (String[] user : data("users.txt"))
            last = Math.max(last, Integer.parseInt(user[0]));
        assertEquals(String.valueOf(last + 1), store.getString("USER_ID"));
        assertEquals("13800138000", store.getString("PHONE_NUMBER"));
    }

    @Test
    public void aWrongCodeShowsTheRefusal() throws Exception {
        RegisterScreen screen = phoneEntered("13900139000");
        int code = StartMain.server.codeFor("13900139000");
        ((EditText) screen.findViewById(R.id.sms_et1)).setText(String.valueOf(code == 999999 ? 100000 : code + 1));
        screen.findViewById(R.id.sms_btn1).performClick();
        Intent warning = opened(screen, WarnActivity.class);
        assertEquals(8, warning.getIntExtra("type", 0));
        assertEquals("手机号码验证未通过，请重新输入。", message(warning));
        assertNull(store.getString("USER_ID"));
    }

    @Test
    public void oneKeyRegistrationTextsTheDeviceIdToTheServersNumber() throws Exception {
        serve();
        init();
        RegisterScreen screen = Robolectric.buildActivity(RegisterScreen.class,
                new Intent().putExtra("screenId", 501)).setup().get();
        screen.findViewById(R.id.regok_btn2).performClick();
        // the server's texts (2947): 8 the page's, 10 the number
        assertEquals(position(8), ((TextView) screen.findViewById(R.id.register_dialog1)).getText().toString());
        screen.findViewById(R.id.registerword_btn1).performClick();
        assertEquals("注册短信已发送，请稍候。", message(opened(screen, WarnActivity.class)));
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(position(10), sms.getDestinationAddress());
        assertEquals(33, sms.getText().length());
        // the client's code: the company id of the app's assets
        String client = new String(RuntimeEnvironment.getApplication().getAssets().open("compId.txt").readAllBytes(),
                StandardCharsets.UTF_8);
        assertTrue(sms.getText().startsWith("D" + client));
        assertEquals(sms.getText(), store.getString("USER_RANID"));
    }

    @Test
    public void loginWithAnAccountOfTheServerIsKept() throws Exception {
        serve();
        init();
        String[] user = data("users.txt").get(0);
        RegisterScreen screen = Robolectric.buildActivity(RegisterScreen.class,
                new Intent().putExtra("screenId", 502)).setup().get();
        ((EditText) screen.findViewById(R.id.regaccunt_et1)).setText(user[1]);
        ((EditText) screen.findViewById(R.id.regaccunt_et2)).setText(user[2]);
        screen.findViewById(R.id.regaccunt_btn1).performClick();
        assertEquals("登录成功！", message(opened(screen, WarnActivity.class)));
        assertEquals(user[1], store.getString("USER_NAME"));
    }

    @Test
    public void aSettingIsStoredAndTheNextStartReadsItBack() throws Exception {
        serve();
        init();
        AlertDialog dialog = f10Dialog();
        ((RadioButton) dialog.findViewById(2)).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartMain.idle();
        assertEquals(1, store.getInt("TABLE_F10"));

        // the next process knows nothing but the store
        AppState.tableF10 = 0;
        init();
        assertTrue(((RadioButton) f10Dialog().findViewById(2)).isChecked());
    }

    @Test
    public void decisionMenuListsTheProductsOfAPlainUserAndTheStockPondForAVipUser() throws Exception {
        MainScreen main = StartMain.walk();
        assertEquals(Arrays.asList("盈利预测", "Level-2排行", "板块统计", "SV排行"), decisionRows(main));

        vipLogsIn();
        assertEquals(Arrays.asList("盈利预测", "股票池", "Level-2排行", "板块统计", "SV排行"), decisionRows(main));
    }

    @Test
    public void aVipGetsTheStockPondFromAMarketListsMenu() throws Exception {
        MainScreen main = StartMain.walk();
        vipLogsIn();
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 3, 3);
        StockListScreen list = Robolectric.buildActivity(StockListScreen.class, opened(main, StockListScreen.class)).setup().get();
        list.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // 决策系统 of the market menu
        ((GridView) list.menuPopup.getContentView()).performItemClick(null, 1, 1);
        assertTrue(rows(opened(list, DecisionSystem.class)).contains("股票池"));
    }

    @Test
    public void theFirstViewChosenOpensAfterTheBulletinOfTheNextStart() throws Exception {
        serve();
        init();
        AlertDialog dialog = systemSetting(1);
        ((RadioButton) dialog.findViewById(2)).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppState.firstView = 0;
        try {
            BulletScreen bullet = Robolectric.buildActivity(BulletScreen.class, init()).setup().get();
            StartMain.idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            opened(bullet, StockMineListScreen.class);
        } finally {
            AppState.firstView = 0;
        }
    }

    /** After a start, the one-key registration with the phone entered and its code texted. */
    private static RegisterScreen phoneEntered(String phone) throws Exception {
        serve();
        init();
        RegisterScreen screen = Robolectric.buildActivity(RegisterScreen.class,
                new Intent().putExtra("screenId", 501)).setup().get();
        ((EditText) screen.findViewById(R.id.regok_et1)).setText(phone);
        screen.findViewById(R.id.regok_btn1).performClick();
        until(() -> StartMain.server.codeFor(phone) != null);
        return screen;
    }

    /** Settings, system settings, F10 display: its options dialog. */
    private static AlertDialog f10Dialog() {
        return systemSetting(2);
    }

    /** Settings, system settings, the entry at the position: its options dialog. */
    private static AlertDialog systemSetting(int position) {
        SettingScreen settings = Robolectric.buildActivity(SettingScreen.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.setting_list);
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, position, position);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String position(int id) throws Exception {
        for (String[] row : data("positions.txt"))
            if (row[0].equals(String.valueOf(id)))
                return row[1];
        throw new AssertionError(id);
    }

    /** The first user of the server (a VIP) logs in. */
    private static void vipLogsIn() throws Exception {
        String[] vip = data("users.txt").get(0);
        RegisterScreen login = Robolectric.buildActivity(RegisterScreen.class,
                new Intent().putExtra("screenId", 502)).setup().get();
        ((EditText) login.findViewById(R.id.regaccunt_et1)).setText(vip[1]);
        ((EditText) login.findViewById(R.id.regaccunt_et2)).setText(vip[2]);
        login.findViewById(R.id.regaccunt_btn1).performClick();
        opened(login, WarnActivity.class);
    }

    /** 决策系统 of the home menu: the products it lists. */
    private static List<String> decisionRows(MainScreen main) throws InterruptedException {
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 7, 7);
        return rows(opened(main, DecisionSystem.class));
    }

    /** The products the decision screen the intent opens lists. */
    private static List<String> rows(Intent decision) {
        DecisionSystem screen = Robolectric.buildActivity(DecisionSystem.class, decision).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.decision_list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.SubMenu_TextView)).getText().toString());
        return rows;
    }

    private static String message(Intent warning) {
        Robolectric.buildActivity(WarnActivity.class, warning).setup();
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }
}

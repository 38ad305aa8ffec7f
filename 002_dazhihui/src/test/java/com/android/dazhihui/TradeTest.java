package com.android.dazhihui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.ctrl.TableView;
import com.android.dazhihui.net.NetConfig;
import com.android.dazhihui.trade.AccountPass;
import com.android.dazhihui.trade.BargainForm;
import com.android.dazhihui.trade.BargainTable;
import com.android.dazhihui.trade.BargainTable_today;
import com.android.dazhihui.trade.CancelTable;
import com.android.dazhihui.trade.EntrustNew;
import com.android.dazhihui.trade.EntrustTable;
import com.android.dazhihui.trade.FundHoldingTable;
import com.android.dazhihui.trade.HoldingTable;
import com.android.dazhihui.trade.LuckyForm;
import com.android.dazhihui.trade.LuckyTable;
import com.android.dazhihui.trade.ProtectorForm;
import com.android.dazhihui.trade.ServiceInfo;
import com.android.dazhihui.trade.SynchCodes;
import com.android.dazhihui.trade.TradeChecklistMenu;
import com.android.dazhihui.trade.TradeDataCleaner;
import com.android.dazhihui.trade.TradeLogin1;
import com.android.dazhihui.trade.TradeLoginDongXing;
import com.android.dazhihui.trade.TradeLoginShangHai;
import com.android.dazhihui.trade.TradeMenuNew;
import com.android.dazhihui.trade.protocol.CryptoUtil;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.view.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import stubs.trade.TradeServer;

/**
 * Trading against the trade server stand-in (broker 9001 of the app's broker list, its server
 * address set to the stand-in's port as the hidden server setting does): log in, buy, see the
 * order among today's orders, cancel it; a buy dealt at once among today's and the past deals, the
 * lottery numbers and fund shares of the account; the broker's service text and the own-stock
 * sync; the holdings with the server's computed values; an idle login that the server ended, its
 * prompt and a new login; a wrong password; a broker login opened without an account type and
 * the server's types, one with its code to type in; the password change's fields hidden; then the
 * packet cipher and the key check the login rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {
    private TradeServer server;

    @After
    public void stop() {
        TradeSession.logout();
        TradeSession.sessionActive = true;
        ScreenHost.stop();
        if (server != null)
            server.stop();
        if (StartMain.server != null)
            StartMain.server.stop();
    }

    @Test
    public void aBuyOrderShowsAmongTodaysOrdersAndIsCancelled() throws Exception {
        TradeMenuNew menu = ScreenHost.open(login("10001", "111111"));
        EntrustNew buy = ScreenHost.open(pick(menu, 1));
        List<EditText> inputs = ScreenHost.views(buy.getWindow().getDecorView(), EditText.class);
        assertEquals("上海A股 A100010001",
                ScreenHost.views(buy.getWindow().getDecorView(), Spinner.class).get(0).getSelectedItem());
        inputs.get(0).setText("600036");
        inputs.get(1).setText("30.00");
        inputs.get(2).setText("100");
        ScreenHost.views(buy.getWindow().getDecorView(), Button.class).get(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenHost.until("the contract", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("合同号：W"));

        EntrustTable today = ScreenHost.open(pick(menu, 5));
        ScreenHost.until("today's orders", () -> today.cells != null && today.cells.length == 1);
        assertTrue(Arrays.asList(today.cells[0]).containsAll(Arrays.asList("招商银行", "已报", "100", "30.00")));

        CancelTable cancel = ScreenHost.open(pick(menu, 3));
        ListView open = ScreenHost.views(cancel.getWindow().getDecorView(), ListView.class).get(0);
        ScreenHost.until("the open order", () -> open.getCount() == 1);
        open.performItemClick(open.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenHost.until("no open order", () -> open.getCount() == 0
                && "　　没有可撤销的委托。".equals(ShadowToast.getTextOfLatestToast()));

        EntrustTable after = ScreenHost.open(pick(menu, 5));
        ScreenHost.until("the cancelled order", () -> after.cells != null && after.cells.length > 0 && Arrays.asList(after.cells[0]).contains("已撤"));
    }

    @Test
    public void aDealtBuyShowsAmongTheDealsAndTheQueriesShowTheAccountsRecords() throws Exception {
        TradeMenuNew menu = ScreenHost.open(login("10001", "111111"));
        EntrustNew buy = ScreenHost.open(pick(menu, 1));
        List<EditText> inputs = ScreenHost.views(buy.getWindow().getDecorView(), EditText.class);
        inputs.get(0).setText("600036");
        inputs.get(1).setText("34.00");
        inputs.get(2).setText("100");
        ScreenHost.views(buy.getWindow().getDecorView(), Button.class).get(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenHost.until("the contract", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("合同号：W"));

        // 当日成交, then 历史成交 of the query menu: dealt at once
        BargainTable_today today = ScreenHost.open(pick(menu, 4));
        ScreenHost.until("today's deal", () -> today.ctableContent != null && today.ctableContent.length == 1);
        assertTrue(Arrays.toString(today.ctableContent[0]), Arrays.asList(today.ctableContent[0]).containsAll(Arrays.asList("招商银行", "100")));
        TradeChecklistMenu queries = ScreenHost.open(pick(menu, 6));
        BargainForm dates = ScreenHost.open(item(queries, 1));
        dates.findViewById(R.id.bf_btn).performClick();
        BargainTable deals = ScreenHost.open(ScreenHost.next(dates));
        ScreenHost.until("the deals", () -> deals.cellTexts != null && deals.cellTexts.length == 1);

        // 新股配号 and 基金份额: the account's rows of the server's files
        LuckyForm lucky = ScreenHost.open(item(queries, 2));
        lucky.findViewById(R.id.lf_btn).performClick();
        LuckyTable numbers = ScreenHost.open(ScreenHost.next(lucky));
        int drawn = rows("trade/lottery.txt", "10001").size();
        ScreenHost.until("the lottery numbers", () -> numbers.cellValues != null && numbers.cellValues.length == drawn);
        FundHoldingTable funds = ScreenHost.open(item(queries, 3));
        int held = rows("trade/fundholdings.txt", "10001").size();
        ScreenHost.until("the fund shares", () -> funds.cellData != null && funds.cellData.length == held);
        // drawn in the text size of the screen
        List<Float> sizes = new ArrayList<Float>();
        ScreenHost.views(funds.getWindow().getDecorView(), TableView.class).get(0).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                sizes.add(paint.getTextSize());
            }
        });
        assertTrue(sizes.toString(), sizes.size() > held && sizes.stream().allMatch(size -> size > 0));
    }

    @Test
    public void theBrokersServiceTextAndTheOwnStockSyncComeFromTheServer() throws Exception {
        TradeMenuNew menu = ScreenHost.open(login("10001", "111111"));
        TradeChecklistMenu settings = ScreenHost.open(pick(menu, 9));
        ServiceInfo info = ScreenHost.open(item(settings, 3));
        TextView text = (TextView) info.findViewById(R.id.show);
        ScreenHost.until("the service text", () -> text.getText().toString().startsWith("示例证券客户服务"));

        // the own stocks go up and stay; lost on the phone, the next sync brings them back
        List<String> own = new ArrayList<String>(AppState.freeStocks);
        SynchCodes sync = ScreenHost.open(item(settings, 2));
        sync.findViewById(R.id.sc_btn).performClick();
        ScreenHost.until("the sync", () -> "　　同步成功。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(own, AppState.freeStocks);
        AppState.freeStocks = new Vector<String>();
        sync.findViewById(R.id.sc_btn).performClick();
        ScreenHost.until("the own stocks from the server", () -> own.equals(AppState.freeStocks));
    }

    @Test
    public void holdingsShowTheServersMarketValueAndProfit() throws Exception {
        TradeMenuNew menu = ScreenHost.open(login("10001", "111111"));
        HoldingTable holdings = ScreenHost.open(pick(menu, 0));
        ScreenHost.until("the holdings", () -> holdings.cells != null && holdings.cells.length > 0);

        List<String> fields = Arrays.asList(TradeLogin1.values11147);
        List<String[]> held = rows("trade/holdings.txt", "10001");
        assertEquals(held.size(), holdings.cells.length);
        for (int i = 0; i < held.size(); i++) {
            String[] row = holdings.cells[i];
            BigDecimal price = new BigDecimal(rows("trade/stocks.txt", held.get(i)[1]).get(0)[3]);
            BigDecimal shares = new BigDecimal(held.get(i)[2]);
            assertEquals(held.get(i)[1], row[fields.indexOf("1036")]);
            assertEquals(price.multiply(shares).setScale(2).toPlainString(), row[fields.indexOf("1065")]);
            assertEquals(price.subtract(new BigDecimal(held.get(i)[3])).multiply(shares).setScale(2).toPlainString(),
                    row[fields.indexOf("1064")]);
        }
    }

    @Test
    public void theHeartbeatKeepsTheLoginPastTheServersIdleTime() throws Exception {
        TradeMenuNew menu = ScreenHost.open(login("10001", "111111"));
        server.setIdleSeconds(2);
        // five seconds on the trade menu, a heartbeat due on every tick (as after 20 s each)
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            AppState.lastTradeCheckTime = 0;
            StartMain.idle();
        }
        HoldingTable holdings = ScreenHost.open(pick(menu, 0));
        ScreenHost.until("the holdings", () -> holdings.cells != null && holdings.cells.length > 0);
    }

    @Test
    public void anIdleLoginEndsInThePromptAndANewLoginWorks() throws Exception {
        MainScreen main = home();
        TradeLogin1 login = openLogin(main);
        submit(login, "10001", "111111");
        ScreenHost.until("the trade menu", () -> TradeSession.isLoggedIn());
        TradeMenuNew menu = ScreenHost.open(ScreenHost.next(login));
        // 超时保护 开启: no heartbeat, and the server ends the login after its idle time
        ProtectorForm protect = ScreenHost.open(item(ScreenHost.open(pick(menu, 9)), 1));
        ScreenHost.views(protect.getWindow().getDecorView(), Spinner.class).get(0).setSelection(0);
        ScreenHost.views(protect.getWindow().getDecorView(), Button.class).get(0).performClick();
        server.setIdleSeconds(1);
        Thread.sleep(1500);

        HoldingTable holdings = ScreenHost.open(pick(menu, 0));
        Intent[] prompt = new Intent[1];
        ScreenHost.until("the prompt", () -> (prompt[0] = ScreenHost.next(holdings)) != null);
        assertEquals(WarnActivity.TYPE_LOGIN_EXPIRED, prompt[0].getIntExtra("type", 0));
        assertFalse(TradeSession.isLoggedIn());
        ScreenHost.open(prompt[0]);
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("交易登录已失效，请重新登录。", shadowOf(expired).getMessage().toString());
        expired.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartMain.idle();
        assertTrue(holdings.isFinishing() && menu.isFinishing());
        assertFalse(main.isFinishing());

        submit(openLogin(main), "10001", "111111");
        ScreenHost.until("the new login", () -> TradeSession.isLoggedIn());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnTheLogin() throws Exception {
        TradeLogin1 screen = openLogin(home());
        submit(screen, "10001", "000000");
        ScreenHost.until("the server's message", () -> "交易密码错误。".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TradeSession.isLoggedIn());
        assertNull(ScreenHost.next(screen));
    }

    @Test
    public void aBrokerKeyTheServerDoesNotShareFailsTheKeyCheck() throws Exception {
        MainScreen main = home();
        String key = TradeDataCleaner.brokerTable[0][1];
        TradeDataCleaner.brokerTable[0][1] = "ANOTHER-KEY";
        try {
            openLogin(main);
        } finally {
            TradeDataCleaner.brokerTable[0][1] = key;
        }
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("　　通信密码错误。", shadowOf(failed).getTitle().toString());
    }

    @Test
    public void theDongXingLoginWithoutAPresetTypeListsTheServersAccountTypes() throws Exception {
        TradeLoginDongXing screen = ScreenHost.open(new Intent(home(), TradeLoginDongXing.class).putExtra("depart", ""));
        Spinner types = (Spinner) screen.findViewById(R.id.tl_spinner);
        ScreenHost.until("the account types", () -> types.getCount() > 0);
    }

    @Test
    public void theShangHaiLoginShowsTheCodeToTypeIn() throws Exception {
        TradeLoginShangHai screen = ScreenHost.open(new Intent(home(), TradeLoginShangHai.class).putExtra("depart", ""));
        TextView code = (TextView) screen.findViewById(R.id.tl_login);
        assertTrue(code.isShown() && code.getText().length() > 0);
    }

    @Test
    public void thePasswordChangeHidesThePasswordsTypedIn() throws Exception {
        AccountPass screen = ScreenHost.open(new Intent(home(), AccountPass.class));
        List<EditText> passwords = ScreenHost.views(screen.getWindow().getDecorView(), EditText.class);
        assertEquals(3, passwords.size());
        for (EditText password : passwords)
            assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /**
     * The cipher of trade packets under a session key: the text XOR the key stream key, MD5(key),
     * MD5(MD5(key)), ...; an answer of another session is not read.
     */
    @Test
    public void tradePacketsTravelEncryptedUnderTheSessionKey() throws Exception {
        byte[] key = CryptoUtil.digest("server nonce, secret, client nonce".getBytes(StandardCharsets.UTF_8));
        byte[] text = "\u000121000=11146\u00011206=0\u00011277=20\u00011016=10001\u0001".getBytes(StandardCharsets.UTF_8);
        TradePacket.setSessionKey(key, 7);
        try {
            byte[] wire = new TradePacket(text).encode();
            assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 7 }, Arrays.copyOf(wire, 6));
            byte[] block = key;
            for (int i = 0; i < text.length; i++) {
                if (i > 0 && i % 16 == 0)
                    block = MessageDigest.getInstance("MD5").digest(block);
                assertEquals((byte) (text[i] ^ block[i % 16]), wire[6 + i]);
            }
            assertArrayEquals(text, TradePacket.decode(wire).getData());
            wire[5] = 8;
            assertNull(TradePacket.decode(wire));
        } finally {
            TradePacket.clearKey();
        }
    }

    /** Logs in through TradeLogin1; the screen it opens (the trade menu). */
    private Intent login(String account, String password) throws Exception {
        TradeLogin1 screen = openLogin(home());
        submit(screen, account, password);
        ScreenHost.until("the trade menu", () -> TradeSession.isLoggedIn());
        Intent next = ScreenHost.next(screen);
        assertEquals(TradeMenuNew.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * From the start to the home screen, with the trade stand-in started and the trade server
     * setting of broker 9001 (the first of the app's list) pointed at it.
     */
    private MainScreen home() throws Exception {
        MainScreen main = StartMain.walk();
        server = TradeServer.start(0);
        new TradeDataCleaner(main).close();
        AppState.brokerIndex = 0;
        NetConfig.tradeServerAddress = server.getAddress();
        return main;
    }

    /** 我要交易 on the home screen; back once the handshake and the account types are in. */
    private static TradeLogin1 openLogin(MainScreen main) throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 10, 10);
        TradeLogin1 screen = ScreenHost.open(ScreenHost.next(main));
        Spinner types = (Spinner) screen.findViewById(R.id.accountlogin_type);
        ScreenHost.until("the account types", () -> types.getCount() > 0 || ShadowAlertDialog.getLatestAlertDialog() != before);
        return screen;
    }

    private static void submit(TradeLogin1 screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.accountlogin_sp1)).setText(account);
        ((EditText) screen.findViewById(R.id.accountlogin_password)).setText(password);
        ((EditText) screen.findViewById(R.id.accountlogin_yanzhengsr))
                .setText(((TextView) screen.findViewById(R.id.tl_login)).getText());
        screen.findViewById(R.id.accountlogin_button3).performClick();
    }

    /** A function of the trade menu's grid; the screen it opens. */
    private static Intent pick(TradeMenuNew menu, int position) {
        ((GridView) menu.findViewById(R.id.mainmenu_gridall)).performItemClick(null, position, position);
        return ScreenHost.next(menu);
    }

    /** An entry of a list of the trade menu (queries, settings); the screen it opens. */
    private static Intent item(TradeChecklistMenu list, int position) {
        ScreenHost.views(list.getWindow().getDecorView(), ListView.class).get(0).performItemClick(null, position, position);
        return ScreenHost.next(list);
    }

    /** The rows of a data file of the trade stand-in whose first field is the key. */
    private static List<String[]> rows(String file, String key) throws Exception {
        List<String[]> rows = new ArrayList<String[]>();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                TradeTest.class.getClassLoader().getResourceAsStream(file), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;)
            if (!line.startsWith("#") && line.split("\\|")[0].equals(key))
                rows.add(line.split("\\|"));
        in.close();
        return rows;
    }
}

package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.view.DecisionSystem;
import com.android.dazhihui.view.Level2RankingScreen;
import com.android.dazhihui.view.HotKeySettingScreen;
import com.android.dazhihui.view.MainScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.MyFutruesScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.view.StockAddMineListScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockMineListScreen;
import com.android.dazhihui.widget.TableLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Market lists and stock search against the quote server stand-in: the index list opened from the
 * home menu shows the server's order and sorts by the column tapped; the own stocks show the stored
 * stocks in the columns chosen with the hot keys, with the turnover and order ratio of their quotes,
 * and their Level-2 and money-flow views the big orders and the inflow and outflow of each;
 * a search by code or by the name's initials finds the stock and opens its minute chart; a world
 * futures market of the server opens its market page, and the futures sort by the header tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketListTest {

    @After
    public void stop() {
        if (StartMain.server != null)
            StartMain.server.stop();
        ScreenHost.stop();
    }

    @Test
    public void indexListShowsTheServersOrderAndSortsByTheTappedColumn() throws Exception {
        MainScreen main = StartMain.walk();
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 3, 3);
        StockListScreen screen = ScreenHost.open(ScreenHost.next(main));
        TableLayout table = (TableLayout) screen.findViewById(R.id.table_tableLayout);

        // 大盘指数: the Shanghai and Shenzhen indexes, the biggest rise first
        List<String[]> indexes = new ArrayList<String[]>();
        for (String[] row : stocks())
            if (row[2].equals("index") && (row[0].startsWith("SH") || row[0].startsWith("SZ")))
                indexes.add(row);
        indexes.sort(Comparator.comparingDouble((String[] r) -> -(num(r[8]) - num(r[4])) / num(r[4])));
        assertRows(indexes, table);

        // the price column: highest first, tapped again lowest first
        indexes.sort(Comparator.comparingDouble((String[] r) -> -num(r[8])));
        tapHeader(table, 1);
        assertRows(indexes, table);
        assertEquals(indexes.get(0)[8], ((String[]) table.getRows().get(0))[1]);
        tapHeader(table, 1);
        java.util.Collections.reverse(indexes);
        assertRows(indexes, table);
    }

    @Test
    public void ownStocksShowTheStoredStocksInTheColumnsChosenWithTheHotKeys() throws Exception {
        MainScreen main = StartMain.walk();
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 0, 0);
        ActivityController<StockMineListScreen> mine = Robolectric.buildActivity(StockMineListScreen.class,
                ScreenHost.next(main)).setup();
        TableLayout table = (TableLayout) mine.get().findViewById(R.id.table2_tableLayout);
        List<String[]> stored = new ArrayList<String[]>();
        for (String code : AppState.freeStocks)
            for (String[] row : stocks())
                if (row[0].equals(code))
                    stored.add(row);
        assertRows(stored, table);
        assertEquals("我的自选", drawn(table).get(0));
        assertEquals(Arrays.asList("名称", "最新", "涨幅", "涨跌", "昨收"), drawn(table).subList(1, 6));

        // the hot keys of the own stocks: 最新 unchecked
        mine.get().findViewById(R.id.table2_btnbar).findViewById(13).performClick();
        Intent choice = ScreenHost.next(mine.get());
        assertEquals(2, choice.getIntExtra("type", -1));
        HotKeySettingScreen keys = ScreenHost.open(choice);
        ListView list = (ListView) keys.findViewById(R.id.hotkey_list);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.listitem_CheckBox)).performClick();
        keys.findViewById(R.id.hotkey_save).performClick();
        mine.pause().resume();
        assertEquals(Arrays.asList("名称", "涨幅", "涨跌", "昨收", "总手"), drawn(table).subList(1, 6));
        // two keys alone, 最新 and 涨幅: the header row holds the name and those two
        mine.get().findViewById(R.id.table2_btnbar).findViewById(13).performClick();
        pickHotKeys(ScreenHost.open(ScreenHost.next(mine.get())), "最新", "涨幅");
        mine.pause().resume();
        assertEquals(Arrays.asList("名称", "最新", "涨幅"), headers(table));
    }

    @Test
    public void theMenusEditOfTheOwnStocksRemovesAStock() throws Exception {
        MainScreen main = StartMain.walk();
        StockMineListScreen mine = ownStocks(main);
        TableLayout table = (TableLayout) mine.findViewById(R.id.table2_tableLayout);
        ScreenHost.until("the own stocks", () -> table.getRows().size() == AppState.freeStocks.size());
        ViewGroup title = (ViewGroup) mine.findViewById(R.id.table_upbar);
        ((ViewGroup) title.getChildAt(1)).getChildAt(0).performClick();
        ListView pop = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popList);
        assertEquals("编辑自选股", pop.getAdapter().getItem(4));
        mine.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        GridView menu = (GridView) mine.menuPopup.getContentView();
        assertEquals("编辑自选股", ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.gridview_ele_tx)).getText());
        menu.performItemClick(null, 0, 0);
        ActivityController<StockAddMineListScreen> edit = Robolectric.buildActivity(StockAddMineListScreen.class,
                ScreenHost.next(mine)).setup();
        ListView rows = (ListView) edit.get().findViewById(R.id.mineedit_list);
        String removed = ((String[]) rows.getAdapter().getItem(0))[0];
        int count = AppState.freeStocks.size();
        rows.getChildAt(0).findViewById(R.id.dzh_delete_item_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenHost.until("the row gone", () -> rows.getAdapter().getCount() == count - 1);
        edit.pause();
        assertFalse(AppState.freeStocks.contains(removed));
        assertEquals(count - 1, AppState.freeStocks.size());
    }

    @Test
    public void eachOf18OwnStocksIsReachedByADragOverTheRowsAndOpens() throws Exception {
        MainScreen main = StartMain.walk();
        AppState.freeStocks = new Vector<String>();
        for (String[] row : stocks())
            if (!row[2].equals("index") && AppState.freeStocks.size() < 18)
                AppState.freeStocks.add(row[0]);
        StockMineListScreen mine = ownStocks(main);
        TableLayout table = (TableLayout) mine.findViewById(R.id.table2_tableLayout);
        ScreenHost.until("the 18 rows", () -> table.getRows().size() == 18);
        String last = ((String[]) table.getRows().get(17))[0];
        assertFalse(drawn(table).contains(last));

        // a row up at a time, 17 times: the last row is on top, a tap there opens it
        float row = rowHeight(table);
        for (int i = 0; i < 17; i++)
            touch(table, row * 3.5F, row * 2.5F);
        assertTrue(drawn(table).contains(last));
        touch(table, row * 2.5F, row * 2.5F);
        Intent next = ScreenHost.next(mine);
        assertEquals(MinuteScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(last, next.getStringExtra("name"));
    }

    /** A finger down on the table at one height and up at another (the same: a tap). */
    private static void touch(TableLayout table, float downY, float upY) {
        drag(table, 10, downY, 10, upY);
    }

    @Test
    public void aWorldFuturesMarketOfTheServerOpensItsMarketPage() throws Exception {
        // 国际市场, 全球商品期货: the server's first market
        futures(5, 1, "纽约NYMEX");
        // the market's own page (纽约NYMEX, 1044) is counted
        assertTrue(ShadowLog.getLogsForTag("event").stream().anyMatch(log -> log.msg.equals("1044")));
    }

    @Test
    public void ownStocksShowTheTurnoverAndOrderRatioOfTheirQuotes() throws Exception {
        StockMineListScreen mine = twoBankStocks();
        TableLayout table = (TableLayout) mine.findViewById(R.id.table2_tableLayout);
        List<String> columns = Arrays.asList(mine.getResources().getStringArray(R.array.cash_table_header));
        List<String> shown = new ArrayList<String>();
        ScreenHost.until("the two stocks", () -> {
            shown.clear();
            for (Object row : table.getRows())
                if (((String[]) row)[0].endsWith("银行"))
                    shown.add(((String[]) row)[0] + " " + ((String[]) row)[columns.indexOf("换手")] + " " + ((String[]) row)[columns.indexOf("委比")]);
            return shown.size() == 2;
        });
        // volume over float shares; (bid - ask) / (bid + ask) of stocks.txt
        shown.sort(null);
        assertEquals(Arrays.asList("招商银行 0.19 -20.78", "浦发银行 0.17 20.59"), shown);
    }

    /** The texts the view draws, in order: its title, the headers, the rows' cells. */
    private static List<String> drawn(android.view.View view) {
        return drawn(view, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
    }

    /** The texts the view draws between two heights. */
    private static List<String> drawn(android.view.View view, float above, float below) {
        List<String> texts = new ArrayList<String>();
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (y > above && y < below)
                    texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void searchByCodeOrInitialsFindsTheStockAndOpensItsMinuteChart() throws Exception {
        ScreenHost.startQuote();
        ScreenHost.startTimer();
        SearchStockScreen search = Robolectric.buildActivity(SearchStockScreen.class).setup().get();
        EditText input = (EditText) search.findViewById(R.id.searchstock_input);
        ListView list = (ListView) search.findViewById(R.id.searchstock_list);

        input.setText("600036");
        ScreenHost.until("the stock found by code", () -> texts(list).contains("招商银行"));
        search.findViewById(R.id.searchstock_clear).performClick();
        ScreenHost.until("the list to empty", () -> list.getCount() == 0);
        input.setText("zsyh");
        ScreenHost.until("the stock found by initials", () -> texts(list).contains("招商银行"));
        assertEquals(1, list.getCount());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = ScreenHost.next(search);
        assertEquals(MinuteScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("SH600036", next.getStringExtra("code"));
        assertEquals("招商银行", next.getStringExtra("name"));
    }

    @Test
    public void aVipUsersRightOpensTheLevel2Ranking() throws Exception {
        // a user of the server with the Level-2 right (bit 12) logs in at the start
        String[] vip = StartRulesTest.data("users.txt").get(0);
        RmsAdapter store = new RmsAdapter(RuntimeEnvironment.getApplication());
        store.putString("USER_NAME", vip[1]);
        store.putString("USER_PASSWORD", vip[2]);
        MainScreen main = StartMain.walk();
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 7, 7);
        DecisionSystem decision = ScreenHost.open(ScreenHost.next(main));
        ListView list = (ListView) decision.findViewById(R.id.decision_list);
        int row = 0;
        while (!"Level-2排行".equals(((TextView) list.getAdapter().getView(row, null, list)
                .findViewById(R.id.SubMenu_TextView)).getText().toString()))
            row++;
        list.performItemClick(null, row, row);
        assertEquals(Level2RankingScreen.class.getName(), ScreenHost.next(decision).getComponent().getClassName());
    }

    @Test
    public void theDalianTabOfTheHomeFuturesShowsItsOwnContracts() throws Exception {
        // 内地市场, 商品期货, 国内期货: 上海期货 with the tabs of the three exchanges
        MyFutruesScreen futures = futures(4, 5, "国内期货");
        TableLayout table = (TableLayout) futures.findViewById(R.id.table_tableLayout);
        ScreenHost.until("上海期货", () -> shownNames(table).contains("沪铜2407"));
        Gallery tabs = ScreenHost.views(futures.findViewById(R.id.table_row_2), Gallery.class).get(0);
        tabs.performItemClick(null, 1, 1);
        ScreenHost.until("大连商品", () -> shownNames(table).containsAll(Arrays.asList("豆粕2409", "铁矿石2409")));
        assertEquals(2, table.getRows().size());
    }

    @Test
    public void aDragShorterThanARowOverTheOwnStocksOpensNothing() throws Exception {
        StockMineListScreen mine = twoBankStocks();
        TableLayout table = (TableLayout) mine.findViewById(R.id.table2_tableLayout);
        ScreenHost.until("two rows", () -> table.getRows().size() >= 2);
        float row = rowHeight(table);
        // a drag just past the touch slop, shorter than a row (half a row on a device; here the slop is 16 of 22 px)
        touch(table, row * 2.5F, row * 2.5F + ViewConfiguration.get(mine).getScaledTouchSlop() + 1);
        assertEquals(null, ScreenHost.next(mine));
    }

    @Test
    public void theRankingSortsByTheTurnoverOrTheOrderRatioTapped() throws Exception {
        MainScreen main = StartMain.walk();
        // 资金流向 with 换手 and 委比 alone of its hot keys: none, then those two checked
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 2, 2);
        ActivityController<com.android.dazhihui.view.CashRankingScreen> ranking = Robolectric.buildActivity(
                com.android.dazhihui.view.CashRankingScreen.class, ScreenHost.next(main)).setup();
        TableLayout table = (TableLayout) ranking.get().findViewById(R.id.table_tableLayout);
        // the columns moved to the last ones first: the new set shows from its first column
        drag(table, table.getWidth() * 0.9F, 40, table.getWidth() * 0.05F, 40);
        ranking.get().findViewById(R.id.table_btnbar).findViewById(13).performClick();
        pickHotKeys(ScreenHost.open(ScreenHost.next(ranking.get())), "换手", "委比");
        ranking.pause().resume();
        assertEquals(Arrays.asList("名称", "换手", "委比"), headers(table));
        long count = stocks().stream().filter(row -> row[2].equals("stock")).count();
        // 换手 (column 11) in the first slot, 委比 (13) in the second: every stock, highest first
        for (int column : new int[] {11, 13}) {
            tapHeader(table, column == 11 ? 1 : 2);
            ScreenHost.until("every stock by " + column, () -> table.getRows().size() == count
                    && highestFirst(table, column));
        }
    }

    @Test
    public void ownStocksLevel2ViewShowsTheBigOrdersOfEachStock() throws Exception {
        List<String> row = ownStocksView(1, R.array.level2_table_header, "浦发银行");
        // big buying and selling of stocks.txt: today (86118, 80880 lots) over the float shares and
        // the volume, the ten days' net over the float shares; more buying today only, on 8 of 10 days
        assertEquals(Arrays.asList("浦发银行", "0.002", "0.029", "16.809", "15.786", "0.057", "1", "8",
                "7.28", "+1.82%", "SH600000"), row);
    }

    @Test
    public void ownStocksMoneyFlowViewShowsTheInflowAndOutflowOfEachStock() throws Exception {
        List<String> row = ownStocksView(2, R.array.sv_table_header, "浦发银行");
        // inflow 12850, outflow 10320 (10 000 yuan) of stocks.txt, the amount at the deals' price,
        // the volume over the float shares
        assertEquals(Arrays.asList("浦发银行", "2530", "6.84%", "1.28万", "1.03万", "3.70亿", "+1.82%", "+0.17%",
                "SH600000"), row);
        // the columns moved to the last ones, 涨幅 in the second slot tapped: the highest percent first
        TableLayout table = (TableLayout) WindowsManager.topScreen.findViewById(R.id.table2_tableLayout);
        for (int i = 0; i < 3; i++)
            drag(table, table.getWidth() * 0.9F, 40, table.getWidth() * 0.05F, 40);
        tapHeader(table, 2);
        ScreenHost.until("the rows by 涨幅", () -> table.getRows().size() == AppState.freeStocks.size()
                && highestFirst(table, 6));
    }

    @Test
    public void theLevel2ViewsColumnsMoveSidewaysBesideTheFixedName() throws Exception {
        ownStocksView(1, R.array.level2_table_header, "浦发银行");
        StockMineListScreen mine = (StockMineListScreen) WindowsManager.topScreen;
        TableLayout table = (TableLayout) mine.findViewById(R.id.table2_tableLayout);
        int count = table.getRows().size();
        float row = rowHeight(table);
        float width = table.getWidth();
        // three drags to the left over the header, three column widths each: the last column (代码) and no further
        for (int i = 0; i < 3; i++)
            drag(table, width * 0.9F, row * 1.5F, width * 0.05F, row * 1.5F);
        assertEquals(count, table.getRows().size());
        assertEquals(null, ScreenHost.next(mine));
        String[] first = (String[]) table.getRows().get(0);
        assertEquals(Arrays.asList("名称", "最新", "涨幅", "代码", first[0], first[8], first[9], first[10]),
                drawn(table).subList(1, 9));

        // 最新 in the first slot after the name: highest first
        tapHeader(table, 1);
        ScreenHost.until("the rows by 最新", () -> table.getRows().size() == count && highestFirst(table, 8));

        // a drag back over the rows shows the first columns; a tap that ends on the next row opens its own
        for (int i = 0; i < 3; i++)
            drag(table, width * 0.05F, row * 3.5F, width * 0.95F, row * 3.5F);
        assertEquals(Arrays.asList("名称", "DDX", "10日DDX", "大单买入"), drawn(table).subList(1, 5));
        assertEquals(null, ScreenHost.next(mine));
        String name = ((String[]) table.getRows().get(0))[0];
        touch(table, row * 2.9F, row * 3.1F);
        assertEquals(name, ScreenHost.next(mine).getStringExtra("name"));
    }

    @Test
    public void aFuturesHeaderSortsBothWaysAndATabShowsTheFirstColumnsHeaders() throws Exception {
        MyFutruesScreen futures = futures(4, 5, "国内期货");
        TableLayout table = (TableLayout) futures.findViewById(R.id.table_tableLayout);
        ScreenHost.until("上海期货", () -> shownNames(table).contains("沪铜2407"));
        // 最新 tapped: the highest last price first (futures.txt: 78520, 78450, 20510, 556.32), tapped again the lowest
        List<String> byPrice = new ArrayList<String>(Arrays.asList("沪铜2408", "沪铜2407", "沪铝2407", "沪金2408"));
        tapHeader(table, 1);
        ScreenHost.until("the highest price first", () -> shownNames(table).equals(byPrice));
        tapHeader(table, 1);
        java.util.Collections.reverse(byPrice);
        ScreenHost.until("the lowest price first", () -> shownNames(table).equals(byPrice));
        // the columns moved on by two, then the 大连商品 tab: its contracts under the first columns' headers
        drag(table, table.getWidth() * 0.9F, 40, table.getWidth() * 0.5F, 40);
        ScreenHost.views(futures.findViewById(R.id.table_row_2), Gallery.class).get(0).performItemClick(null, 1, 1);
        ScreenHost.until("大连商品", () -> shownNames(table).contains("豆粕2409"));
        assertEquals(Arrays.asList("名称", "最新", "涨幅", "涨跌", "昨收", "仓差"), drawn(table).subList(1, 7));
    }

    /** A finger down on the table at one point and up at another. */
    private static void drag(TableLayout table, float downX, float downY, float upX, float upY) {
        long now = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, downX, downY, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, upX, upY, 0));
    }

    /**
     * Every stock of the stand-in as an own stock, the title popup's view at the item: the cells of
     * the named stock once all rows show the view's columns.
     */
    private static List<String> ownStocksView(int item, int headers, String name) throws Exception {
        MainScreen main = StartMain.walk();
        AppState.freeStocks = new Vector<String>();
        for (String[] row : stocks())
            if (row[2].equals("stock"))
                AppState.freeStocks.add(row[0]);
        StockMineListScreen mine = ownStocks(main);
        TableLayout table = (TableLayout) mine.findViewById(R.id.table2_tableLayout);
        ScreenHost.until("the own stocks", () -> table.getRows().size() == AppState.freeStocks.size());
        ViewGroup title = (ViewGroup) mine.findViewById(R.id.table_upbar);
        ((ViewGroup) title.getChildAt(1)).getChildAt(0).performClick();
        ((ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popList)).performItemClick(null, item, item);
        int width = mine.getResources().getStringArray(headers).length;
        List<String> found = new ArrayList<String>();
        ScreenHost.until("every row in the view's columns", () -> {
            found.clear();
            for (Object row : table.getRows()) {
                String[] cells = (String[]) row;
                if (cells.length != width || Arrays.asList(cells).contains(null))
                    return false;
                if (cells[0].equals(name))
                    found.addAll(Arrays.asList(cells));
            }
            return table.getRows().size() == AppState.freeStocks.size();
        });
        return found;
    }

    /** The own stocks (自选股) opened from the home menu. */
    private static StockMineListScreen ownStocks(MainScreen main) throws Exception {
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 0, 0);
        return ScreenHost.open(ScreenHost.next(main));
    }

    /** From the start, the own stocks with 浦发银行 and 招商银行 added. */
    private static StockMineListScreen twoBankStocks() throws Exception {
        MainScreen main = StartMain.walk();
        AppUtils.addFreeStock("SH600000");
        AppUtils.addFreeStock("SH600036");
        return ownStocks(main);
    }

    /**
     * The futures page of the main menu's item and the markets screen's entry, its first market
     * tapped once the list shows the named one.
     */
    private static MyFutruesScreen futures(int menu, int entry, String market) throws Exception {
        MainScreen main = StartMain.walk();
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, menu, menu);
        Activity markets = ScreenHost.open(ScreenHost.next(main));
        ((ListView) markets.findViewById(R.id.decision_list)).performItemClick(null, entry, entry);
        MyFutruesScreen futures = ScreenHost.open(ScreenHost.next(markets));
        ListView list = (ListView) futures.findViewById(R.id.fundlist);
        ScreenHost.until("the markets", () -> texts(list).contains(market));
        list.performItemClick(null, 0, 0);
        return futures;
    }

    /** A tap (down and up) on the header row over the visible column slot, of as many as the table draws. */
    private static void tapHeader(TableLayout table, int slot) throws InterruptedException {
        float row = rowHeight(table);
        float x = (slot + 0.5F) * table.getWidth() / headers(table).size();
        drag(table, x, row * 1.5F, x, row * 1.5F);
    }

    /** Ticks the named hot keys alone (all, then none, then those) and saves them. */
    private static void pickHotKeys(HotKeySettingScreen keys, String... names) {
        keys.findViewById(R.id.hotkey_toggle).performClick();
        keys.findViewById(R.id.hotkey_toggle).performClick();
        ListView list = (ListView) keys.findViewById(R.id.hotkey_list);
        for (int i = 0; i < list.getCount(); i++)
            if (Arrays.asList(names).contains(list.getAdapter().getItem(i)))
                list.getAdapter().getView(i, null, list).findViewById(R.id.listitem_CheckBox).performClick();
        keys.findViewById(R.id.hotkey_save).performClick();
    }

    /** The height of a table row: its 14 dp text, 1.6 times. */
    private static float rowHeight(TableLayout table) {
        return 14 * table.getResources().getDisplayMetrics().density * 1.6F;
    }

    /** The headers the table draws in its header row, one a slot. */
    private static List<String> headers(TableLayout table) {
        float row = rowHeight(table);
        return drawn(table, row, row * 2);
    }

    /** The rows' numbers in the column, a "%" left out, highest first. */
    private static boolean highestFirst(TableLayout table, int column) {
        List<Double> shown = new ArrayList<Double>();
        for (Object row : table.getRows())
            shown.add(num(((String[]) row)[column].replace("%", "")));
        List<Double> sorted = new ArrayList<Double>(shown);
        sorted.sort(Comparator.reverseOrder());
        return sorted.equals(shown);
    }

    /** The table comes to show the rows' names in their order. */
    private static void assertRows(List<String[]> rows, TableLayout table) throws InterruptedException {
        ScreenHost.await(() -> names(rows).equals(shownNames(table)));
        assertEquals(names(rows), shownNames(table));
    }

    private static List<String> shownNames(TableLayout table) {
        List<String> names = new ArrayList<String>();
        for (Object row : table.getRows())
            names.add(((String[]) row)[0]);
        return names;
    }

    private static List<String> names(List<String[]> rows) {
        List<String> names = new ArrayList<String>();
        for (String[] row : rows)
            names.add(row[1]);
        return names;
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (TextView view : ScreenHost.views(list, TextView.class))
            texts.add(view.getText().toString());
        return texts;
    }

    private static double num(String text) {
        return Double.parseDouble(text);
    }

    /** The stand-in's quotes: code, name, kind, decimals, previous close, ..., price at 8. */
    static List<String[]> stocks() throws Exception {
        List<String[]> rows = new ArrayList<String[]>();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                MarketListTest.class.getClassLoader().getResourceAsStream("quote/stocks.txt"), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;)
            if (!line.startsWith("#") && line.trim().length() > 0)
                rows.add(line.split("\\|"));
        in.close();
        return rows;
    }
}

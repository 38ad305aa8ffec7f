package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.ctrl.MainUpStockCtrl;
import com.android.dazhihui.net.NetConfig;
import com.android.dazhihui.view.MainScreen;
import com.android.dazhihui.widget.MultiScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The first start, from the launcher to the home screen, against the quote server stand-in: the
 * home screen shows the server's Shanghai index in its ticker, its headlines (a news tab tapped
 * before the news menu came in changes nothing), on the rankings tab the stock that rose most
 * first, and the left page's news list; at night an index of the ticker tapped opens the minute
 * screen over the night indices, and by day or night at the index the ticker shows there.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void stopServer() {
        if (StartMain.server != null)
            StartMain.server.stop();
        NetConfig.proxyHost = null;
        NetConfig.proxyPort = 0;
    }

    @Test
    public void firstStartShowsTheServersIndexAndRanking() throws Exception {
        MainScreen main = StartMain.openHome(true);
        // a news tab tapped before the news menu has come in
        main.findViewById(R.id.menu_ty42).performClick();
        StartMain.untilShown(main, true);

        String[] index = stock("SH000001");
        ViewGroup left = (ViewGroup) main.findViewById(R.id.stockInfoLeft);
        assertEquals(index[1], ((TextView) left.findViewById(R.id.stockName)).getText().toString());
        assertEquals(index[8], ((TextView) left.findViewById(R.id.tv_zx)).getText().toString());
        main.findViewById(R.id.menu_ty41).performClick();
        ListView news = (ListView) main.findViewById(R.id.main_info_list);
        String headline = NewsBrowserTest.firstArticle("section")[4];
        ScreenHost.until("the headlines", () -> news.getChildCount() > 0 && title(news).equals(headline));

        String[] best = bestStock();
        main.findViewById(R.id.menu_ty2).performClick();
        ListView list = (ListView) main.findViewById(R.id.appendStockList);
        String first = "";
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
            StartMain.idle();
            if (list.getChildCount() > 0) {
                first = ((TextView) list.getChildAt(0).findViewById(R.id.tv_stockName)).getText().toString();
                if (first.equals(best[1]))
                    break;
            }
            Thread.sleep(100);
        }
        assertEquals(best[1], first);
        assertEquals(best[8], ((TextView) list.getChildAt(0).findViewById(R.id.tv_zx)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_zf)).getText().length() > 0);

        // a swipe to the left page, then its news tab
        ((MultiScreen) main.findViewById(R.id.myMul)).setCurrentScreen(0);
        main.findViewById(R.id.menu_ty33).performClick();
        ListView leftNews = ScreenHost.views(main.findViewById(R.id.mLeftListView2), ListView.class).get(0);
        String leftHeadline = NewsBrowserTest.firstArticle("left")[4];
        ScreenHost.until("the left news", () -> leftNews.getChildCount() > 0 && title(leftNews).equals(leftHeadline));
    }

    @Test
    public void aNightIndexTappedOpensTheNightIndices() throws Exception {
        MainScreen main = StartMain.walk();
        AppState.currentHour = 22;
        ((MainUpStockCtrl) main.findViewById(R.id.main_up_stock)).requestData();
        main.findViewById(R.id.admLayer1).performClick();
        assertEquals(Arrays.asList("IXDJIA", "IXNDX", "IXSPX"), Arrays.asList(AppState.minuteCodes));
    }

    @Test
    public void eachIndexTappedOpensTheIndexItSelects() throws Exception {
        MainScreen main = StartMain.walk();
        for (int hour : new int[] { 22, 10 }) {
            AppState.currentHour = hour;
            ((MainUpStockCtrl) main.findViewById(R.id.main_up_stock)).requestData();
            for (int layer : new int[] { R.id.admLayer1, R.id.admLayer2, R.id.admLayer3 }) {
                while (shadowOf(main).getNextStartedActivity() != null);
                main.findViewById(layer).performClick();
                assertEquals(AppState.minuteCodes[AppState.minuteCodeIndex],
                        shadowOf(main).getNextStartedActivity().getStringExtra("code"));
            }
        }
    }

    private static String title(ListView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_title)).getText().toString();
    }

    /** The stand-in's row of the stock: code, name, kind, decimals, ..., price at 8. */
    private static String[] stock(String code) throws Exception {
        for (String[] row : rows())
            if (row[0].equals(code))
                return row;
        throw new AssertionError(code);
    }

    /** The stock (not index) whose price rose most against its previous close. */
    private static String[] bestStock() throws Exception {
        String[] best = null;
        double bestRise = -1e9;
        for (String[] row : rows()) {
            if (!row[2].equals("stock"))
                continue;
            double rise = (new BigDecimal(row[8]).doubleValue() - new BigDecimal(row[4]).doubleValue())
                    / new BigDecimal(row[4]).doubleValue();
            if (rise > bestRise) {
                bestRise = rise;
                best = row;
            }
        }
        return best;
    }

    private static java.util.List<String[]> rows() throws Exception {
        java.util.List<String[]> rows = new java.util.ArrayList<String[]>();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                StartTest.class.getClassLoader().getResourceAsStream("quote/stocks.txt"), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;)
            if (!line.startsWith("#") && line.trim().length() > 0)
                rows.add(line.split("\\|"));
        in.close();
        return rows;
    }
}

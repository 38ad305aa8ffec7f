package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.view.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/**
 * The first start, from the launcher to the home screen, against the quote server stand-in: the
 * home screen shows the server's Shanghai index in its ticker and, on the rankings tab, the stock
 * that rose most first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void stopServer() {
        if (StartMain.server != null)
            StartMain.server.stop();
    }

    @Test
    public void firstStartShowsTheServersIndexAndRanking() throws Exception {
        MainScreen main = StartMain.walk();

        String[] index = stock("SH000001");
        ViewGroup left = (ViewGroup) main.findViewById(R.id.stockInfoLeft);
        assertEquals(index[1], ((TextView) left.findViewById(R.id.stockName)).getText().toString());
        assertEquals(index[8], ((TextView) left.findViewById(R.id.tv_zx)).getText().toString());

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

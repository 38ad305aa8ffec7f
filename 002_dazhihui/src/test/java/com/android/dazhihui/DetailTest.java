package com.android.dazhihui;

import static com.android.dazhihui.StartRulesTest.data;
import static com.android.dazhihui.StartRulesTest.opened;
import static com.android.dazhihui.StartRulesTest.row;
import static com.android.dazhihui.StartRulesTest.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MainScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.widget.DzhMinuteView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Stock detail against the quote stand-in: the intraday screen's quote and deals, the K-line of
 * a day and of a week, the K-line screen's period menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @After
    public void stopServer() {
        if (StartMain.server != null)
            StartMain.server.stop();
    }

    @Test
    public void indexChartFromTheHomeListShowsTheServersQuoteAndDeals() throws Exception {
        MainScreen main = StartMain.walk();
        String[] quote = row("stocks.txt", "SH000001");
        ListView own = (ListView) main.findViewById(R.id.appendStockList);
        int at = 0;
        while (!cell(own, at, R.id.tv_stockName).equals(quote[1]))
            at++;
        own.performItemClick(null, at, at);
        DzhMinuteView small = (DzhMinuteView) main.findViewById(R.id.myMinuteView);
        until(() -> quote[0].equals(small.getStockCode()) && small.getStockName() != null);
        small.performClick();
        MinuteScreen minute = Robolectric.buildActivity(MinuteScreen.class, opened(main, MinuteScreen.class)).setup().get();
        List<String[]> deals = new ArrayList<String[]>();
        for (String[] deal : data("deals.txt"))
            if (deal[0].equals(quote[0]))
                deals.add(0, deal);
        ListView table = (ListView) minute.findViewById(R.id.minute_list);
        until(() -> table.getAdapter().getCount() == 4 + deals.size());
        assertEquals(quote[8] + "|" + quote[4], cell(table, 0, R.id.listele3_tx02) + "|" + cell(table, 0, R.id.listele3_tx04));
        assertEquals(quote[5], cell(table, 1, R.id.listele3_tx02));
        assertEquals(quote[6], cell(table, 2, R.id.listele3_tx02));
        assertEquals(quote[7] + "|" + quote[9], cell(table, 3, R.id.listele3_tx02) + "|" + cell(table, 3, R.id.listele3_tx04));
        for (int i = 0; i < deals.size(); i++) {
            String[] deal = deals.get(i);
            assertEquals(deal[1].substring(0, 2) + ":" + deal[1].substring(2) + "|" + deal[2] + "|" + deal[3],
                    cell(table, 4 + i, R.id.listele3_tx01) + "|" + cell(table, 4 + i, R.id.listele3_tx02) + "|"
                            + cell(table, 4 + i, R.id.listele3_tx03));
        }
    }

    @Test
    public void klineShowsDaysThenWeeksAndItsScreensMenuSwitchesToMonths() throws Exception {
        StartMain.walk();
        String[] quote = row("stocks.txt", "SH600000");
        MinuteScreen minute = Robolectric.buildActivity(MinuteScreen.class, new Intent(RuntimeEnvironment.getApplication(),
                MinuteScreen.class).putExtra("code", quote[0]).putExtra("name", quote[1])).setup().get();
        View kline = minute.findViewById(R.id.minute_kline);
        minute.findViewById(R.id.minute_btn_day).performClick();
        // the newest day is today's quote
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + " 开" + quote[5] + " 高" + quote[6]
                + " 低" + quote[7] + " 收" + quote[8] + " 量" + quote[9];
        until(() -> candle(kline, -1).equals(today));
        assertEquals(today, candle(kline, -1));

        minute.findViewById(R.id.minute_btn_week).performClick();
        String week = firstCandle(quote[0], day -> day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
        until(() -> candle(kline, 1).startsWith(week));
        assertEquals(week, candle(kline, 1).substring(0, week.length()));

        kline.performClick();
        KlineScreen screen = Robolectric.buildActivity(KlineScreen.class, opened(minute, KlineScreen.class)).setup().get();
        View chart = screen.findViewById(R.id.kline_chart);
        until(() -> candle(chart, 1).startsWith(week));
        screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ListView periods = (ListView) screen.menuPopup.getContentView();
        assertEquals("月线", periods.getAdapter().getItem(2));
        periods.performItemClick(null, 2, 2);
        String month = firstCandle(quote[0], LocalDate::getMonthValue);
        until(() -> candle(chart, 1).startsWith(month));
        assertEquals(month, candle(chart, 1).substring(0, month.length()));
    }

    private static String cell(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * The values line the K-line shows: of the newest candle (x -1), or of the candle a finger
     * then touches at x.
     */
    private static String candle(View chart, float x) {
        String[] line = { "" };
        Canvas screen = new Canvas(Bitmap.createBitmap(Math.max(1, chart.getWidth()), Math.max(1, chart.getHeight()),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                line[0] = text;
            }
        };
        chart.draw(screen);
        if (x >= 0) {
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2, 0));
            chart.draw(screen);
        }
        return line[0];
    }

    /** Date (its last day) and open of the stand-in's first candle of a period its history joins. */
    private static String firstCandle(String code, Function<LocalDate, Integer> period) throws Exception {
        List<String[]> days = new ArrayList<String[]>();
        for (String[] day : data("history.txt"))
            if (day[0].equals(code))
                days.add(day);
        Integer first = period.apply(LocalDate.parse(days.get(0)[1], DateTimeFormatter.BASIC_ISO_DATE));
        String last = days.get(0)[1];
        for (String[] day : days)
            if (period.apply(LocalDate.parse(day[1], DateTimeFormatter.BASIC_ISO_DATE)).equals(first))
                last = day[1];
        return last + " 开" + days.get(0)[2];
    }
}

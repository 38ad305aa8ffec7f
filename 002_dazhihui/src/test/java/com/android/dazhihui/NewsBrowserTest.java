package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.net.NetConfig;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.NewsDetailInfo;
import com.android.dazhihui.view.NewsList;
import com.android.dazhihui.widget.AppendList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * News and the in-app browser: the news screen loads the first section from the info server
 * stand-in (the quote stand-in, as the network's HTTP proxy) and a headline opens its article; the
 * browser opens a page, follows a link in place, and back steps back before it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsBrowserTest {

    @After
    public void stop() {
        NetConfig.proxyHost = null;
        NetConfig.proxyPort = 0;
        ScreenHost.stop();
    }

    @Test
    public void newsListLoadsTheFirstSectionAndAHeadlineOpensItsArticle() throws Exception {
        ScreenHost.startQuote();
        ScreenHost.startTimer();
        // the network's proxy setting (Wi-Fi proxy) names the stand-in
        NetConfig.proxyHost = ScreenHost.quote.getAddress().split(":")[0];
        NetConfig.proxyPort = ScreenHost.quote.getPort();
        String[] article = firstArticle("section");

        NewsList news = Robolectric.buildActivity(NewsList.class).setup().get();
        ListView list = ScreenHost.views(news.findViewById(R.id.myAppendList), ListView.class).get(0);
        ScreenHost.until("the headlines", () -> texts(list).contains(article[4]));
        assertEquals(article[4], ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = ScreenHost.next(news);
        assertEquals(NewsDetailInfo.class.getName(), next.getComponent().getClassName());
        NewsDetailInfo detail = ScreenHost.open(next);
        TextView title = (TextView) detail.findViewById(R.id.news_title);
        ScreenHost.until("the article", () -> title.getText().toString().equals(article[4]));
        assertEquals(article[2], ((TextView) detail.findViewById(R.id.news_time)).getText().toString());
        WebView page = (WebView) detail.findViewById(R.id.myWeb);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(article[6]));
        // the section's column (今日要闻) counts its own page, not the general news page 1015
        assertTrue(ShadowLog.getLogsForTag("event").stream().anyMatch(log -> log.msg.equals("1020")));
    }

    @Test
    public void pullingUpOnTheLastNewsPageSaysItIsTheLast() throws Exception {
        ScreenHost.startQuote();
        ScreenHost.startTimer();
        NetConfig.proxyHost = ScreenHost.quote.getAddress().split(":")[0];
        NetConfig.proxyPort = ScreenHost.quote.getPort();
        String first = firstArticle("section")[4];

        NewsList news = Robolectric.buildActivity(NewsList.class).setup().get();
        ListView list = ScreenHost.views(news.findViewById(R.id.myAppendList), ListView.class).get(0);
        ScreenHost.until("the headlines", () -> texts(list).contains(first));
        // the first section's second page is its last
        news.onRefreshing(null, AppendList.BOTTOM);
        ScreenHost.until("the next page", () -> list.getCount() > 0 && !texts(list).contains(first));
        news.onRefreshing(null, AppendList.BOTTOM);
        assertEquals(news.getString(R.string.isLastPage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVolumeKeyLeavesTheArticleOpen() throws Exception {
        NewsDetailInfo detail = Robolectric.buildActivity(NewsDetailInfo.class).setup().get();
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        StartMain.idle();
        assertFalse(detail.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void browserFollowsALinkInPlaceAndBackStepsBackBeforeClosing() throws Exception {
        String first = "http://news.example/news/yw/1.json";
        String link = "http://news.example/news/yw/2.json";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserScreen.class)
                .putExtra("nexturl", first).putExtra("names", "要闻");
        BrowserScreen browser = Robolectric.buildActivity(BrowserScreen.class, intent).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.browser_web);
        assertEquals(first, shadowOf(web).getLastLoadedUrl());
        View bar = browser.findViewById(R.id.browser_upbar);
        assertTrue(titleTexts(bar).contains("要闻"));
        // the page engine's part: it keeps the pages shown and reports the loads from here on
        shadowOf(web).pushEntryToHistory(first);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();

        // a link of the page opens in the browser itself, its address under the title
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        StartMain.idle();
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertTrue(titleTexts(bar).contains(link));
        shadowOf(web).pushEntryToHistory(link);

        pressBack(browser);
        assertEquals(first, web.getUrl());
        assertFalse(browser.isFinishing());
        pressBack(browser);
        assertTrue(browser.isFinishing());
    }

    private static void pressBack(android.app.Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StartMain.idle();
    }

    private static List<String> titleTexts(View bar) {
        List<String> texts = new ArrayList<String>();
        for (TextView view : ScreenHost.views(bar, TextView.class))
            texts.add(view.getText().toString());
        return texts;
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (TextView view : ScreenHost.views(list, TextView.class))
            texts.add(view.getText().toString());
        return texts;
    }

    /**
     * The stand-in's first article of the first section of a list ("section": the news screens',
     * "left": the home screen's left page): section, id, time, code, title, summary, text (news.txt).
     */
    static String[] firstArticle(String list) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                NewsBrowserTest.class.getClassLoader().getResourceAsStream("quote/news.txt"), StandardCharsets.UTF_8));
        String section = null;
        try {
            for (String line; (line = in.readLine()) != null;) {
                String[] f = line.split("\\|");
                if (f[0].equals(list) && section == null)
                    section = f[1];
                else if (f[0].equals("article") && f[1].equals(section))
                    return java.util.Arrays.copyOfRange(f, 1, f.length);
            }
        } finally {
            in.close();
        }
        throw new AssertionError("no article");
    }
}

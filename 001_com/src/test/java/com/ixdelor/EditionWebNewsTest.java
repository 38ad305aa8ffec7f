package com.ixdelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelor.common.AppContext;
import com.ixdelor.ui.BCMEditionChange;
import com.ixdelor.ui.BCMNewsCenter;
import com.ixdelor.ui.BOCMainHome;
import com.ixdelor.ui.BOCWebViewActivity;
import com.ixdelor.ui.EMPView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Edition switch, in-app web page, news centre.
 */
@RunWith(RobolectricTestRunner.class)
public class EditionWebNewsTest {

    @Test
    public void theSideMenuSwitchesTheEdition() throws Exception {
        BOCMainHome home = StartMain.startToHome();
        ViewGroup services = (ViewGroup) home.findViewById(R.id.service_list_populator_layout);
        // the service row of the edition switch in the server's menu
        for (int i = 0; i < services.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) services.getChildAt(i);
            if (((TextView) row.getChildAt(1)).getText().toString().endsWith("版本切换")) {
                row.performClick();
            }
        }
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BCMEditionChange.class.getName(), next.getComponent().getClassName());

        BCMEditionChange edition = Robolectric.buildActivity(BCMEditionChange.class, next).setup().get();
        assertEquals("返回", ((TextView) edition.findViewById(R.id.leftbtn)).getText().toString());
        TextView button = (TextView) edition.findViewById(R.id.switchBtn);
        assertEquals("升级", button.getText().toString());
        button.performClick();
        StartMain.waitFor("the switch to finish", edition::isFinishing);
        assertEquals("university", AppContext.readFromDb("version"));
    }

    @Test
    public void theWebPageShowsItsTitleAndBackWalksItsHistoryBeforeClosing() {
        Intent open = new Intent().putExtra("url", "https://m.bank.test/news/1.html").putExtra("title", "新闻");
        BOCWebViewActivity page = Robolectric.buildActivity(BOCWebViewActivity.class, open).setup().get();
        assertEquals("新闻", ((TextView) page.findViewById(R.id.web_title)).getText().toString());
        assertEquals("关闭", ((TextView) page.findViewById(R.id.bocweb_view_activity_close_button)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.native_webview);
        assertEquals("https://m.bank.test/news/1.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("https://m.bank.test/news/1.html");

        // a link stays in the page's web view; a phone link goes to the dialer
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.bank.test/news/2.html");
        assertEquals("https://m.bank.test/news/2.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("https://m.bank.test/news/2.html");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:95566");
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(!page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theNewsCentreListsTheServersNewsAndNoticesAndOpensOne() throws Exception {
        StartMain.startToHome();
        // built, but nothing in the app opens it: started here directly
        BCMNewsCenter centre = Robolectric.buildActivity(BCMNewsCenter.class).setup().get();
        ListView news = (ListView) centre.findViewById(R.id.newsList);
        ListView notices = (ListView) centre.findViewById(R.id.noticeList);
        assertEquals("手机银行新增IC卡圈存功能", ((TextView) news.getAdapter().getView(0, null, news)
                .findViewById(R.id.news_adapter_content_view)).getText().toString());
        assertEquals("关于调整部分业务收费标准的公告", ((TextView) notices.getAdapter().getView(0, null, notices)
                .findViewById(R.id.news_adapter_content_view)).getText().toString());

        notices.performItemClick(null, 0, 0);
        final Intent[] page = new Intent[1];
        StartMain.waitFor("the notice page", () -> (page[0] = shadowOf(centre).getNextStartedActivity()) != null);
        assertEquals(EMPView.class.getName(), page[0].getComponent().getClassName());
        assertTrue(String.valueOf(page[0].getStringExtra("reply")).contains("关于我们"));
    }
}

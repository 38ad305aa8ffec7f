package com.ixdelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Button;

import com.ixdelor.ui.BOCMainHome;
import com.ixdelor.ui.BOCWebViewActivity;
import com.ixdelor.ui.EMPView;
import com.ixdelor.ui.LocationServiceActivity;
import com.ixdelor.ui.views.AppIconAdapter;
import com.ixdelor.ui.views.DragGridView;
import com.ixdelor.ui.views.MainPageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home menu grid: drag to reorder (the order goes to the bank server), its rules, and
 * what a tap on an icon opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    @Test
    public void draggingAnIconReordersTheGridAndTheServerKeepsTheOrder() throws Exception {
        final BOCMainHome home = HomeLoginTest.login("lisi", "246810");
        DragGridView grid = BOCMainHome.homeView.tabLists[0];
        assertEquals("[账户查询, 关于我们, 转账汇款, 银行公告, 添加应用]", names(grid));

        // the fixed first icon does not start edit mode; another icon does, and a second long
        // press on it drags it onto the fourth place
        release(grid, longPress(grid, 0));
        assertFalse(AppIconAdapter.editMode);
        release(grid, longPress(grid, 1));
        assertTrue(AppIconAdapter.editMode);
        longPress(grid, 1);
        View target = grid.getChildAt(3);
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_MOVE, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        touch(grid, MotionEvent.ACTION_UP, x, y);
        assertEquals("[账户查询, 转账汇款, 银行公告, 关于我们, 添加应用]", names(grid));

        // done: the user's own items (not the fixed one, not "add") go to the server
        ((Button) home.findViewById(R.id.refresh_btn)).performClick();
        StartMain.waitFor("the menu order on the server", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return !AppIconAdapter.editMode;
            }
        });
        assertEquals(Arrays.asList("transfer", "notice", "about"), StartMain.bank.userMenus("lisi"));

        // "add": the category dialog offers the items not on the home yet; one picked and confirmed
        // goes before "add", and to the server
        tap(grid, "menuitem_add");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup sections = (ViewGroup) dialog.findViewById(R.id.bocFavoriteManager_linearLayout_content);
        for (int i = 0; i < sections.getChildCount(); i++) {
            GridView section = (GridView) sections.getChildAt(i).findViewById(R.id.favorite_grid);
            for (int k = 0; k < section.getAdapter().getCount(); k++) {
                if ("red_shops".equals(((Map<?, ?>) section.getAdapter().getItem(k)).get("id"))) {
                    section.performItemClick(null, k, k);
                }
            }
        }
        dialog.findViewById(R.id.favorite_confirm).performClick();
        StartMain.waitFor("the new item on the server", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return StartMain.bank.userMenus("lisi").size() == 4;
            }
        });
        assertEquals(Arrays.asList("transfer", "notice", "about", "red_shops"), StartMain.bank.userMenus("lisi"));
        assertEquals("[账户查询, 转账汇款, 银行公告, 关于我们, 特惠商户, 添加应用]", names(grid));
    }

    @Test
    public void reorderingNeedsALogin() throws Exception {
        MainPageManager.isLoggedIn = false;
        StartMain.startToHome();
        DragGridView grid = BOCMainHome.homeView.tabLists[0];
        ShadowAlertDialog.reset();
        release(grid, longPress(grid, 1));
        AlertDialog dialog = HomeLoginTest.waitForDialog();
        assertEquals("不可操作，请登录后再做相应操作！", shadowOf(dialog).getMessage().toString());
        assertFalse(AppIconAdapter.editMode);
    }

    @Test
    public void aTapOpensTheMapOrTheServerPageOfTheItem() throws Exception {
        final BOCMainHome home = StartMain.startToHome();
        // tab "银行服务": 网点查询 opens the branch map
        tapTab(1);
        tap(BOCMainHome.homeView.tabLists[1], "search_around");
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(LocationServiceActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("search_around", map.getStringExtra("str"));
        // 服务网点 opens the branch map in its node search
        tap(BOCMainHome.homeView.tabLists[1], "one_node_query");
        assertEquals("one_node_query", shadowOf(home).getNextStartedActivity().getStringExtra("str"));
        // 交通e驾 opens the in-app web page once the user confirms
        tap(BOCMainHome.homeView.tabLists[1], "traffic_e_drive");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StartMain.waitFor("the web page", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(BOCWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("交通e驾", web.getStringExtra("title"));

        // tab "设置": 关于我们 is a page of the bank server
        tapTab(3);
        tap(BOCMainHome.homeView.tabLists[3], "about");
        StartMain.waitFor("the server page", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(EMPView.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("reply").contains("关于我们"));
    }

    /** Taps the icon of the menu item with that id. */
    static void tap(DragGridView grid, String id) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (id.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("id"))) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + id);
    }

    static void tapTab(int index) {
        ((ViewGroup) BOCMainHome.homeView.findViewById(R.id.top_tab_container)).getChildAt(index).performClick();
        StartMain.idle();
    }

    /** A finger held on the icon at position; returns where it is. */
    static float[] longPress(DragGridView grid, int position) throws InterruptedException {
        // the grid takes a new touch only 500 ms after the last one
        Thread.sleep(500);
        View cell = grid.getChildAt(position);
        float[] at = {cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f};
        touch(grid, MotionEvent.ACTION_DOWN, at[0], at[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        return at;
    }

    static void release(DragGridView grid, float[] at) {
        touch(grid, MotionEvent.ACTION_UP, at[0], at[1]);
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        StartMain.idle();
    }

    static String names(DragGridView grid) {
        List<Object> names = new ArrayList<Object>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((Map<?, ?>) grid.getAdapter().getItem(i)).get("name"));
        }
        return names.toString();
    }
}

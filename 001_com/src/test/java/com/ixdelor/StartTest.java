package com.ixdelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.ixdelor.ui.BOCMainHome;
import com.ixdelor.ui.SplashScreenActivity;
import com.ixdelor.ui.views.BCMHomeView;
import com.ixdelor.ui.views.MainPageManager;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Launcher, splash, first-run guide, handshake with the bank server, home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesTheHomeScreenWithItsMenuGrid() throws Exception {
        BOCMainHome home = StartMain.startToHome();

        // the guide was shown once and is marked as seen
        assertEquals("isswitchshow", PackageManagerAndroid.ANDROIDDB.get("isswitchshow"));

        BCMHomeView view = BOCMainHome.homeView;
        assertTrue(view.getParent() != null && home.findViewById(R.id.contentContainer) == view.getParent());
        // tab 0 is "my home": the forced items of the handshake reply, the user's items, then "add"
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < view.tabLists[0].getAdapter().getCount(); i++) {
            names.add(String.valueOf(((Map<?, ?>) view.tabLists[0].getAdapter().getItem(i)).get("name")));
        }
        assertEquals("我的首页", view.homeConfig.menuTitles[0]);
        assertEquals("账户查询", names.get(0));
        assertEquals("添加应用", names.get(names.size() - 1));
        // the other tabs come from the menu file: one grid per title
        assertEquals(view.homeConfig.menuTitles.length, view.tabLists.length);
        assertTrue(view.tabLists.length > 1 && view.tabLists[1].getAdapter().getCount() > 0);
    }

    @Test
    public void withoutTheOfflineMenuFileTheHomeKeepsItsOwnTab() throws Exception {
        BOCMainHome home = StartMain.startToHome();
        assertTrue(new File((String) Utils.getLocalFilePath("mainPage.json")).delete());

        // as the splash makes it
        assertEquals("[我的首页]", Arrays.toString(new MainPageManager(home).menuTitles));
    }

    @Test
    public void backOnTheSplashAsksAndItsConfirmEndsTheApp() throws Exception {
        final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName("com.ixdelor", SplashScreenActivity.class.getName())).setup().get();
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        assertEquals("exit 0", HomeLoginTest.exitOf(new Runnable() {
            public void run() {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                StartMain.idle();
            }
        }));
        assertTrue(splash.isFinishing());
    }
}

package com.ixdelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.Button;

import com.ixdelor.ui.BOCMainHome;
import com.zalnolia.tools.utils.LPToastUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Update check, APK download and install; install and launch of the second app.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** The installed version of this app (the host's package manager). */
    static void installedVersion(String versionName) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    static AlertDialog updateDialog() throws Exception {
        StartMain.launchHome();
        StartMain.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "版本更新".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void anOlderVersionIsOfferedTheUpdateWhichDownloadsAndInstalls() throws Exception {
        installedVersion("0.9");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AlertDialog dialog = updateDialog();
        assertEquals("新版本：修复已知问题，提升使用体验。", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        final Intent[] install = new Intent[1];
        StartMain.waitFor("the installer", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                install[0] = i;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals("stand-in package: app version 1.0\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theSecondAppIsInstalledFromTheMenuThenLaunchedByItsEntryClass() throws Exception {
        BOCMainHome home = StartMain.startToHome();
        // the menu item of the second app, in the third tab
        BOCMainHome.homeView.tabLists[2].performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartMain.idle();
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(home.getFilesDir(), "Dzh.apk").getPath(), install.getData().getPath());

        // once the package is on the device, the same item starts it
        PackageInfo dzh = new PackageInfo();
        dzh.packageName = "com.android.dazhihui";
        shadowOf(home.getPackageManager()).installPackage(dzh);
        BOCMainHome.homeView.tabLists[2].performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartMain.idle();
        Intent launch = shadowOf(home).getNextStartedActivity();
        assertEquals("com.android.dazhihui", launch.getComponent().getPackageName());
        assertEquals("com.android.dazhihui.dzh.dzh", launch.getComponent().getClassName());
    }

    @Test
    public void belowTheMinimumVersionTheUpdateCanOnlyBeRefusedByLeaving() throws Exception {
        installedVersion("0.5");
        Button refuse = updateDialog().getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("退出", refuse.getText().toString());
    }

    @Test
    public void anOptionalUpdateCanBeDeclinedAndTheStartGoesOn() throws Exception {
        installedVersion("0.9");
        Button decline = updateDialog().getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("取消", decline.getText().toString());
        decline.performClick();
        StartMain.waitFor("the channel after the declined update", () -> LPToastUtil.isBuildChannel);
    }
}

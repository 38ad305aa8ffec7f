package com.ixdelor;

import static com.ixdelor.ServerPageTest.byName;
import static com.ixdelor.ServerPageTest.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.widget.TextView;

import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.ui.Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The Lua bindings (LuaLib) as a server page's script calls them, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaBindingsTest {

    @Test
    public void noticePageScriptFillsThePageThroughTheBindings() throws Exception {
        openFromHome("银行公告");
        // json + document: the notice from the page's data, screen: the page width
        assertEquals("系统维护：系统将于周日 02:00-04:00 维护。", ((TextView) byName("notice").realView_).getText().toString());
        assertEquals("页面宽度 " + Component.SCREENWIDTH, ((TextView) byName("width").realView_).getText().toString());
        // database: the notice is marked as read, window: the user is told once
        assertEquals("N20261201", PackageManagerAndroid.ANDROIDDB.get("notice_read"));
        assertEquals("您有一条新公告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void alertWithLabelAndFunctionCallsTheFunctionOnItsButton() throws Exception {
        openFromHome("银行公告");
        byName("notice").onClick("window:alert('确认转账？', '确定', function() database:saveSP('confirmed', 'yes') end)");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认转账？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartMain.idle();
        assertEquals("yes", PackageManagerAndroid.ANDROIDDB.get("confirmed"));
    }

    @Test
    public void scriptErrorIsReportedAndThePageStays() throws Exception {
        // the app logs when its package is debuggable
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        openFromHome("银行公告");
        ShadowLog.clear();
        byName("notice").onClick("document:getElementsByName('nothing')[1]:setPropertyByName('value', 'x')");
        String log = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            log += item.msg + "\n";
        }
        assertTrue(log, log.contains("Lua Text has some errors:\n") && log.contains("attempt to index"));
        assertEquals("系统维护：系统将于周日 02:00-04:00 维护。", ((TextView) byName("notice").realView_).getText().toString());
    }
}

package com.ixdelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixdelor.common.AppContext;
import com.ixdelor.common.UpdateManager;
import com.ixdelor.ui.BCMBranchBankActivity;
import com.ixdelor.ui.BOCMainHome;
import com.ixdelor.ui.EMPView;
import com.ixdelor.ui.specialwidget.LPUploadPhoto;
import com.ixdelor.zxing.CaptureActivity;
import com.zalnolia.tools.clienthello.ClientHello;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.CssStyle;
import com.zalnolia.tools.ui.LPSelect;
import com.zalnolia.tools.utils.Utils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Server pages (EMPView) opened from the home grid, their form submit (encrypted, signed)
 * and the page the bank server answers; then the rules the submit rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerPageTest {

    @Test
    public void homeGridOpensTransferPageWhoseSubmitRendersTheServerAnswer() throws Exception {
        EMPView page = openFrom(HomeLoginTest.login("zhangsan", "135790"), "转账汇款");
        assertEquals("转账汇款", text(page.findViewById(android.R.id.content), 0));
        type("payee", "6222000000000009");
        type("amount", "500");
        tap(byName("ok").realView_);
        StartMain.waitFor("the server's answer", () -> byName("payerBalance") != null);
        // the bank server took the amount from the payer's balance (10000.00 in its data)
        assertEquals("付款账户 6222000000000001 余额 9500.00 元", ((TextView) byName("payerBalance").realView_).getText().toString());

        // back: the form page again, from the page history
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StartMain.waitFor("the form again", () -> byName("payee") != null);
    }

    @Test
    public void accountPageShowsTheLoggedInUsersOwnAccounts() throws Exception {
        openFrom(HomeLoginTest.login("lisi", "246810"), "账户查询");
        // 李四's account only (its balance moves with the other tests' transfers)
        assertTrue(((TextView) byName("balance.6222000000000009").realView_).getText().toString().startsWith("活期 6222****0009 余额 "));
        assertNull(byName("balance.6222000000000001"));
    }

    @Test
    public void transferPageOffersTheLoggedInUsersOwnAccountsAsPayer() throws Exception {
        openFrom(HomeLoginTest.login("lisi", "246810"), "转账汇款");
        LPSelect payer = (LPSelect) byName("payer");
        assertEquals("活期 6222****0009", ((TextView) payer.realView_).getText().toString());
        assertEquals("6222000000000009", payer.attrValue_);
    }

    @Test
    public void branchItemOpensItsPageInTheBranchTemplate() throws Exception {
        // no location fix comes (5 s), so the branch page is asked for without one
        EMPView page = openFromHome("本地生活");
        assertTrue(page instanceof BCMBranchBankActivity);
        StartMain.waitFor("the branch page", () -> byName("branch") != null);
        assertEquals("本地生活", text(page.findViewById(android.R.id.content), 0));
        assertEquals("营业时间 周一至周五 09:00-17:00", ((TextView) byName("branch").realView_).getText().toString());
    }

    @Test
    public void branchReplyTheConverterCannotReadIsPassedOnWhole() throws Exception {
        StartMain.startToHome();
        // a plain HTML line break, not closed: the conversion stops at </label>
        String reply = "<body><label>营业时间<br>周一至周五</label></body>";
        assertEquals(reply, com.ixdelor.download.ReportHtmlConverter.convertReportToHtml(
                com.ixdelor.download.ReportHtmlConverter.normalizeHtmlTags(reply)));
    }

    @Test
    public void scanEntryFillsTheFieldWithTheScannedCode() throws Exception {
        EMPView page = openFromHome("转账汇款");
        TextView payee = (TextView) byName("payee").realView_;
        long t = SystemClock.uptimeMillis();
        // the scan icon at the field's right end
        payee.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, payee.getWidth() - 2, 2, 0));
        StartMain.idle();
        Intent scan = shadowOf(page).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "6222000000000009"));
        assertEquals("6222000000000009", payee.getText().toString());
    }

    @Test
    public void cameraPhotoIsUploadedAndListedUnderTheServersName() throws Exception {
        // host part: the device has a camera
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        EMPView page = openFromHome("关于我们");
        final LPUploadPhoto photos = (LPUploadPhoto) byName("photos");
        photos.realView_.findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        StartMain.waitFor("the upload", () -> photos.list.size() > 0);
        // the server joined the pieces into a JPEG and stored it under this name
        assertTrue(photos.list.get(0).getToken(), photos.list.get(0).getToken().matches("P\\d+-\\d+\\.jpg"));
    }

    @Test
    public void requiredFieldLeftEmptyStopsTheSubmit() throws Exception {
        EMPView page = openFromHome("转账汇款");
        type("amount", "10");
        tap(byName("ok").realView_);
        StartMain.idle();
        assertEquals("收款账号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(byName("payerBalance"));
    }

    @Test
    public void serverErrorPageShowsTheErrorDialog() throws Exception {
        openFrom(HomeLoginTest.login("zhangsan", "135790"), "转账汇款");
        type("payee", "6222000000000009");
        type("amount", "99999999");
        tap(byName("ok").realView_);
        StartMain.waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("错误码:TR03\n错误信息:余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(byName("payerBalance"));
    }

    @Test
    public void encryptedSignedRequestPassesTheServerCheckOnlyWithTheSessionKey() throws Exception {
        HomeLoginTest.login("zhangsan", "135790");
        String page = UpdateManager.sendEncryptedRequest(Utils.SERVER_URI + "/ebank_s/account_query", "a=1", null);
        assertTrue(page, page.contains("<label name=\"balance.6222000000000002\" class=\"text\">定期 6222****0002 余额 30000.00 元"));

        byte[] key = ClientHello.clientHmacKey_;
        ClientHello.clientHmacKey_ = new byte[key.length];
        try {
            UpdateManager.sendEncryptedRequest(Utils.SERVER_URI + "/ebank_s/account_query", "a=1", null);
            fail("the server answered a request signed with another key");
        } catch (Exception refused) {
            // the server refuses it (403): no reply reaches the app
        } finally {
            ClientHello.clientHmacKey_ = key;
        }
    }

    @Test
    public void byteBodyIsSignedAsTheServerChecksIt() throws Exception {
        HomeLoginTest.login("zhangsan", "135790");
        byte[] body = AESCipher.encrypt("a=1", AESCipher.clientKey_, AESCipher.clientIv_).getBytes("UTF-8");
        String reply = (String) AppContext.getInstance().httpManager.sendPostRequest(
                Utils.SERVER_URI + "/ebank_s/account_query", body, null, null, null);
        String page = AESCipher.decrypt(reply, AESCipher.serverKey_, AESCipher.serverIv_);
        assertTrue(page, page.contains("定期 6222****0002 余额 30000.00 元"));
    }

    @Test
    public void pageWithAScriptInItsBodyIsShown() throws Exception {
        // the server's page carries its script in the body, after the form
        Component code = PageWidgetsTest.formPage("<form name=\"pay\" action=\"/ebank_s/pay\"><input type=\"text\" name=\"code\"/></form>"
                + "<script>seen = 1</script>", "code");
        assertTrue(code.realView_ instanceof TextView);
    }

    @Test
    public void styleSheetKeepsClassRulesAndTheLaterOfARepeatedProperty() {
        CssStyle.parseStyle(".title, div, .text {color:#1A4D8F; background-image:url(bg.png); color:#000000} td {width:10px} .bad");
        Map<?, ?> styles = CssStyle.STYLEHASH;
        assertEquals(2, styles.size());
        CssStyle title = (CssStyle) styles.get("text");
        // url(...) is unwrapped; a repeated property takes the later value and position
        assertEquals("#000000", title.getProperty("color"));
        assertEquals("bg.png", title.getProperty("background-image"));
        assertEquals(2, title.getPropertyIndex("color"));
        assertEquals(1, title.getPropertyIndex("background-image"));
        assertNull(title.getProperty("width"));
    }

    // ---- driving the app as a user does (also used by the Lua and widget tests) ----

    /** Starts the app, taps the home grid item of that name and opens the page the app starts for it. */
    static EMPView openFromHome(String name) throws Exception {
        return openFrom(StartMain.startToHome(), name);
    }

    /** Taps the home grid item of that name on this home screen and opens the page the app starts for it. */
    static EMPView openFrom(final BOCMainHome home, String name) throws Exception {
        for (int tab = 0; tab < BOCMainHome.homeView.tabLists.length; tab++) {
            android.widget.ListAdapter items = BOCMainHome.homeView.tabLists[tab].getAdapter();
            for (int i = 0; items != null && i < items.getCount(); i++) {
                if (name.equals(((Map<?, ?>) items.getItem(i)).get("name"))) {
                    BOCMainHome.homeView.tabLists[tab].performItemClick(null, i, i);
                    final Intent[] next = new Intent[1];
                    StartMain.waitFor("the page " + name, () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
                    // the page's activity, as the app names it, with the reply it passes
                    EMPView page = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                            .asSubclass(EMPView.class), next[0]).setup().get();
                    StartMain.idle();
                    return page;
                }
            }
        }
        throw new AssertionError("no home item " + name);
    }

    /** The component of the current page with that name attribute, or null. */
    static Component byName(String name) {
        for (Object c : Component.VWIDGETARRAY) {
            if (name.equals(((Component) c).getPropertyByName("name"))) {
                return (Component) c;
            }
        }
        return null;
    }

    static void type(String name, String text) {
        ((TextView) byName(name).realView_).setText(text);
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 2, 2, 0));
    }

    /** The text of the index-th text view under v, depth first. */
    static String text(View v, int index) {
        java.util.List<TextView> texts = new java.util.ArrayList<TextView>();
        collect(v, texts);
        return texts.get(index).getText().toString();
    }

    private static void collect(View v, java.util.List<TextView> texts) {
        if (v instanceof TextView) {
            texts.add((TextView) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}

package com.ixdelor;

import static com.ixdelor.ServerPageTest.byName;
import static com.ixdelor.ServerPageTest.openFrom;
import static com.ixdelor.ServerPageTest.openFromHome;
import static com.ixdelor.ServerPageTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.ixdelor.ui.EMPView;

import com.ixdelor.ui.specialwidget.LPButton;
import com.ixdelor.ui.specialwidget.LPLottery;
import com.ixdelor.ui.specialwidget.choose.menu.SelectMenu;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.LPCheckBox;
import com.zalnolia.tools.ui.LPPieChart;
import com.zalnolia.tools.ui.LPSelect;
import com.zalnolia.tools.ui.LPSwitchCopy;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The widgets widget.xml names, as a server page builds them, then their rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PageWidgetsTest {

    @Test
    public void transferPageWidgetsTakeTheirAttributes() throws Exception {
        openFrom(HomeLoginTest.login("zhangsan", "135790"), "转账汇款");
        LPSelect payer = (LPSelect) byName("payer");
        assertEquals("活期 6222****0001", ((TextView) payer.realView_).getText().toString());
        assertEquals("6222000000000001", payer.attrValue_);
        assertTrue(((LPCheckBox) byName("notify")).isChecked());
        assertEquals("短信通知收款人", ((TextView) byName("notify").realView_).getText().toString());
        assertTrue(((LPSwitchCopy) byName("save")).isChecked());
        LPButton ok = (LPButton) byName("ok");
        assertEquals("确定", ((TextView) ok.realView_).getText().toString());
    }

    @Test
    public void pieChartSectorsSpanTheServersShares() throws Exception {
        openFrom(HomeLoginTest.login("zhangsan", "135790"), "账户查询");
        LPPieChart pie = (LPPieChart) byName("assets");
        assertEquals(2, pie.sectorList_.size());
        // sweep = share * 360 (the server's shares of the two balances); the selected sector
        // ("活期") is turned to face down and gives the chart its value
        float sweep = pie.sectorList_.get(0).sweepAngle_;
        assertEquals(sweep + pie.sectorList_.get(1).sweepAngle_, 360f, 0.5f);
        assertEquals(90f, pie.sectorList_.get(0).startAngle_ + sweep / 2, 0.5f);
        assertEquals("活期", pie.getPropertyByName("value"));
    }

    @Test
    public void checkBoxTapUnchecksAndKeepsItsProperty() throws Exception {
        openFromHome("转账汇款");
        LPCheckBox notify = (LPCheckBox) byName("notify");
        tap(notify.realView_);
        assertFalse(notify.isChecked());
        assertEquals("false", notify.getPropertyByName("checked"));
    }

    @Test
    public void smsCodeFieldFillsFromTheBanksTextAndClearsOnAnother() throws Exception {
        StartMain.startToHome();
        // a form page whose code field waits for the bank's text, as the server would send it
        String page = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><content><head></head><body>"
                + "<form name=\"pay\" action=\"/ebank_s/pay\"><input type=\"text\" name=\"code\" sendSMS=\"用于转账\"/></form></body></content>";
        Robolectric.buildActivity(EMPView.class, new Intent().putExtra("reply", page)).setup();
        StartMain.waitFor("the form", () -> byName("code") != null);
        TextView code = (TextView) byName("code").realView_;

        sms("10690000", "验证码482913用于转账，请勿泄露。");
        assertEquals("482913", code.getText().toString());
        assertEquals("验证码读取成功", ShadowToast.getTextOfLatestToast());
        sms("13800138000", "验证码111111用于转账");
        assertEquals("", code.getText().toString());
    }

    @Test
    public void smsCodeFieldTakesAFourDigitCode() throws Exception {
        TextView code = (TextView) formPage("<form name=\"pay\" action=\"/ebank_s/pay\"><input type=\"text\" name=\"code\" sendSMS=\"用于转账\"/></form>", "code").realView_;
        sms("10690000", "验证码4829用于转账");
        assertEquals("4829", code.getText().toString());
    }

    @Test
    public void addressListTakesANumberTypedWithItsCountryCode() throws Exception {
        Component to = formPage("<form name=\"pay\" action=\"/ebank_s/pay\"><addresslist name=\"to\"/></form>", "to");
        android.widget.EditText input = (android.widget.EditText) to.realView_.findViewById(R.id.addressList_Input);
        for (char c : "+8613800138000".toCharArray()) {
            input.getText().insert(input.getSelectionEnd(), String.valueOf(c));
        }
        assertEquals("138 0013 8000", input.getText().toString());
        assertEquals("13800138000", to.getPropertyByName("value"));
    }

    /** Opens the server page holding this form, as the server would send it, and gives its widget of that name. */
    static Component formPage(String form, String name) throws Exception {
        StartMain.startToHome();
        String page = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><content><head></head><body>" + form + "</body></content>";
        Robolectric.buildActivity(EMPView.class, new Intent().putExtra("reply", page)).setup();
        StartMain.waitFor("the form", () -> byName(name) != null);
        return byName(name);
    }

    /** Host part: a text message arrives (SMS_RECEIVED with one GSM SMS-DELIVER PDU, UCS-2 body). */
    static void sms(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x81);
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0); // protocol
        pdu.write(0x08); // UCS-2
        pdu.writeBytes(new byte[] {0x62, 0x21, 0x61, 0x10, 0x30, 0x00, 0x23});
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.writeBytes(text);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp"));
        StartMain.idle();
    }

    @Test
    public void cityChooserWithoutAColumnCountIsBuilt() throws Exception {
        // a page with a city chooser that leaves its column count to the default
        Component where = formPage("<form name=\"city\" action=\"/ebank_s/city\"><citychooser name=\"where\" citys='[{\"group\":\"B\","
                + "\"itemCitys\":[{\"name\":\"北京\",\"value\":\"110000\"}]}]'/></form>", "where");
        assertTrue(where.realView_ instanceof TextView);
    }

    @Test
    public void lotteryWithOnlyABlueBallSubmitsItAsBlue() throws Exception {
        LPLottery ssq = (LPLottery) formPage("<form name=\"bet\" action=\"/ebank_s/bet\"><lottery name=\"ssq\" kind=\"SSQ\" ball='[{\"type\":\"1\",\"number\":\"33\"},"
                + "{\"type\":\"2\",\"number\":\"16\"}]'/></form>", "ssq");
        // the balls in page order: 33 red, then 16 blue; the first blue one is picked alone
        java.util.List<android.view.View> balls = new java.util.ArrayList<android.view.View>();
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<android.view.View>();
        views.add(ssq.realView_);
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v.getClass().getSimpleName().equals("Ball")) {
                balls.add(v);
            } else if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        assertEquals(49, balls.size());
        tap(balls.get(33));
        assertEquals("Blue_1=1", ssq.getSubmitValue());
    }

    @Test
    public void productWithoutABreakevenIsListed() throws Exception {
        // the server's product list, one product sent without its breakeven flag
        Component funds = formPage("<form name=\"fund\" action=\"/ebank_s/fund\"><benefitpallist name=\"funds\" data='[{\"name\":\"稳利\","
                + "\"risk\":\"低\",\"startMoney\":\"1000\",\"increaseRatio\":\"4.1%\"}]'/></form>", "funds");
        android.widget.ListView rows = (android.widget.ListView) funds.realView_.findViewById(R.id.lp_expand_list);
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("稳利", ((TextView) row.findViewById(R.id.product_detail_adapter_name_view)).getText().toString());
    }

    @Test
    public void linePlotWithAPointWithoutItsOwnStyleIsDrawn() throws Exception {
        StartMain.startToHome();
        // the server's line chart: its first point has no class, its second a colour and a size
        String page = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><content><head><style>.plot {width:300px;height:200px;}"
                + " .scale {font-size:12px;margin-top:40px;width:1px;} .line {background-color:#1A4D8F;width:2px;} .point {background-color:#F5A623;width:10px;}"
                + "</style></head><body><plot name=\"trend\" class=\"plot\"><plot type=\"yscale\" class=\"scale\"><li text=\"100\"/><li text=\"0\"/></plot>"
                + "<plot type=\"line\" name=\"line\" class=\"line\"><li value=\"20\"/><li value=\"60\" class=\"point\"/></plot>"
                + "<plot type=\"xscale\" class=\"scale\"><li text=\"一月\"/><li text=\"二月\"/></plot></plot></body></content>";
        Robolectric.buildActivity(EMPView.class, new Intent().putExtra("reply", page)).setup();
        StartMain.waitFor("the chart", () -> byName("line") != null);
        byName("line").realView_.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void filterMenuClosedOnItsSecondLevelStillClosesOnCancel() throws Exception {
        Component sort = formPage("<form name=\"list\" action=\"/ebank_s/list\"><choose name=\"sort\">{\"checkTitleId\":\"1\",\"titles\":[{\"titleId\":\"1\","
                + "\"titleName\":\"筛选\",\"selectors\":[{\"selectorId\":\"A\",\"selectorName\":\"类型\",\"selectorItems\":[{\"propId\":\"0\","
                + "\"propName\":\"全部\"},{\"propId\":\"1\",\"propName\":\"基金\"}]}]}]}</choose></form>", "sort");
        ((android.view.ViewGroup) ((android.view.ViewGroup) sort.realView_).getChildAt(0)).getChildAt(0).performClick();
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.view.View content = menu.getContentView();
        ((android.widget.ListView) content.findViewById(R.id.lp_first_lever_menu_list)).performItemClick(null, 0, 0);
        // the page closes the menu while its second level is open, then the user cancels the first level
        SelectMenu.dismissPopupWindow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        content.findViewById(R.id.lp_first_lever_menu_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(menu.isShowing());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void delLabelLaidOutToWrapItsTextTakesTheTextsSize() {
        com.ixdelor.ui.specialwidget.dellabel.DelLabelView label = new com.ixdelor.ui.specialwidget.dellabel.DelLabelView(RuntimeEnvironment.getApplication());
        label.setText("原价 100.00");
        label.setTextSize(24);
        label.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.AT_MOST),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.AT_MOST));
        assertTrue(label.getMeasuredWidth() > 0 && label.getMeasuredHeight() > 0);
    }
}

package com.ixdelor;

import static com.ixdelor.ServerPageTest.byName;
import static com.ixdelor.ServerPageTest.openFrom;
import static com.ixdelor.ServerPageTest.openFromHome;
import static com.ixdelor.ServerPageTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixdelor.ui.specialwidget.LPButton;
import com.zalnolia.tools.ui.LPCheckBox;
import com.zalnolia.tools.ui.LPPieChart;
import com.zalnolia.tools.ui.LPSelect;
import com.zalnolia.tools.ui.LPSwitchCopy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 7: the widgets widget.xml names, as a server page builds them, then their rules.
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
}

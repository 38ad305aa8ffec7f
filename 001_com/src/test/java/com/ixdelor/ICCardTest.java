package com.ixdelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelor.iccard.ICCard_Balance_Query_Activity;
import com.ixdelor.iccard.ICCard_Cash_Load_Activity;
import com.ixdelor.iccard.ICCard_Deal_Logquery_Activity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * IC card balance, transaction log and cash load, with a PBOC card held to the phone (NFC).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ICCardTest.PbocCard.class)
public class ICCardTest {

    static final String PPSE = "325041592E5359532E4444463031";
    static final String AID = "A000000333010101";

    /**
     * The card on the other end of IsoDep.transceive: a PBOC debit card with e-cash, answering the
     * APDUs as such a card does (select, GET PROCESSING OPTIONS, records, GET DATA, GENERATE AC,
     * the issuer's PUT DATA of the balance).
     */
    @Implements(IsoDep.class)
    public static class PbocCard extends ShadowBasicTagTechnology {
        static String pan;
        static long cents;
        static List<String> log = new ArrayList<String>();
        /** What a SELECT gets; a card without the application answers 6A82. */
        static String selectStatus;

        @Implementation
        protected byte[] transceive(byte[] apdu) {
            StringBuilder c = new StringBuilder();
            for (byte b : apdu) {
                c.append(String.format("%02X", b & 0xff));
            }
            String r = answer(c.toString());
            byte[] out = new byte[r.length() / 2];
            for (int i = 0; i < out.length; i++) {
                out[i] = (byte) Integer.parseInt(r.substring(2 * i, 2 * i + 2), 16);
            }
            return out;
        }

        static String answer(String c) {
            if (c.startsWith("00A40400")) {
                String name = c.substring(10, 10 + 2 * Integer.parseInt(c.substring(8, 10), 16));
                if (!selectStatus.equals("9000")) {
                    return selectStatus;
                }
                return name.equals(PPSE) ? tlv("6F", tlv("84", name) + tlv("A5", tlv("BF0C", tlv("61", tlv("4F", AID))))) + "9000"
                        : name.equals(AID) ? tlv("6F", tlv("84", name) + tlv("A5", tlv("9F38", "9F0206"))) + "9000" : "6A82";
            }
            if (c.startsWith("80A8")) {
                return tlv("80", "7C00" + "08010100") + "9000";
            }
            if (c.startsWith("00B2010C")) {
                return tlv("70", tlv("5A", pan + "F") + tlv("8C", "9F02069F03069F1A0295055F2A029A039C019F3704")
                        + tlv("8D", "8A02910A")) + "9000";
            }
            if (c.startsWith("80CA9F79")) {
                return tlv("9F79", String.format("%012d", cents)) + "9000";
            }
            if (c.startsWith("80CA9F77")) {
                return tlv("9F77", "000000100000") + "9000";
            }
            if (c.startsWith("80CA9F4D")) {
                return tlv("9F4D", "0B0A") + "9000";
            }
            if (c.startsWith("00B2") && c.substring(6, 8).equals("5C")) {
                int rec = Integer.parseInt(c.substring(4, 6), 16);
                return rec <= log.size() ? log.get(rec - 1) + "9000" : "6A83";
            }
            if (c.startsWith("80AE80")) {
                return tlv("80", "80" + "0001" + "1122334455667788" + "07010103A00000") + "9000";
            }
            if (c.startsWith("80AE40")) {
                return tlv("80", "40" + "0001" + "8877665544332211" + "07010103600000") + "9000";
            }
            if (c.startsWith("04DA9F790A")) {
                cents = Long.parseLong(c.substring(10, 22));
                return "9000";
            }
            return "6D00";
        }

        static String tlv(String tag, String value) {
            return tag + String.format("%02X", value.length() / 2) + value;
        }
    }

    /** One log record: date, time, amount, other amount, country, currency, merchant (20 bytes), type. */
    static String record(String yyMMdd, String amount, String merchant, String type) {
        StringBuilder name = new StringBuilder();
        for (byte b : merchant.getBytes(StandardCharsets.UTF_8)) {
            name.append(String.format("%02X", b & 0xff));
        }
        while (name.length() < 40) {
            name.append("00");
        }
        return yyMMdd + "103000" + amount + "000000000000" + "0156" + "0156" + name + type;
    }

    @Before
    public void card() {
        PbocCard.pan = "6217000010001234567";
        PbocCard.cents = 12345;
        PbocCard.selectStatus = "9000";
        PbocCard.log.clear();
        PbocCard.log.add(record("130601", "000000005000", "示例超市", "00"));
        PbocCard.log.add(record("130528", "000000020000", "", "60"));
    }

    /** The card held to the phone while the screen is open: the tag comes in a new intent. */
    static <T extends android.app.Activity> T tap(Class<T> screen) {
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[] {1, 2, 3, 4}),
                ClassParameter.from(int[].class, new int[] {3}),
                ClassParameter.from(Bundle[].class, new Bundle[] {new Bundle()}),
                ClassParameter.from(long.class, 0L));
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        return controller.get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void balanceAndTransactionLogOfTheCard() throws Exception {
        StartMain.startToHome();
        ICCard_Balance_Query_Activity balance = tap(ICCard_Balance_Query_Activity.class);
        StartMain.waitFor("the balance", () -> text(balance, R.id.gpvixijdezjyftrc).endsWith("5000.00"));
        assertEquals("卡号:6217000010001234567", text(balance, R.id.rjuegpnynjoofppo));
        assertEquals("可用余额：5000.00", text(balance, R.id.gpvixijdezjyftrc));
        assertEquals("电子现金余额：123.45", text(balance, R.id.vaoowveqjkdicdun));

        ICCard_Deal_Logquery_Activity log = tap(ICCard_Deal_Logquery_Activity.class);
        ViewGroup rows = (ViewGroup) log.findViewById(R.id.layout_error);
        StartMain.waitFor("the log", () -> rows.getChildCount() == 2);
        assertEquals("卡号:6217000010001234567", text(log, R.id.card_no));
        View first = rows.getChildAt(0);
        assertEquals(log.getString(R.string.vatypjvwbcwcrhnl) + "2013-06-01", text(first, R.id.jkwebwgwbfsxwunh));
        assertEquals(log.getString(R.string.topphyechbguckyb) + "50.00", text(first, R.id.ssbdlkofnufislhl));
        assertEquals(log.getString(R.string.dzmkvsuhuftyktwd) + "示例超市", text(first, R.id.ydipnvnnladozpcz));
        assertEquals(log.getString(R.string.lqiytqdkvmcuhszi) + "消费", text(first, R.id.wwfpvmyheawsdxfr));
        assertEquals(log.getString(R.string.lqiytqdkvmcuhszi) + "圈存", text(rows.getChildAt(1), R.id.wwfpvmyheawsdxfr));
    }

    /** Reads the card on the load screen, enters the amount and the password, submits. */
    static ICCard_Cash_Load_Activity load(String amount) throws Exception {
        ICCard_Cash_Load_Activity screen = tap(ICCard_Cash_Load_Activity.class);
        StartMain.waitFor("the card on the load screen", () -> screen.limitLabel.getText().toString().endsWith("123.45"));
        // the user taps the amount field and types
        shadowOf(screen).setCurrentFocus(screen.amountInput);
        screen.amountInput.setText(amount);
        screen.clearButton.performClick();
        StartMain.idle();
        // the password as the secure keypad enters it
        screen.passwordInput.setText("123456");
        screen.submitButton.performClick();
        StartMain.waitFor("the load result", () -> screen.scrollView.getChildAt(0) != screen.confirmLayout);
        return screen;
    }

    @Test
    public void cashLoadWritesTheNewBalanceOntoTheCard() throws Exception {
        StartMain.startToHome();
        ICCard_Cash_Load_Activity screen = load("100");
        View result = screen.scrollView.getChildAt(0);
        assertEquals("圈存成功", text(result, R.id.have_not_log));
        assertEquals("圈存金额：100.00", text(result, R.id.cash_load_balance_amount));
        assertEquals("账户余额：4900.00", text(result, R.id.cash_load_balance));
        assertEquals(22345, PbocCard.cents);
    }

    @Test
    public void aCardAnsweringAnErrorStatusShowsTheReadError() throws Exception {
        StartMain.startToHome();
        PbocCard.selectStatus = "6A82";
        ICCard_Balance_Query_Activity balance = tap(ICCard_Balance_Query_Activity.class);
        StartMain.waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(balance.getString(R.string.vjtagpwjoylbjxrd), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBankRefusesToLoadACardItDoesNotKnowAndTheCardStaysAsItWas() throws Exception {
        StartMain.startToHome();
        PbocCard.pan = "6217000099999999999";
        ICCard_Cash_Load_Activity screen = load("100");
        View result = screen.scrollView.getChildAt(0);
        assertEquals("圈存失败", text(result, R.id.have_not_log));
        assertEquals("错误码：IC01", text(result, R.id.balance_num));
        assertEquals(12345, PbocCard.cents);
    }

    @Test
    public void aCallRingingAfterTheICCardScreenIsClosedPostsNoNotice() throws Exception {
        StartMain.startToHome();
        ICCard_Balance_Query_Activity balance = tap(ICCard_Balance_Query_Activity.class);
        balance.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        StartMain.idle();
        ShadowTelephonyManager phone = shadowOf(balance.getSystemService(TelephonyManager.class));
        NotificationManager notices = balance.getSystemService(NotificationManager.class);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        StartMain.idle();
        assertEquals(1, shadowOf(notices).size());
        notices.cancelAll();
        balance.finish();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        StartMain.idle();
        assertEquals(0, shadowOf(notices).size());
    }

    @Test
    public void aCallRingingAfterTheICCardScreenIsDestroyedPostsNoNotice() throws Exception {
        StartMain.startToHome();
        ActivityController<ICCard_Balance_Query_Activity> controller = Robolectric.buildActivity(ICCard_Balance_Query_Activity.class).setup();
        ICCard_Balance_Query_Activity balance = controller.get();
        balance.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        StartMain.idle();
        ShadowTelephonyManager phone = shadowOf(balance.getSystemService(TelephonyManager.class));
        NotificationManager notices = balance.getSystemService(NotificationManager.class);
        // the system destroys the screen without finish (e.g. to reclaim memory)
        controller.destroy();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        StartMain.idle();
        assertEquals(0, shadowOf(notices).size());
    }
}

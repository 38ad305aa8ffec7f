package com.ixdelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixdelor.common.AppContext;
import com.ixdelor.download.UsbKeyController;
import com.ixdelor.ui.EMPView;
import com.ixdelor.ui.specialwidget.LPButton;
import com.mividex.slotapi.DNWraper;
import com.zalnolia.tools.ui.LPLayout;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.Base64;

import mividex.mobile.usbkey.ESMobileImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.key.SlotKey;

/**
 * The security key through IMobile. The "E" SDK runs over the slot-library stand-in; the "F"
 * and "T" SDKs need native libraries this host lacks (see the report / README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSlotAPIJNI.class,
        instrumentedPackages = {"com.mividex.slotapi", "com.mividex.util", "com.mividex.pboc"})
public class KeyTest {

    static final String DN = "CN=Zhang San, OU=Personal, O=Stand-in Key CA, C=CN";

    @After
    public void unplug() {
        SlotKey.plug(null);
    }

    /** A page's key-signed submit: headset plugged, the key opened, its certificate listed, the form data signed. */
    @Test
    public void pageSubmitIsSignedByTheKeyInTheAudioJack() throws Exception {
        SlotKey key = new SlotKey("ES20230001", "12345678");
        SlotKey.plug(key);
        key.typeOnKey("12345678");
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(plug);

        // what EMPView.handleComponentSubmit does for a submit button with bockey="true"
        EMPView page = Robolectric.buildActivity(EMPView.class, new Intent()).create().start().get();
        new AppContext(page); // the app state the splash builds at start
        LPLayout form = new LPLayout();
        form.initRealView(page, "pay");
        form.setTag("form");
        LPButton ok = new LPButton();
        ok.initRealView(page, "ok");
        ok.setParent(form);
        final UsbKeyController signer = ReflectionHelpers.getField(page, "signSubmitter");
        final String signInfo = "<?xml version=\"1.0\" encoding=\"utf-8\"?><signData><amount>100.00</amount></signData>";
        signer.setComponent(ok);
        signer.openDevice(signInfo);

        StartMain.waitFor("the signature", () -> !signInfo.equals(signer.deviceName));
        Signature verify = Signature.getInstance("SHA1withRSA");
        verify.initVerify(key.certificate());
        verify.update(signInfo.getBytes(StandardCharsets.UTF_8));
        assertTrue(verify.verify(Base64.getMimeDecoder().decode(signer.deviceName)));
    }

    /** No key, then the key: open, list, a wrong PIN typed on the key fails the signature, six lock it. */
    @Test
    public void openListAndWrongPinThroughIMobile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ESMobileImpl mobile = new ESMobileImpl();
        mobile.Init(activity);
        assertNull(mobile.OpenDevice());
        assertEquals(-530574079, mobile.GetErrCode());
        assertFalse(mobile.IsConnect());

        SlotKey key = new SlotKey("ES20230002", "12345678");
        SlotKey.plug(key);
        assertEquals("ES20230002", mobile.OpenDevice().getSerialNumber());
        // key pair 2 has no certificate and is left out
        assertArrayEquals(new String[] { DN }, mobile.GetCertList());

        key.typeOnKey("87654321");
        assertNull(mobile.CertSign(0, DN, 0, "pay"));
        assertEquals(-530486910, mobile.GetErrCode());
        StartMain.idle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        key.typeOnKey("12345678");
        assertNotNull(mobile.CertSign(0, DN, 0, "pay"));

        for (int i = 0; i < 6; i++) {
            key.typeOnKey("00000000");
            mobile.CertSign(0, DN, 0, "pay");
        }
        // blocked: the right PIN is refused too
        key.typeOnKey("12345678");
        assertNull(mobile.CertSign(0, DN, 0, "pay"));
        assertEquals(-530486910, mobile.GetErrCode());
    }

    @Test
    public void certSignRulesOnKeyIdHashTypeAndCertificateName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlotKey key = new SlotKey("ES20230003", "12345678");
        SlotKey.plug(key);
        ESMobileImpl mobile = new ESMobileImpl();
        mobile.Init(activity);
        mobile.OpenDevice();

        // rejected before the key is asked: key id outside 0..5, hash type other than 0 or 1
        assertNull(mobile.CertSign(6, DN, 0, "pay"));
        assertEquals(-530567164, mobile.GetErrCode());
        assertNull(mobile.CertSign(0, DN, 2, "pay"));
        assertEquals(-530567164, mobile.GetErrCode());
        // a name no certificate of the key has
        assertNull(mobile.CertSign(0, "CN=Li Si, C=CN", 0, "pay"));
        assertEquals(-530567135, mobile.GetErrCode());
        // the same name in another order and case of attribute types is the same certificate
        key.typeOnKey("12345678");
        assertNotNull(mobile.CertSign(1, "c=CN,cn=Zhang San,o=Stand-in Key CA,ou=Personal", 0, "pay"));

        mobile.CloseDevice();
        assertNull(mobile.GetCertList());
        assertEquals(-530574075, mobile.GetErrCode());
    }

    @Test
    public void distinguishedNamesCompareByTheirRdns() {
        assertEquals("C=CN,CN=Zhang San,O=Bank", new DNWraper(" o=Bank ; CN=Zhang San,c=CN").toString());
        // an escaped or quoted separator stays inside its value
        assertEquals("CN=Zhang\\, San,O=Bank", new DNWraper("O=Bank,CN=Zhang\\, San").toString());
        assertEquals("CN=\"Zhang, San\",O=Bank", new DNWraper("O=Bank,CN=\"Zhang, San\"").toString());
    }

    /** A too short PIN on the key's change-PIN page: the tip tells it and its OK button closes the tip. */
    @Test
    public void changePinTipForAShortPinClosesWithOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        brivono.provider.sdk.TokenDevice device = (brivono.provider.sdk.TokenDevice) java.lang.reflect.Proxy
                .newProxyInstance(getClass().getClassLoader(), new Class<?>[] { brivono.provider.sdk.TokenDevice.class },
                        (proxy, method, args) -> method.getReturnType() == boolean.class ? false
                                : method.getReturnType() == int.class ? 0 : null);
        brivono.akey.dialog.ChangePinPage page = new brivono.akey.dialog.ChangePinPage(activity, device);
        page.show();
        ReflectionHelpers.<android.widget.EditText>getField(page, "oldPinEdit").setText("1234");
        ReflectionHelpers.<android.view.View>getField(page, "okButton2").performClick();
        StartMain.idle();
        android.app.Dialog tip = ReflectionHelpers.getField(page, "tipDialog");
        android.view.View ok = ReflectionHelpers.getField(tip, "positiveButton");
        assertTrue(tip.isShowing());
        assertTrue(ok.isShown());
        ok.performClick();
        assertFalse(tip.isShowing());
    }

    /** A sign task that has ended (here at once, on a device without a token) leaves no ringing receiver behind. */
    @Test
    public void endedPinTaskUnregistersItsRingingReceiver() throws Exception {
        brivono.provider.sdk.TokenDevice device = (brivono.provider.sdk.TokenDevice) java.lang.reflect.Proxy
                .newProxyInstance(getClass().getClassLoader(), new Class<?>[] { brivono.provider.sdk.TokenDevice.class },
                        (proxy, method, args) -> null);
        final boolean[] ended = new boolean[1];
        new brivono.provider.sdk.SignTask(RuntimeEnvironment.getApplication(), device, new brivono.provider.sdk.io.SignParam(),
                new brivono.provider.sdk.callback.DataSession<byte[]>() {
                    @Override
                    public boolean checkRange(int first, int second) {
                        return true;
                    }

                    @Override
                    public void handleCode(int code) {
                        ended[0] |= code == CODE_0300;
                    }
                }).start();
        StartMain.waitFor("the task's end", () -> ended[0]);
        assertFalse(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent("com.brivono.akey.CALL_STATE_RINGING")));
    }
}

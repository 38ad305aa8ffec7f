package com.ixdelor;

import static com.ixdelor.ServerPageTest.byName;
import static com.ixdelor.ServerPageTest.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Message;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixdelor.ui.EMPView;
import com.ixdelor.zxing.CaptureActivity;
import com.ixdelor.zxing.camera.CameraManager;
import com.zalnolia.tools.utils.EventHandler;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * WeChat share, barcode capture with the camera, and a code read from a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareScanTest {

    static final String CODE = "6222000000000009";

    /** The code as a QR image, size x size pixels, made with zxing's writer (null content: a blank picture). */
    static BitMatrix qr(String content, int size) throws Exception {
        return content == null ? new BitMatrix(size, size) : new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
    }

    @Test
    public void shareFromAPageSaysWeChatIsNotThere() throws Exception {
        openFromHome("银行公告");
        // the page's share action, as a button's onclick runs it
        byName("notice").onClick("WXShare:weiXinSendText('手机银行', '推荐你使用手机银行', '', '0')");
        StartMain.idle();
        assertEquals("本机未安装微信，请先安装微信客户端！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void captureSkipsAFrameWithoutACodeAndReturnsTheCodeOfTheNext() throws Exception {
        // the phone is on silent: no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // the host creates the preview surface; the camera gives 320x240 frames
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        capture.surfaceCreated(preview.getHolder());
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(320, 240);
        camera.setParameters(p);

        shadowOf(camera).invokePreviewCallback(frame(null));
        for (int i = 0; i < 10; i++) {
            StartMain.idle();
            Thread.sleep(50);
        }
        assertFalse(capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame(CODE));
        StartMain.waitFor("the decoded code", capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(CODE, shadowOf(capture).getResultIntent().getStringExtra("code"));
    }

    /** A 320x240 preview frame (luminance plane, then chroma) showing the code in its middle. */
    static byte[] frame(String content) throws Exception {
        BitMatrix m = qr(content, 200);
        byte[] yuv = new byte[320 * 240 * 3 / 2];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                int mx = x - 60;
                int my = y - 20;
                boolean dark = mx >= 0 && my >= 0 && mx < 200 && my < 200 && m.get(mx, my);
                yuv[y * 320 + x] = (byte) (dark ? 0 : 255);
            }
        }
        return yuv;
    }

    /**
     * The picture the gallery hands back: a 300x300 PNG file with the code in its top-left quarter
     * (the host's decoder cuts, rather than scales, the half-size picture the app asks for), listed
     * by the gallery's content provider.
     */
    static Intent pick(EMPView page, String content) throws Exception {
        BitMatrix m = qr(content, 140);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                image.setRGB(x, y, x < 140 && y < 140 && m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        ImageIO.write(image, "png", png);
        Uri uri = Uri.parse("content://gallery.test/images/1");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(java.util.Arrays.asList("_id", "_data"));
        cursor.setResults(new Object[][] {{1, png.getPath()}});
        shadowOf(page.getContentResolver()).setCursor(uri, cursor);
        return new Intent().setData(uri);
    }

    /**
     * The page's "read a picture" action for its scan field (what the framework's picture button
     * sends; the page registry builds no such button).
     */
    static EMPView readPicture() throws Exception {
        EMPView page = openFromHome("转账汇款");
        Message read = Message.obtain(EventHandler.getUtHandler().eventHandler, 8007, byName("payee").realView_);
        read.sendToTarget();
        StartMain.idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).peekNextStartedActivityForResult().intent.getAction());
        return page;
    }

    @Test
    public void aCodeInAPictureFillsTheScanField() throws Exception {
        EMPView page = readPicture();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pick(page, CODE));
        StartMain.idle();
        assertEquals(CODE, ((TextView) byName("payee").realView_).getText().toString());
    }

    @Test
    public void aPictureWithoutACodeIsReportedAsUnreadable() throws Exception {
        EMPView page = readPicture();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pick(page, null));
        StartMain.idle();
        assertEquals("无法识别图片中的二维码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", ((TextView) byName("payee").realView_).getText().toString());
    }
}

/*
 * Exercises the pickup and delivery scanners end to end under Robolectric, against one
 * CourierServer that is started for the whole class and reset and logged into before every test.
 * Camera tests fire the fake preview surface's callbacks so the screen opens the camera. They then
 * build an NV21 frame with a ZXing-encoded code placed inside the screen's crop rectangle and push
 * it through the shadow camera's preview callback. Typed-code tests go through InputCodeActivity
 * instead. Each test polls with Screens.until for a toast, a view's text or a new screen, then
 * checks the server's order records directly.
 */
package cn.weldetro.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.RealTabHost;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.ui.exceptionreport.TmallExceptionReportActivity;
import cn.weldetro.courier.ui.orderdetail.OrderExpressActivity;
import cn.weldetro.courier.ui.qrscan.CaptureActivity;
import cn.weldetro.courier.ui.qrscan.CaptureDeliverActivity;
import cn.weldetro.courier.ui.qrscan.CapturePackActivity;
import cn.weldetro.courier.ui.qrscan.QueryBagActivity;
import cn.weldetro.courier.ui.qrscan.camera.CameraManager;
import cn.weldetro.courier.ui.tmail.InputCodeActivity;

/**
 * Parcel scanning: camera frames holding a barcode or QR code made here are handed to the preview
 * callback and decoded by the app's DecodeHandler through Zbar (libzbar); typing the code instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ScanTest {

    // Shared by every test in the class: created once in startServer and stopped in stopServer, so
    // per-test state rests on the reset in logIn.
    private static CourierServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourierServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        // Runs before the account lookup and login, so the account and orders read afterwards are
        // the ones this test starts from.
        server.reset();
        // The device plays the beep (R.raw.beep) as a short sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The seeded courier account; its number is what the pickup checks later expect in an
        // order's courier field.
        JSONObject account = server.state.account("13800000001");
        Screens.logIn(server, account);
    }

    // Linear search of the server's order list by goodsid. It returns the stored JSONObject
    // itself, so reading it after a server call shows that call's changes. It returns null when no
    // order matches, which makes the chained getString in the tests throw instead of failing an
    // assertion.
    static JSONObject order(String goodsid) {
        for (int i = 0; i < server.state.orders.size(); i++) {
            if (goodsid.equals(server.state.orders.getJSONObject(i).getString("goodsid"))) {
                return server.state.orders.getJSONObject(i);
            }
        }
        return null;
    }

    /** The system creates the preview surface; the screen opens the camera on it. */
    static Camera openCamera(Activity scan) {
        SurfaceView preview = scan.findViewById(R.id.capture_preview);
        // Robolectric creates no real surface, so each registered SurfaceHolder callback is told
        // about one by hand; this is what makes the screen open the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Reads the private camera field of the CameraManager singleton by reflection; the tests
        // push fake preview frames through this Camera's shadow.
        return ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
    }

    /**
     * A landscape NV21 frame of the camera's preview size whose picture, turned upright, shows
     * the code inside the screen's crop rectangle.
     */
    static byte[] frame(CaptureActivity scan, String text, BarcodeFormat format) throws Exception {
        // The preview resolution is landscape, w wide and h high, while the screen's crop
        // coordinates are in the upright picture.
        Point res = CameraManager.getInstance().getCameraResolution();
        int w = res.x, h = res.y; // upright the picture is h wide and w high
        // Encoded at exactly the crop rectangle's size, so module (col, row) lands at upright
        // pixel (cropLeft + col, cropTop + row).
        BitMatrix code = new MultiFormatWriter().encode(text, format, scan.getCropWidth(), scan.getCropHeight());
        // NV21 holds a luma plane of w*h bytes followed by interleaved chroma of half that size;
        // at 640x480 this is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // Luma 0xFF everywhere makes the whole picture white before any module is drawn.
        java.util.Arrays.fill(frame, (byte) 0xFF);
        // Every chroma byte is 0x80, the neutral value, so the frame carries no colour and only
        // the luma plane matters.
        java.util.Arrays.fill(frame, w * h, frame.length, (byte) 0x80);
        for (int row = 0; row < code.getHeight(); row++) {
            for (int col = 0; col < code.getWidth(); col++) {
                int c = scan.getCropLeft() + col, r = scan.getCropTop() + row;
                // Only dark modules are drawn. Modules outside the upright picture, which is h
                // wide and w high, are dropped so the index never leaves the luma plane.
                if (code.get(col, row) && c < h && r < w) {
                    // Example at 640x480: upright (c = 0, r = 0) maps to column 0 of landscape row
                    // 479, index 0 + 479 * 640 = 306560.
                    frame[r + (h - 1 - c) * w] = 0; // upright (c, r) is landscape (r, h-1-c)
                }
            }
        }
        return frame;
    }

    @Test
    public void scanningABarcodeTakesTheParcel() throws Exception {
        Screens screens = Screens.launch(CapturePackActivity.class);
        CapturePackActivity scan = (CapturePackActivity) screens.current();
        Camera camera = openCamera(scan);
        // Checked before the frame is pushed: the screen reports that it wants a capture.
        assertTrue(scan.isNeedCapture());
        // Delivers the synthetic CODE_128 frame as if the camera had produced it; decoding and the
        // pickup request follow asynchronously, hence the 20-second wait.
        shadowOf(camera).invokePreviewCallback(frame(scan, "TM2026121605", BarcodeFormat.CODE_128));
        assertTrue(screens.until(() -> "取货成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals("TM2026121605", ((TextView) scan.findViewById(R.id.qrscan_result)).getText().toString());
        // Checked on the server's own record: order 20005 now belongs to the logged-in courier and
        // has status 4.
        assertEquals("13800000001", order("20005").getString("courier"));
        assertEquals(4, order("20005").getIntValue("status"));

        // The same parcel again, after the next frame is asked for: the server refuses it.
        screens.until(() -> false, 1500);
        // The same frame again; this time the outcome appears in the result views instead of a
        // toast.
        shadowOf(camera).invokePreviewCallback(frame(scan, "TM2026121605", BarcodeFormat.CODE_128));
        assertTrue(screens.until(() -> "该包裹已被领取".equals(((TextView) scan.findViewById(R.id.result_group)).getText().toString()), 20000));
        // result_image is read as a TextView, and its text is the failure headline.
        assertEquals("取货失败", ((TextView) scan.findViewById(R.id.result_image)).getText().toString());

        // The bag query lists the parcel taken.
        scan.findViewById(R.id.input_query).performClick();
        // Pressing input_query opens the bag query screen.
        assertTrue(screens.until(() -> screens.current() instanceof QueryBagActivity, 5000));
        // Waits for both the getnotPickupOrderList request and the parcel's code among the visible
        // texts, so the row is known to come from the server.
        assertTrue(screens.until(() -> server.calls().contains("getnotPickupOrderList")
                && Screens.visibleTexts(screens.current()).toString().contains("TM2026121605"), 20000));
        // A pull empties the list until the reply: no old row's report button is left to tap.
        synchronized (server.state) { // the server answers after this block
            // Holding the server.state monitor keeps the reply back, so the list can be seen in
            // its emptied state between the pull and the answer.
            Screens.pull(screens.current().findViewById(R.id.xrecyclerView));
            screens.step();
            // findViewById returns null once no row, and so no report button, is on screen.
            assertNull(screens.current().findViewById(R.id.exception_commit));
        }
        // Once the block is left, the reply arrives and the parcel's row comes back.
        assertTrue(screens.until(() -> Screens.visibleTexts(screens.current()).toString().contains("TM2026121605"), 20000));
        // Its exception report: the bag reasons (type 2) for that parcel.
        screens.current().findViewById(R.id.exception_commit).performClick();
        assertTrue(screens.until(() -> screens.current() instanceof TmallExceptionReportActivity, 5000));
        // The report screen receives goods id 20005 of the scanned parcel under the extra_goods_id
        // key.
        assertEquals("20005", screens.current().getIntent().getStringExtra("extra_goods_id"));
        // Waits until one of the bag reasons is listed as an exact visible text.
        assertTrue(screens.until(() -> Screens.visibleTexts(screens.current()).contains("包裹破损"), 20000));
    }

    @Test
    public void typingTheCodeTakesTheParcel() throws Exception {
        Screens screens = Screens.launch(CapturePackActivity.class);
        // input_result leaves the camera screen for manual entry.
        screens.current().findViewById(R.id.input_result).performClick();
        assertTrue(screens.until(() -> screens.current() instanceof InputCodeActivity, 5000));
        Activity input = screens.current();
        input.findViewById(R.id.scan_input).performClick(); // nothing typed: nothing sent
        assertEquals("请输入条形码对应数字", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.input_code)).setText(" TM0000 ");
        // The code is sent with surrounding spaces and matches no parcel, so the not-found result
        // shows on this screen.
        input.findViewById(R.id.scan_input).performClick();
        assertTrue(screens.until(() -> "未找到该包裹".equals(((TextView) input.findViewById(R.id.result_group)).getText().toString()), 20000));
        // result_reset clears the shown result before the next entry.
        input.findViewById(R.id.result_reset).performClick();
        ((EditText) input.findViewById(R.id.input_code)).setText("TM2026121605");
        input.findViewById(R.id.scan_input).performClick();
        assertTrue(screens.until(() -> "取货成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals("13800000001", order("20005").getString("courier"));
    }

    @Test
    public void scanningAQrCodeFindsTheDeliveringOrder() throws Exception {
        Screens screens = Screens.launch(CaptureDeliverActivity.class);
        CaptureDeliverActivity scan = (CaptureDeliverActivity) screens.current();
        Camera camera = openCamera(scan);
        // A QR code instead of a barcode, for parcel TM2026121604, which is being delivered.
        shadowOf(camera).invokePreviewCallback(frame(scan, "TM2026121604", BarcodeFormat.QR_CODE));
        assertTrue(screens.until(() -> screens.current() instanceof OrderExpressActivity, 20000));
        // The order screen gets the goods id under extre_goods_id, a different key from the report
        // screen's extra_goods_id.
        assertEquals("20004", screens.current().getIntent().getStringExtra("extre_goods_id"));
    }

    @Test
    public void typedCodeFromTheDeliverScannerLooksTheOrderUp() throws Exception {
        Screens screens = Screens.launch(CaptureDeliverActivity.class);
        screens.current().findViewById(R.id.input_result).performClick();
        assertTrue(screens.until(() -> screens.current() instanceof InputCodeActivity, 5000));
        Activity input = screens.current();
        // A parcel not yet delivering is not found, and nothing is taken.
        ((EditText) input.findViewById(R.id.input_code)).setText("TM2026121605");
        input.findViewById(R.id.scan_input).performClick();
        assertTrue(screens.until(() -> "未找到配送中的订单".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // The courier field is still the empty string, so the deliver lookup took nothing.
        assertEquals("", order("20005").getString("courier"));
        ((EditText) input.findViewById(R.id.input_code)).setText("TM2026121604");
        input.findViewById(R.id.scan_input).performClick();
        assertTrue(screens.until(() -> screens.current() instanceof OrderExpressActivity, 20000));
        assertEquals("20004", screens.current().getIntent().getStringExtra("extre_goods_id"));
    }
}

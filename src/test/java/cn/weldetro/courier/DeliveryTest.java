package cn.weldetro.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.PushMessage;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.DeliveryEndpoints;
import cn.weldetro.courier.server.RealTabHost;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.session.SessionUtil;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.confirm.FillSignCodeActivity;
import cn.weldetro.courier.ui.confirm.ReachPayActivity;
import cn.weldetro.courier.ui.confirm.SignRecordCache;
import cn.weldetro.courier.ui.dialog.AdvertisementDialog;
import cn.weldetro.courier.ui.history.HistoryOrderListActivity;
import cn.weldetro.courier.ui.order.EvaluateActivity;
import cn.weldetro.courier.ui.order.HelpSendEvaluateActivity;
import cn.weldetro.courier.ui.orderdetail.OrderPinDanExpressActivity;
import cn.weldetro.courier.ui.webview.WebViewActivity;
import cn.weldetro.courier.view.CustomRattingBar;

/**
 * The delivering tab of the seeded courier (stubs/server/seed.json: 23004 express, 23005 pay on
 * arrival, 33001 buy order, pack 43001 with 23006 and 23007, 23008 done and evaluated): arrival,
 * signing by code or by the receiver's QR, pay on arrival, evaluation and history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class}, qualifiers = "w400dp-h2000dp")
public class DeliveryTest {

    private static CourierServer server;
    private Screens screens;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourierServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The courier logged in at an earlier start, standing at 23004's receiver with GPS on. */
    @Before
    public void loggedInAtReceiver() throws Exception {
        server.reset();
        SignRecordCache.records.clear();
        LocationClient.setHostLocation(null);
        JSONObject account = server.state.account("13800000013");
        User saved = Screens.logIn(server, account);
        standAt(39.9070, 116.4080);
        gps(true);
    }

    private static void standAt(double lat, double lon) {
        Address here = new Address();
        here.setCity("北京市");
        here.setLatitude(lat);
        here.setLongitude(lon);
        SessionUtil.updateLocation(RuntimeEnvironment.getApplication(), here);
    }

    private static void gps(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private static JSONObject order(String goodsid) {
        return DeliveryEndpoints.find(server.state, goodsid);
    }

    /** Home, delivering tab, its list loaded. */
    private void openDeliveringTab() throws Exception {
        screens = Screens.launch(MainActivity.class);
        TabHost tabs = (TabHost) screens.current().findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(2);
        assertTrue(screens.until(() -> row("东长安街6号") != null, 20000));
    }

    /** The list row whose receive address is the given one, or null. */
    private View row(String receiveAddress) {
        View list = screens.current().findViewById(R.id.xrecyclerView);
        if (!(list instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView address = (TextView) rows.getChildAt(i).findViewById(R.id.tv_receive_address);
            if (address != null && receiveAddress.contentEquals(address.getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private void submit(String receiveAddress) {
        row(receiveAddress).findViewById(R.id.btn_submit).performClick();
    }

    /** Clicks the shown view whose text is the given one, under root. */
    private static boolean click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    @Test
    public void arriveAndSignByCode() throws Exception {
        openDeliveringTab();
        // Arrival of 23004 (paid by the sender): courierarrivegoods, then the sign screen.
        submit("东长安街6号");
        assertTrue(screens.until(() -> screens.current() instanceof FillSignCodeActivity, 20000));
        assertEquals(9, order("23004").getIntValue("status"));
        Activity sign = screens.current();
        // The code by SMS (type 2); the button then counts down.
        sign.findViewById(R.id.btn_get_code).performClick();
        assertTrue(screens.until(() -> order("23004").containsKey("codesent"), 20000));
        assertEquals(2, order("23004").getJSONObject("codesent").getIntValue("type"));
        assertTrue(screens.until(() -> !sign.findViewById(R.id.btn_get_code).isEnabled(), 5000));
        // A photo: the first slot opens the picker, which hands back the picture it saved.
        ((ViewGroup) sign.findViewById(R.id.view_sign_photoes_view)).getChildAt(0).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File photo = new File(pick.getStringExtra("image_path"));
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(sign).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image-path", photo.getPath())
                .putExtra("image-path-uri", Uri.fromFile(photo)));
        ((EditText) sign.findViewById(R.id.et_code)).setText("24680");
        sign.findViewById(R.id.bt_commit).performClick();
        // Done on the server with the photo; the evaluation opens, and, not yet evaluated, the
        // comment page.
        assertTrue(screens.until(() -> screens.current() instanceof WebViewActivity, 20000));
        assertEquals(10, order("23004").getIntValue("status"));
        assertEquals(1, order("23004").getIntValue("signphotos"));
        assertTrue(screens.trail().contains("EvaluateActivity"));
        assertTrue(sign.isFinishing());
    }

    @Test
    public void buyOrderSignedWithVoiceCode() throws Exception {
        openDeliveringTab();
        // 33001 (buy order): agentRequestSign, then the sign screen for buy orders.
        submit("东长安街8号");
        assertTrue(screens.until(() -> screens.current() instanceof FillSignCodeActivity, 20000));
        assertEquals(9, order("33001").getIntValue("status"));
        Activity sign = screens.current();
        // The voice code (type 1) of a buy order: courierPushDgSignCode.
        sign.findViewById(R.id.tv_voicecode).performClick();
        assertTrue(screens.until(() -> order("33001").containsKey("codesent"), 20000));
        assertEquals(1, order("33001").getJSONObject("codesent").getIntValue("type"));
        assertTrue(server.calls().contains("courierPushDgSignCode"));
        ((EditText) sign.findViewById(R.id.et_code)).setText("11223");
        sign.findViewById(R.id.bt_commit).performClick();
        // courierSignByCode; the evaluation of a buy order (agentDetail) leads to its comment page.
        assertTrue(screens.until(() -> screens.current() instanceof WebViewActivity, 20000));
        assertEquals(10, order("33001").getIntValue("status"));
        assertTrue(server.calls().contains("courierSignByCode") && server.calls().contains("agentDetail"));
    }

    @Test
    public void packChildArrivesAndIsSigned() throws Exception {
        openDeliveringTab();
        // 23006, the first order of pack 43001, shown as a row of its own.
        submit("台基厂大街2号");
        assertTrue(screens.until(() -> screens.current() instanceof FillSignCodeActivity, 20000));
        assertEquals(3, screens.current().getIntent().getIntExtra("extra_order_type", 0));
        assertEquals(9, order("23006").getIntValue("status"));
        assertEquals(7, order("23007").getIntValue("status"));
        Activity sign = screens.current();
        ((EditText) sign.findViewById(R.id.et_code)).setText("35791");
        sign.findViewById(R.id.bt_commit).performClick();
        assertTrue(screens.until(sign::isFinishing, 20000));
        assertEquals(10, order("23006").getIntValue("status"));
    }

    @Test
    public void packChildArrivesFromPackDetail() throws Exception {
        // The pack's detail as the map's order sheet opens it (openPinDanExpress: the pack's id).
        standAt(39.9500, 116.3000);
        screens = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), OrderPinDanExpressActivity.class)
                .putExtra("extre_pindan_packs_id", "43001"));
        ViewGroup children = (ViewGroup) screens.current().findViewById(R.id.view_orderdetail_childes_view);
        assertTrue(screens.until(() -> children.getChildCount() == 2, 20000));
        TextView action = (TextView) children.getChildAt(0).findViewById(R.id.tv_orderdetail_childorder_songda);
        assertEquals("请求签收", action.getText().toString());
        // Far from 23006's receiver: refused with state 1, the dialog offers the exception report.
        action.performClick();
        assertTrue(screens.until(() -> texts(dialog()).contains("异常申报"), 20000));
        assertEquals(7, order("23006").getIntValue("status"));
        assertTrue(click(dialog(), "好的"));
        // At the receiver: courierarrivegoods for 23006 alone, then its sign screen.
        standAt(39.9070, 116.4080);
        action.performClick();
        assertTrue(screens.until(() -> screens.current() instanceof FillSignCodeActivity, 20000));
        assertEquals("23006", screens.current().getIntent().getStringExtra("extra_order_id"));
        assertEquals(3, screens.current().getIntent().getIntExtra("extra_order_type", 0));
        assertEquals(9, order("23006").getIntValue("status"));
        assertTrue(order("23006").getBooleanValue("reached"));
        assertEquals(7, order("23007").getIntValue("status"));
    }

    @Test
    public void arrivalRules() throws Exception {
        // GPS off: a dialog asks for it, nothing is sent.
        openDeliveringTab();
        gps(false);
        submit("东长安街6号");
        screens.step();
        assertFalse(server.calls().contains("courierarrivegoods"));
        assertTrue(texts(dialog()).contains("请开启GPS定位"));

        // Far from the receiver: refused with state 1, and the dialog offers the exception report.
        gps(true);
        standAt(39.9500, 116.3000);
        openDeliveringTab();
        submit("东长安街6号");
        assertTrue(screens.until(() -> dialog() != null && texts(dialog()).contains("异常申报"), 20000));
        assertEquals(7, order("23004").getIntValue("status"));
        assertTrue(click(dialog(), "异常申报"));
        assertTrue(screens.until(() -> screens.trail().contains("DeclareExceptionActivity"), 20000));

        // A platform order: the sign type is chosen from a sheet and confirmed; "本人签收" goes on to
        // the sign screen, on its QR page.
        standAt(39.9070, 116.4080);
        order("23004").put("platform", "true");
        openDeliveringTab();
        submit("东长安街6号");
        screens.step();
        assertTrue(click(dialog(), "本人签收"));
        screens.step();
        assertTrue(click(dialog(), "确定"));
        assertTrue(screens.until(() -> screens.current() instanceof FillSignCodeActivity, 20000));
        assertEquals("本人签收", order("23004").getString("arrivevalue"));
        assertEquals(4, screens.current().getIntent().getIntExtra("extra_order_type", 0));
        assertEquals(0, ((ViewPager) screens.current().findViewById(R.id.vp_sign_content)).getCurrentItem());
    }

    @Test
    public void signRules() throws Exception {
        openDeliveringTab();
        submit("东长安街6号");
        assertTrue(screens.until(() -> screens.current() instanceof FillSignCodeActivity, 20000));
        Activity sign = screens.current();
        // No code typed: nothing is sent; a wrong code is refused by the server.
        sign.findViewById(R.id.bt_commit).performClick();
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) sign.findViewById(R.id.et_code)).setText("00000");
        sign.findViewById(R.id.bt_commit).performClick();
        assertTrue(screens.until(() -> "签收码错误".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals(9, order("23004").getIntValue("status"));
        // A code sent by SMS: the countdown goes on when the sign screen is opened again.
        sign.findViewById(R.id.btn_get_code).performClick();
        assertTrue(screens.until(() -> !sign.findViewById(R.id.btn_get_code).isEnabled(), 20000));
        sign.finish();
        openDeliveringTab();
        submit("东长安街6号");
        assertTrue(screens.until(() -> screens.current() instanceof FillSignCodeActivity && screens.current() != sign, 20000));
        assertFalse(screens.current().findViewById(R.id.btn_get_code).isEnabled());
        assertFalse(screens.current().findViewById(R.id.tv_voicecode).isEnabled());
    }

    @Test
    public void signByReceiverQr() throws Exception {
        openDeliveringTab();
        submit("东长安街6号");
        assertTrue(screens.until(() -> screens.current() instanceof FillSignCodeActivity, 20000));
        Activity sign = screens.current();
        // To the QR page: SignQRCode, its weixin_api_url drawn as a QR on the phone.
        assertTrue(click(sign.getWindow().getDecorView(), ((TextView) sign.findViewById(R.id.tv_go_scan)).getText().toString()));
        ImageView qr = (ImageView) sign.findViewById(R.id.iv_weicode);
        assertTrue(screens.until(() -> qr.getDrawable() instanceof BitmapDrawable, 20000));
        String text = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertTrue(text, text.contains("goodsid=23004"));
        // The receiver scans it: the server signs the order and pushes jt 13 to the courier.
        String push = DeliveryEndpoints.receiverScans(server.state, text);
        assertNotNull(push);
        assertEquals(10, order("23004").getIntValue("status"));
        RrkdApplication.getInstance().getPushMessageHandler().handlePushMessage(PushMessage.parser(push));
        assertTrue(screens.until(() -> screens.current() instanceof WebViewActivity, 20000));
        assertTrue(screens.trail().contains("EvaluateActivity"));
        assertTrue(sign.isFinishing());
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void payOnArrival() throws Exception {
        openDeliveringTab();
        // 23005, to be paid on arrival and already reached.
        submit("东单北大街3号");
        assertTrue(screens.until(() -> screens.current() instanceof ReachPayActivity, 20000));
        Activity pay = screens.current();
        assertTrue(screens.until(() -> server.calls().contains("freight_collect"), 20000));
        // The receiver's code by SMS (courierPushSignCode, type 2).
        pay.findViewById(R.id.btn_get_code).performClick();
        assertTrue(screens.until(() -> order("23005").containsKey("codesent"), 20000));
        assertEquals(2, order("23005").getJSONObject("codesent").getIntValue("type"));
        // The five typed digits are checked at once: a wrong code, then the right one.
        ((EditText) pay.findViewById(R.id.et_code)).setText("00000");
        assertTrue(screens.until(() -> "签收码错误".equals(ShadowToast.getTextOfLatestToast()), 20000));
        ((EditText) pay.findViewById(R.id.et_code)).setText("13579");
        assertTrue(screens.until(() -> order("23005").getBooleanValue("codeverified"), 20000));
        // The courier pays the order's amount through WeChat, which answers cancelled: unpaid.
        pay.findViewById(R.id.bt_help_pay).performClick();
        assertTrue(screens.until(() -> screens.trail().contains("WXPayEntryActivity"), 20000));
        assertEquals(30.0, screens.current().getIntent().getDoubleExtra("extra_amount", 0), 0.001);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals(9, order("23005").getIntValue("status"));
        assertFalse(screens.trail().contains("EvaluateActivity"));
        // The receiver pays instead (push jt 12): the order is done, the evaluation follows.
        String push = DeliveryEndpoints.receiverPays(server.state, "23005");
        RrkdApplication.getInstance().getPushMessageHandler().handlePushMessage(PushMessage.parser(push));
        assertTrue(screens.until(() -> screens.trail().contains("EvaluateActivity"), 20000));
        assertEquals(10, order("23005").getIntValue("status"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void emptyLaterPageKeepsTheListedOrders() throws Exception {
        // Seven more delivering orders: eleven rows on the server, two pages.
        JSONObject last = null;
        for (int i = 0; i < 7; i++) {
            last = (JSONObject) order("23004").clone();
            last.put("goodsid", "2400" + i);
            server.state.orders.add(last);
        }
        openDeliveringTab();
        RecyclerView list = (RecyclerView) screens.current().findViewById(R.id.xrecyclerView);
        int shown = list.getAdapter().getItemCount();
        // The last one is signed elsewhere meanwhile: load more gets an empty page 2.
        last.put("status", 10);
        list.scrollBy(0, 100000);
        User user = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
        assertTrue(screens.until(() -> user.getCourierwaitsignnum() == 10, 20000));
        assertFalse(screens.current().findViewById(R.id.loadingPageView).isShown());
        assertEquals(shown, list.getAdapter().getItemCount());
    }

    @Test
    public void deliveryRowWithoutASendAddressShowsNone() throws Exception {
        openDeliveringTab();
        assertTrue(row("东长安街6号").findViewById(R.id.tv_send_address).isShown());
        // 23004 comes back as a delivery order without a send address; its row is bound again.
        order("23004").put("datatype", 3);
        order("23004").put("sendaddress", "");
        int lists = Collections.frequency(server.calls(), "takeDeliveryList");
        Screens.pull(screens.current().findViewById(R.id.xrecyclerView));
        assertTrue(screens.until(() -> Collections.frequency(server.calls(), "takeDeliveryList") > lists, 20000));
        screens.settle(500, 2000);
        assertFalse(row("东长安街6号").findViewById(R.id.tv_send_address).isShown());
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void historyPagesAndOpensEvaluation() throws Exception {
        // Eleven more done orders and pack 43001 done: 13 rows on the server, two pages.
        for (int i = 0; i < 11; i++) {
            JSONObject done = (JSONObject) order("23008").clone();
            done.put("goodsid", "5000" + i);
            done.put("isevaluate", false);
            server.state.orders.add(done);
        }
        order("23006").put("status", 10);
        order("23007").put("status", 10);
        screens = Screens.launch(HistoryOrderListActivity.class);
        RecyclerView list = (RecyclerView) screens.current().findViewById(R.id.xrecyclerView);
        // Page 1: ten rows on the server, the pack's two orders shown as rows of their own.
        assertTrue(screens.until(() -> list.getAdapter().getItemCount() == 11, 20000));
        // A pack's order (datatype 4) opens its evaluation as an express order (type 1).
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.performClick());
        Intent evaluate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("23006", evaluate.getStringExtra("extra_goodsId"));
        assertEquals(1, evaluate.getIntExtra("extra_dataType", 0));
        list.scrollBy(0, 100000);
        // Load more: page 2, the last three.
        assertTrue(screens.until(() -> list.getAdapter().getItemCount() == 14, 20000));
        list.scrollToPosition(2);
        screens.step();
        // 23008 (after the pack's two), evaluated: the evaluation and its ad.
        assertTrue(list.findViewHolderForAdapterPosition(2).itemView.performClick());
        assertTrue(screens.until(() -> screens.current() instanceof EvaluateActivity
                && texts(screens.current().getWindow().getDecorView()).contains("对收货人评价"), 20000));
        assertTrue(texts(screens.current().getWindow().getDecorView()).contains("对发货人评价"));
        assertEquals("23008", screens.current().getIntent().getStringExtra("extra_goodsId"));
        assertTrue(screens.until(() -> server.calls().contains("evaluateAd"), 20000));
    }

    @Test
    public void evaluationShowsItsAd() throws Exception {
        // 23008, evaluated, opened as the history opens it: the ad's image comes from the server.
        screens = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class)
                .putExtra("extra_goodsId", "23008").putExtra("extra_dataType", 1));
        assertTrue(screens.until(() -> ShadowDialog.getLatestDialog() instanceof AdvertisementDialog
                && ShadowDialog.getLatestDialog().isShowing(), 20000));
        ImageView ad = (ImageView) dialog().findViewById(R.id.iv_advertisement);
        Bitmap image = ((BitmapDrawable) ad.getDrawable()).getBitmap();
        // stubs/server/files/ad.png, 32x16, stretched to the dialog: a page that is no image isn't.
        assertEquals(2 * image.getHeight(), image.getWidth());
        // A tap opens the ad's target page.
        ad.performClick();
        Intent target = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals(server.url() + "/ad", target.getDataString());
    }

    @Test
    public void courierEvaluatesTheSender() throws Exception {
        order("23008").put("isevaluate", false);
        Intent evaluation = new Intent(RuntimeEnvironment.getApplication(), HelpSendEvaluateActivity.class)
                .putExtra("extra_goodsId", "23008").putExtra("extra_dataType", 1);
        screens = Screens.launch(evaluation);
        Activity form = screens.current();
        assertTrue(screens.until(() -> form.findViewById(R.id.ll_rootView).isShown(), 20000));
        form.findViewById(R.id.rb_question1_1).performClick();
        form.findViewById(R.id.rb_question2_2).performClick();
        form.findViewById(R.id.tv_submit).performClick();
        assertTrue(screens.until(form::isFinishing, 20000));
        assertEquals(2, order("23008").getJSONObject("evaluation").getIntValue("seconditem"));
        // Opened again, the order shows the answers given and their four stars.
        screens = Screens.launch(evaluation);
        Activity shown = screens.current();
        CustomRattingBar stars = (CustomRattingBar) shown.findViewById(R.id.cr_rattingBar);
        assertTrue(screens.until(() -> stars.getScore() == 4, 20000));
        assertEquals("是的", ((TextView) shown.findViewById(R.id.rb_question1_1)).getText().toString());
        assertEquals("正常", ((TextView) shown.findViewById(R.id.rb_question2_1)).getText().toString());
        assertFalse(shown.findViewById(R.id.tv_submit).isShown());
    }

    /** The shown texts under root. */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root == null || !root.isShown()) {
            return texts;
        }
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}

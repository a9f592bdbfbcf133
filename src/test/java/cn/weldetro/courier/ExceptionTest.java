/*
 * Robolectric tests that drive the courier app's exception screens against an in-process
 * CourierServer, then check what the user sees (toasts, dialogs, enabled views) and what the
 * server's state recorded. The server starts once per class and is reset and logged in before each
 * test. Most tests reach their screen through open(), which starts from InputCodeActivity and
 * sends an intent with string extras. Tests set up order stages by editing the orders in
 * server.state directly, and they poll with screens.until because screen data arrives
 * asynchronously. Helpers find views by their exact text, tick a reason's check box by climbing up
 * from its label, and write a small JPEG to return as a photo.
 */
package cn.weldetro.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.RealTabHost;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.widget.wheel.WheelView;
import cn.weldetro.courier.ui.exceptionreport.BuyDeclareExceptionActivity;
import cn.weldetro.courier.session.SessionUtil;
import cn.weldetro.courier.ui.exceptionreport.DeclareExceptionActivity;
import cn.weldetro.courier.ui.exceptionreport.ExceptionPickUpActivity;
import cn.weldetro.courier.ui.exceptionreport.ReportExceptionByImageActivity;
import cn.weldetro.courier.ui.exceptionreport.ReportExceptionByImageHistoryActivity;
import cn.weldetro.courier.ui.exceptionreport.TmallExceptionReportActivity;
import cn.weldetro.courier.ui.order.OrderExceptionActivity;
import cn.weldetro.courier.ui.orderdetail.OrderExpressActivity;
import cn.weldetro.courier.ui.tmail.InputCodeActivity;
import cn.weldetro.courier.ui.webview.UploadImageWebViewActivity;
import cn.weldetro.courier.view.HorizontalSelectView;
import cn.weldetro.courier.widget.ActionBarLayout;

/** Exception reports: delays, reasons, photo reports and their history, work orders. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class ExceptionTest {

    // Static because @BeforeClass starts it and @AfterClass stops it, so every test in the class
    // shares one server.
    private static CourierServer server;
    // open() replaces this on each call, and the polling lambdas read it when they run, so they
    // always see the newest launch.
    private Screens screens;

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
        // The reset comes before the login so the account that the login reads is the seeded one,
        // not one changed by an earlier test.
        server.reset();
        JSONObject account = server.state.account("13800000001");
        Screens.logIn(server, account);
    }

    /** Opens the screen by the intent its caller sends (from a light first screen). */
    private Activity open(Class<? extends Activity> type, String... extras) throws Exception {
        // Starting from a light screen lets the target receive the same kind of intent its real
        // caller sends.
        screens = Screens.launch(InputCodeActivity.class);
        Intent intent = new Intent(screens.current(), type);
        // Extras must come in key, value pairs: index i is the key and i + 1 is its string value.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        screens.current().startActivity(intent);
        // This fails the test if the started screen never becomes current, instead of returning
        // some other activity.
        assertTrue(screens.until(() -> type.isInstance(screens.current()), 5000));
        return screens.current();
    }

    // This is a linear search by goodsid and returns null when nothing matches. It returns the
    // object held in server.state.orders, so a put on it changes what the server serves next.
    private JSONObject order(String goodsid) {
        for (int i = 0; i < server.state.orders.size(); i++) {
            if (goodsid.equals(server.state.orders.getJSONObject(i).getString("goodsid"))) {
                return server.state.orders.getJSONObject(i);
            }
        }
        return null;
    }

    /** The view showing the text, searched from the root. */
    private static TextView text(View root, String text) {
        // This is a depth-first search that returns the first view, in pre-order, whose whole text
        // equals the given string.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // The instanceof test sits in the loop condition, so a view that is not a group is never
        // searched.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Ticks the check box of the list row that shows the reason. */
    private boolean tick(Activity activity, String reason) {
        // When the label isn't shown yet this returns false, so a caller can call it again inside
        // screens.until until the reasons load.
        TextView label = text(activity.getWindow().getDecorView(), reason);
        if (label == null) {
            return false;
        }
        // The search climbs one ancestor at a time and clicks the first CheckBox child it finds at
        // the lowest level that has one. The result is performClick's, which is true only when a
        // click listener ran.
        for (View row = label; row.getParent() instanceof ViewGroup; row = (View) row.getParent()) {
            ViewGroup parent = (ViewGroup) row.getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof CheckBox) {
                    return parent.getChildAt(i).performClick();
                }
            }
        }
        return false;
    }

    private static File jpeg() throws Exception {
        // The nanoTime suffix gives each call its own file, so two photos in one test don't
        // overwrite each other.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void delayDeclaredFromTheOrderDetail() throws Exception {
        // The time left ends at :20 of an hour, whatever the minute now.
        order("20004").put("residualtime", String.valueOf((140 - Calendar.getInstance().get(Calendar.MINUTE)) * 60));
        Activity detail = open(OrderExpressActivity.class, "extre_goods_id", "20004");
        TextView report = ((ActionBarLayout) detail.getActionBar().getCustomView()).getRightTextButotn();
        // The report button in the action bar only becomes visible once the order detail has
        // loaded.
        assertTrue(screens.until(() -> report.getVisibility() == View.VISIBLE, 20000));
        report.performClick();
        assertTrue(screens.until(() -> screens.current() instanceof DeclareExceptionActivity, 5000));
        Activity declare = screens.current();
        TextView delay = declare.findViewById(R.id.tv_declare_exception_time);
        // Delivering (status 7): the delivery is extended; the stage's reasons (type 3) are listed.
        assertTrue(screens.until(() -> delay.isEnabled() && text(declare.getWindow().getDecorView(), "联系不上收件人") != null, 20000));
        assertEquals("延长配送时间", delay.getText().toString());
        delay.performClick();
        pickLastDay();
        assertTrue(delay.getText().toString().startsWith("延长配送时间至"));
        // A later day's 00 hour starts at its first quarter, not at the current one.
        assertTrue(delay.getText().toString().endsWith(" 00:00"));
        declare.findViewById(R.id.tv_declare_exception_commit).performClick();
        // crulestime being set on the order is the server-side sign that the delay was granted.
        // The abnormal it records carries abtype 401.
        assertTrue(screens.until(() -> order("20004").get("crulestime") != null, 20000));
        assertEquals("401", order("20004").getJSONArray("abnormals").getJSONObject(0).getString("abtype"));
        // After success a confirmation dialog appears, and its left button closes the declare
        // screen.
        assertTrue(screens.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogLeftBtn) != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogLeftBtn).performClick();
        assertTrue(declare.isFinishing());

        // Declared again: the delay granted disables the delay; a reason is sent instead.
        Activity again = open(DeclareExceptionActivity.class, "extra_goodid", "20004");
        // The tick is retried until the reason list has loaded. Once the delay has been granted,
        // the delay view stays disabled.
        assertTrue(screens.until(() -> tick(again, "收件人要求改期"), 20000));
        assertFalse(again.findViewById(R.id.tv_declare_exception_time).isEnabled());
        again.findViewById(R.id.tv_declare_exception_commit).performClick();
        assertTrue(screens.until(() -> "申报成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals("收件人要求改期", order("20004").getJSONArray("abimgs").getJSONObject(0).getString("remark"));
        assertTrue(again.isFinishing());
    }

    /** In the delay picker shown, the first time of the last day offered. */
    private static Dialog pickLastDay() {
        // This relies on the picker being the latest dialog, and it picks the last index of the
        // day wheel before confirming.
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView days = picker.findViewById(R.id.day);
        days.setCurrentItem(days.getViewAdapter().getItemsCount() - 1);
        picker.findViewById(R.id.button_ok).performClick();
        return picker;
    }

    @Test
    public void delayRulesByStage() throws Exception {
        // Waiting for pickup (status 4) with no time left: the pickup delay, not offered.
        Activity declare = open(DeclareExceptionActivity.class, "extra_goodid", "20003");
        TextView delay = declare.findViewById(R.id.tv_declare_exception_time);
        // With no residualtime set the order has no time left, so the label reads as a pickup
        // delay but both the delay and commit stay disabled.
        assertTrue(screens.until(() -> "延长取货时间".equals(delay.getText().toString()), 20000));
        assertFalse(delay.isEnabled());
        assertFalse(declare.findViewById(R.id.tv_declare_exception_commit).isEnabled());
        // The server takes a delay by stage only: 401 is for delivering orders.
        order("20003").put("residualtime", "600");
        Activity pickup = open(DeclareExceptionActivity.class, "extra_goodid", "20003");
        TextView pickupDelay = pickup.findViewById(R.id.tv_declare_exception_time);
        assertTrue(screens.until(pickupDelay::isEnabled, 20000));
        order("20003").put("status", 7);
        pickupDelay.performClick();
        pickLastDay();
        pickup.findViewById(R.id.tv_declare_exception_commit).performClick();
        assertTrue(screens.until(() -> "订单状态已变化，不能申请延时".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // The refused delay leaves crulestime unset on the order.
        assertNull(order("20003").get("crulestime"));
    }

    @Test
    public void platformReportWithAReason() throws Exception {
        Activity report = open(TmallExceptionReportActivity.class, "extra_goods_id", "20004");
        assertTrue(screens.until(() -> text(report.getWindow().getDecorView(), "地址错误") != null, 20000));
        report.findViewById(R.id.tv_declare_exception_commit).performClick();
        // The missing-reason toast is checked without waiting, so it appears at once on the tap,
        // before any request.
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        assertTrue(tick(report, "地址错误"));
        report.findViewById(R.id.tv_declare_exception_commit).performClick();
        assertTrue(screens.until(() -> order("20004").containsKey("abnormals"), 20000));
        assertEquals("12", order("20004").getJSONArray("abnormals").getJSONObject(0).getString("abtype"));
        // A shown dialog after the abnormal is recorded is taken as the success step.
        assertTrue(screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
    }

    @Test
    public void platformReportFromTheDetailOffersTheServiceChat() throws Exception {
        // With platform set, the detail's report button leads to TmallExceptionReportActivity
        // instead of DeclareExceptionActivity.
        order("20004").put("platform", "true");
        Activity detail = open(OrderExpressActivity.class, "extre_goods_id", "20004");
        TextView report = ((ActionBarLayout) detail.getActionBar().getCustomView()).getRightTextButotn();
        assertTrue(screens.until(() -> report.getVisibility() == View.VISIBLE, 20000));
        report.performClick();
        assertTrue(screens.until(() -> screens.current() instanceof TmallExceptionReportActivity, 5000));
        screens.current().findViewById(R.id.tv_declare_exception_service).performClick();
        assertTrue(screens.until(() -> screens.current() instanceof UploadImageWebViewActivity, 5000));
        // The URL is decoded first because the order text in it is percent-encoded. The order
        // number shows with its RR prefix.
        assertTrue(Uri.decode(screens.current().getIntent().getStringExtra("extral_web_url")).contains("订单:RR20004"));
    }

    @Test
    public void photoReportAndItsHistory() throws Exception {
        Activity report = open(ReportExceptionByImageActivity.class, "extre_order_id", "20004", "extre_order_num", "RR20004");
        report.findViewById(R.id.tv_pickup_commit).performClick();
        // A commit with no photo is refused at once with a toast.
        assertEquals("请先拍照", ShadowToast.getTextOfLatestToast());
        // The first photo slot opens the image picker, which hands back the photo taken.
        report.findViewById(R.id.view_pickup_photoes).findViewById(R.id.iv_content).performClick();
        ShadowActivity shadow = shadowOf(report);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // answered here
        // The photo comes back as a file Uri under "image-path-uri", just as the picker would
        // return it.
        Intent photo = new Intent().putExtra("image-path-uri", Uri.fromFile(jpeg()));
        // receiveResult delivers the result to the report screen as if the picker had answered
        // with RESULT_OK.
        shadow.receiveResult(picker, Activity.RESULT_OK, photo);
        report.findViewById(R.id.tv_pickup_commit).performClick();
        assertTrue(screens.until(() -> "申报成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(report.isFinishing());
        JSONArray photos = order("20004").getJSONArray("abimgs").getJSONObject(0).getJSONArray("photos");
        assertEquals(1, photos.size());
        // A "returnurl" call on the server shows that the photo was uploaded, separate from the
        // report itself.
        assertTrue(server.calls().contains("returnurl"));

        Activity history = open(ReportExceptionByImageHistoryActivity.class, "extre_order_id", "20004", "extre_order_num", "RR20004");
        ViewGroup items = history.findViewById(R.id.ll_image_exception_items);
        // The history shows one item for the single report sent above, with its commit button
        // visible.
        assertTrue(screens.until(() -> items.getChildCount() == 1, 20000));
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_pickup_commit).getVisibility());
    }

    @Test
    public void workOrderWithAPhoto() throws Exception {
        // The camera and storage permission and a mounted external storage are set before the
        // screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity work = open(OrderExceptionActivity.class);
        android.support.v7.widget.RecyclerView orders = work.findViewById(R.id.rv_ordernum);
        assertTrue(screens.until(() -> orders.getChildCount() == 1, 20000));
        assertEquals("订单号：RR20004", ((TextView) orders.getChildAt(0).findViewById(R.id.tv_ordernum)).getText().toString());
        // A photo taken with the camera is uploaded at once.
        android.support.v7.widget.RecyclerView photos = work.findViewById(R.id.rv_takeimage);
        photos.getChildAt(0).findViewById(R.id.iv_add).performClick();
        ShadowActivity shadow = shadowOf(work);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the camera app's
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The screen names its own output file in EXTRA_OUTPUT. A real JPEG is copied there before
        // RESULT_OK is reported with no data intent, as a camera app does.
        File taken = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        java.nio.file.Files.copy(jpeg().toPath(), taken.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(screens.until(() -> server.calls().contains("returnurl"), 20000));
        // The condition is never true, so this only lets about 500 ms of pending work run, and its
        // result is ignored.
        screens.until(() -> false, 500);
        work.findViewById(R.id.tv_submit).performClick();
        // Submitting before an order row is selected is refused with a toast.
        assertEquals("请先选择异常订单", ShadowToast.getTextOfLatestToast());
        orders.getChildAt(0).performClick();
        // Idling the main looper lets the row selection take effect before submit is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        work.findViewById(R.id.tv_submit).performClick();
        assertTrue(screens.until(() -> "异常上报成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // The submitted problem carries the one image that was uploaded.
        assertEquals(1, order("20004").getJSONArray("problems").getJSONObject(0).getJSONArray("imgs").size());
        assertTrue(work.isFinishing());
    }

    @Test
    public void orderGivenBackBeforePickup() throws Exception {
        Address here = new Address();
        here.setCity("北京市");
        // The saved city is what lets the screen fetch Beijing's rules for giving an order back.
        SessionUtil.updateLocation(RuntimeEnvironment.getApplication(), here);
        OrderEntryEx entry = new OrderEntryEx();
        entry.setGoodsid("20003");
        // This screen is launched directly with an OrderEntryEx under "data", and only goodsid is
        // set on it.
        screens = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ExceptionPickUpActivity.class).putExtra("data", entry));
        Activity pickup = screens.current();
        View cannotDeliver = ((HorizontalSelectView) pickup.findViewById(R.id.SelectView)).getItemView(0);
        // The first item, once the city's rules have come: what giving the order back costs.
        assertTrue(screens.until(() -> cannotDeliver.performClick() && Screens.visibleTexts(pickup).toString().contains("5.00元/单"), 20000));
        pickup.findViewById(R.id.BottomRightBTN).performClick();
        assertTrue(screens.until(() -> Screens.visibleTexts(pickup).contains("解除订单将扣除保证金5.00元。"), 20000));
        // Giving the order back sets its status to 2 and records the deduction in the account's
        // unbinds.
        assertEquals(2, order("20003").getIntValue("status"));
        assertEquals("5.00", server.state.account("13800000001").getJSONArray("unbinds").getJSONObject(0).getString("deduct_money"));
    }

    @Test
    public void buyOrderReportOffersTheServiceChat() throws Exception {
        Activity declare = open(BuyDeclareExceptionActivity.class, "extra_goodid", "30001");
        // For a buying order both the delay and commit views are gone, so only the service chat
        // remains.
        assertEquals(View.GONE, declare.findViewById(R.id.tv_declare_exception_time).getVisibility());
        assertEquals(View.GONE, declare.findViewById(R.id.tv_declare_exception_commit).getVisibility());
        declare.findViewById(R.id.tv_declare_exception_service).performClick();
        assertTrue(screens.until(() -> screens.current() instanceof UploadImageWebViewActivity, 5000));
        // Here the URL is checked without decoding, and the order is the bare goodsid 30001, with
        // no RR prefix.
        assertTrue(screens.current().getIntent().getStringExtra("extral_web_url").contains("订单:30001"));
    }
}

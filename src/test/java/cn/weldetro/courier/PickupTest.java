/*
 * Robolectric tests that drive the courier app's wait-pickup flows against an in-process stub
 * server, started once for the class and reset before each test. Each test starts logged in on the
 * home screen's first tab. Tests set up cases by editing server.state directly, act through real
 * views, then check both the screens and the server's stored orders and call log. Helpers read the
 * list's rows as "send > receive" text, look up server orders by a key field, and poll with
 * screens.until until a condition holds or its timeout runs out. Started intents are either shown
 * by Screens or taken by hand with started(), and results are passed between activities with
 * receiveResult.
 */
package cn.weldetro.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.weldetro.courier.model.User;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.RealTabHost;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.common.ImageSelectActivity;
import cn.weldetro.courier.ui.common.cropimage.ImageCropActivity;
import cn.weldetro.courier.ui.confirm.PickUpActivity;
import cn.weldetro.courier.ui.orderdetail.InviteActivity;
import cn.weldetro.courier.ui.orderdetail.OrderExpressActivity;
import cn.weldetro.courier.ui.orderdetail.OrderPinDanExpressActivity;
import cn.weldetro.courier.ui.orderdetail.OrderProxyShoppingActivity;
import cn.weldetro.courier.ui.webview.UploadImageWebViewActivity;

/**
 * The seeded courier's orders waiting for pickup (stubs/server/seed.json: express 20003, buying
 * 30001, pack 40001 with children 40011 and 40012), from the home screen's wait-pickup tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class PickupTest {

    // Shared by every test; because it lives for the whole class, home() must reset it so one
    // test's edits to orders or config do not reach the next.
    private static CourierServer server;
    // Replaced for each test by launch(); a test may launch again and swap it mid-test, so helpers
    // read screens.current() on every call.
    private Screens screens;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourierServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Logged in (a saved session), GPS on, at a place in Beijing: the home screen on tab 0. */
    @Before
    public void home() throws Exception {
        // Restores the seeded orders and config, undoing the clones, cleared couriers and status
        // changes made by earlier tests.
        server.reset();
        JSONObject account = server.state.account("13800000001");
        // The session is stored before MainActivity launches, so the home screen opens logged in
        // instead of asking for login.
        User saved = Screens.logIn(server, account);
        // The location screens check the GPS provider, so it is switched on through the
        // LocationManager shadow before any activity starts.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fixed position lasts past this test unless it is cleared, which noPlace() does after
        // each test.
        LocationClient.setHostLocation(39.9330, 116.4540);
        screens = Screens.launch(MainActivity.class);
        // Lets the launch's startup work finish before the tab widget is clicked; clicking child 0
        // selects the wait-pickup tab.
        screens.settle(500, 5000);
        ((TabHost) screens.current().findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(0).performClick();
    }

    @After
    public void noPlace() {
        // Clears the position set in home() so it cannot carry into another test class.
        LocationClient.setHostLocation(null);
    }

    private RecyclerView list() {
        // Looked up again on each call because the current screen changes as tests navigate.
        return (RecyclerView) screens.current().findViewById(R.id.xrecyclerView);
    }

    /** The rows of the list (footer left out), each as "send address > receive address". */
    private List<String> rows() throws Exception {
        List<String> rows = new ArrayList<>();
        // The last adapter item is the footer, so it is skipped; with 11 items this reads
        // positions 0 to 9.
        for (int i = 0; i < list().getAdapter().getItemCount() - 1; i++) {
            rows.add(rowText(row(i)));
        }
        return rows;
    }

    private View row(int position) throws Exception {
        // A RecyclerView binds holders only near the visible area, so the row is scrolled in
        // first; without it findViewHolderForAdapterPosition can return null.
        list().scrollToPosition(position);
        // Runs the layout pass that the scroll posted, so the holder exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private View row(String receiveAddress) throws Exception {
        for (int i = 0; i < list().getAdapter().getItemCount() - 1; i++) {
            // Matches on the receive address only, via the " > " suffix; the first matching row
            // wins, and row(i) is called again to return a bound view.
            if (rowText(row(i)).endsWith("> " + receiveAddress)) {
                return row(i);
            }
        }
        // Fails the test with the address when no row in the list ends with it.
        throw new AssertionError("no row to " + receiveAddress);
    }

    private static String rowText(View row) {
        // Builds the same "send > receive" form that the assertions compare against.
        return ((TextView) row.findViewById(R.id.tv_send_address)).getText() + " > "
                + ((TextView) row.findViewById(R.id.tv_receive_address)).getText();
    }

    private JSONObject order(String key, String id) {
        // Linear search over the server's stored orders, comparing the given field as a string; it
        // returns the live object, so edits made by a test change what the server serves.
        for (int i = 0; i < server.state.orders.size(); i++) {
            if (id.equals(server.state.orders.getJSONObject(i).getString(key))) {
                return server.state.orders.getJSONObject(i);
            }
        }
        return null;
    }

    private boolean listed() throws Exception {
        // Both parts are needed: the request must have been made, and the adapter must hold more
        // than its footer, meaning at least one row has arrived.
        return screens.until(() -> server.calls().contains("takeDeliveryList") && list().getAdapter().getItemCount() > 1, 15000);
    }

    private boolean shows(Class<? extends Activity> screen) throws Exception {
        return screens.until(() -> screen.isInstance(screens.current()), 15000);
    }

    /** An intent the current screen started, taken before Screens would show it. */
    private static Intent started() {
        // Runs pending main-thread work so a startActivity call made by a click has been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the next intent from the application's started queue; each call consumes one, so
        // the order of calls must match the order of starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Takes a photo for a slot of the pickup screen through the app's image picker: the sheet's
     * camera item, the camera (the test writes its picture), the crop screen; the picker's result
     * goes back to the pickup screen.
     */
    private void takePhoto(Activity pickUp, int slot) throws Exception {
        ((ViewGroup) pickUp.findViewById(R.id.view_pickup_photoes)).getChildAt(slot).performClick();
        // The slot click starts the image picker, which the test builds itself from this intent so
        // that it can feed the picker results by hand.
        Intent select = started();
        assertEquals(ImageSelectActivity.class.getName(), select.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ImageSelectActivity.class, select).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker shows a choice dialog; clicking its camera entry must start the capture
        // intent.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照"));
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera exists under Robolectric, so the test writes a 200 by 150 solid-colour JPEG,
        // at quality 90, to the file the picker asked the camera to fill.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 120, 40));
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with null data, as a camera returns when it writes to EXTRA_OUTPUT; the picker
        // must read the file it chose and go on to crop.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = started();
        Activity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        // The crop screen's own result code and intent are passed back to the picker under the
        // crop intent so that the request codes line up.
        shadowOf(picker).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The picker must close once the crop returns, which is what makes its result final.
        assertTrue(picker.isFinishing());
        // Delivers the picker's result to the pickup screen under the original select intent, so
        // the screen sees the photo for this slot.
        shadowOf(pickUp).receiveResult(select, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    // Depth-first search that clicks the first TextView whose text equals the given text;
    // performClick is true only when a click listener ran, so a match with no listener still
    // returns false.
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void waitPickupListsHeldOrdersByPage() throws Exception {
        // Twelve more express orders held: a first page of ten, then the rest on load more.
        for (int i = 0; i < 12; i++) {
            // Each clone copies the seeded express order; the new ids run "21000" to "210011" and
            // the receive addresses run 望京街20号 to 望京街31号.
            JSONObject more = (JSONObject) order("goodsid", "20003").clone();
            more.put("goodsid", "2100" + i);
            more.put("receiveaddress", "望京街" + (20 + i) + "号");
            server.state.orders.add(more);
        }
        assertTrue(listed());
        // Page 1, ten orders: the express order, the buying order, the pack's two children, seven more.
        List<String> rows = rows();
        // Ten orders fill page 1, but the pack shows as two child rows, giving 11 rows: express,
        // buying, two children and seven clones.
        assertEquals(10 + 1, rows.size());
        assertEquals("三里屯路19号 > 望京街10号", rows.get(0));
        assertEquals("建国门外大街1号咖啡店 > 光华路8号", rows.get(1));
        assertEquals("东直门外大街48号 > 安定门内大街2号", rows.get(2));
        assertEquals("东直门外大街48号 > 雍和宫大街5号", rows.get(3));
        // Pack children carry their index within the pack, 1 and 2, in the packs-index view.
        assertEquals("1", ((TextView) row(2).findViewById(R.id.tv_packs_index)).getText().toString());
        assertEquals("2", ((TextView) row(3).findViewById(R.id.tv_packs_index)).getText().toString());
        // Load more at the end of the list: page 2 appends the other five.
        list().scrollBy(0, 100000);
        // 12 clones less the 7 shown on page 1 leaves 5, so the rows grow from 11 to 16.
        assertTrue(screens.until(() -> list().getAdapter().getItemCount() - 1 == 16, 15000));
        // Row 15 is the twelfth clone, i = 11, whose address is 望京街31号.
        assertEquals("三里屯路19号 > 望京街31号", rows().get(15));
    }

    @Test
    public void waitPickupEmptyAfterLastPurchase() throws Exception {
        // Only the buying order is held: confirming it leaves the empty page.
        order("goodsid", "20003").put("courier", "");
        // With the courier blanked on the express order and on the pack, the server lists only the
        // buying order for this courier.
        order("packsid", "40001").put("courier", "");
        assertTrue(listed());
        assertEquals("[建国门外大街1号咖啡店 > 光华路8号]", rows().toString());
        row(0).findViewById(R.id.btn_submit).performClick();
        assertTrue(screens.until(() -> texts(screens.current()).contains("暂无待取货订单"), 15000));
        // Only the footer remains after the last row is removed.
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void waitPickupActionsByType() throws Exception {
        assertTrue(listed());
        // Buying order: confirming the purchase in place drops the row; the server moves it on.
        row("光华路8号").findViewById(R.id.btn_submit).performClick();
        // Confirming the purchase must reach the server, which sets the buying order's state to 3.
        assertTrue(screens.until(() -> order("buyid", "30001").getIntValue("state") == 3, 15000));
        assertTrue(screens.until(() -> {
            try {
                // rows() declares Exception, which the condition lambda cannot throw, so it is
                // wrapped in an unchecked exception.
                return !String.join(",", rows()).contains("光华路8号");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 15000));
        // Navigation: the map choice, then Baidu Map from the current place (not installed here).
        row("望京街10号").findViewById(R.id.btn_map).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Choosing Baidu Map with no such app on the device must show the install toast instead of
        // starting navigation.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gps_baidu_map).performClick();
        assertEquals("未安装百度地图APP,请先安装百度地图APP!", ShadowToast.getTextOfLatestToast());
        // Express order and pack child: the pickup screen for the goods.
        row("安定门内大街2号").findViewById(R.id.btn_submit).performClick();
        assertTrue(shows(PickUpActivity.class));
        // A pack child's pickup button passes the child's own id, 40011, not the pack's id.
        assertEquals("40011", screens.current().getIntent().getStringExtra("extre_order_id"));
    }

    @Test
    public void pickUpWithPhotosMovesOrderToDelivering() throws Exception {
        // The fee banner's image is served by the stub server and its target page is only checked
        // as an intent extra, never loaded.
        JSONObject banner = new JSONObject();
        banner.put("imgurl", server.url() + "/upload/files/ad.jpg");
        banner.put("targeturl", "http://www.courier.example/ad.html");
        server.state.config.put("feesbanner", banner);
        // The camera path of the picker needs these permissions and mounted external storage to
        // write the capture file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(listed());
        row("望京街10号").findViewById(R.id.btn_submit).performClick();
        assertTrue(shows(PickUpActivity.class));
        Activity pickUp = screens.current();
        View commit = pickUp.findViewById(R.id.tv_pickup_commit);
        View money = pickUp.findViewById(R.id.tv_pickup_checked_money);
        View ad = pickUp.findViewById(R.id.iv_ad);
        // The fee row being shown and the banner getting a listener both mean the order details
        // and config have loaded.
        assertTrue(screens.until(() -> money.isShown() && ad.hasOnClickListeners(), 15000));
        // The fee banner opens its page.
        ad.performClick();
        // Taken by hand so that the pickup screen stays current for the rest of the test.
        Intent page = started();
        assertEquals("http://www.courier.example/ad.html", page.getStringExtra("extral_web_url"));
        // Cash from the sender: a photo and the tick enable the commit.
        assertFalse(commit.isEnabled());
        takePhoto(pickUp, 0);
        assertFalse(commit.isEnabled());
        money.performClick();
        assertTrue(commit.isEnabled());
        commit.performClick();
        assertTrue(screens.until(pickUp::isFinishing, 20000));
        assertEquals("取货成功", ShadowToast.getTextOfLatestToast());
        JSONObject order = order("goodsid", "20003");
        // Status 7 is what makes the order show on the delivering tab checked below.
        assertEquals(7, order.getIntValue("status"));
        // goodsimg is stored as a JSON array of objects; the first imgurl must point into the
        // server's upload folder.
        String url = JSON.parseArray(order.getString("goodsimg")).getJSONObject(0).getString("imgurl");
        assertTrue(url, url.startsWith(server.url() + "/upload/files/"));
        // The image upload request must come before the pickup request.
        assertTrue(server.calls().indexOf("returnurl") < server.calls().indexOf("scanningGoods"));
        // The delivering tab shows it now.
        screens = Screens.launch(MainActivity.class);
        ((TabHost) screens.current().findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(2).performClick();
        assertTrue(screens.until(() -> list().getAdapter().getItemCount() > 1, 15000));
        assertTrue(rows().toString(), rows().contains("三里屯路19号 > 望京街10号"));
    }

    @Test
    public void pickUpRefusedKeepsScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(listed());
        // The second pack child, 40012, paid online per the checks below.
        row("雍和宫大街5号").findViewById(R.id.btn_submit).performClick();
        assertTrue(shows(PickUpActivity.class));
        Activity pickUp = screens.current();
        assertTrue(screens.until(() -> server.calls().contains("lookOrder"), 15000));
        // Waits past lookOrder so the screen has applied the order's payment mode before the
        // checks.
        screens.settle(300, 3000);
        // Paid online: no tick needed. Without a photo the commit stays off.
        assertFalse(pickUp.findViewById(R.id.tv_pickup_checked_money).isShown());
        assertFalse(pickUp.findViewById(R.id.tv_pickup_commit).isEnabled());
        takePhoto(pickUp, 1);
        // Meanwhile the order was cancelled: the server refuses, the screen stays with its message.
        order("packsid", "40001").getJSONArray("packschilds").getJSONObject(1).put("status", 5);
        pickUp.findViewById(R.id.tv_pickup_commit).performClick();
        assertTrue(screens.until(() -> "订单状态已改变".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // A refused pickup must leave the screen open with its photo.
        assertFalse(pickUp.isFinishing());
    }

    @Test
    public void expressDetailAndInvite() throws Exception {
        assertTrue(listed());
        row("望京街10号").performClick();
        assertTrue(shows(OrderExpressActivity.class));
        Activity detail = screens.current();
        assertTrue(screens.until(() -> texts(detail).contains("望京街10号"), 15000));
        assertTrue(texts(detail), texts(detail).contains("三里屯路19号"));
        // The invite icon stays hidden while the order waits for pickup.
        assertFalse(detail.findViewById(R.id.iv_orderdetail_invite).isShown());
        // Waiting for pickup: the bottom button opens the pickup screen.
        detail.findViewById(R.id.tv_orderdetail_bottom_menu_confirm).performClick();
        assertTrue(shows(PickUpActivity.class));
        // Delivering (opened as its callers do): the pickup photos, remark and exception show; the
        // invite icon sends the receiver an invite.
        JSONObject order = order("goodsid", "20003");
        // Editing the stored order turns it into a delivering order with two pickup photos, a
        // prompt and an exception remark, which the reopened detail must load.
        order.put("status", 7);
        order.put("goodsimg", "[{\"imgurl\":\"" + server.url() + "/upload/files/a.jpg\"},{\"imgurl\":\"" + server.url() + "/upload/files/b.jpg\"}]");
        order.put("promptcontent", "请轻拿轻放");
        order.put("wait_abnormalremark", "收货人电话无人接听");
        ActivityNavigator.openOrderByType(screens.current(), 1, "20003", 0);
        assertTrue(shows(OrderExpressActivity.class));
        Activity delivering = screens.current();
        View invite = delivering.findViewById(R.id.iv_orderdetail_invite);
        assertTrue(screens.until(invite::isShown, 15000));
        assertTrue(texts(delivering), texts(delivering).contains("请轻拿轻放") && texts(delivering).contains("收货人电话无人接听"));
        // One image view per stored goodsimg entry.
        assertEquals(2, ((ViewGroup) delivering.findViewById(R.id.view_orderdetail_goods_imgs)).getChildCount());
        invite.performClick();
        assertTrue(shows(InviteActivity.class));
        Activity inviting = screens.current();
        assertTrue(Screens.visibleTexts(inviting).contains("ZS1001"));
        inviting.findViewById(R.id.bt_submit).performClick();
        assertTrue(screens.until(inviting::isFinishing, 15000));
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        // The server records the invited receiver's phone in a JSON array on the order.
        assertEquals("[\"13600000008\"]", order("goodsid", "20003").getString("invited"));
        // The same receiver again: refused, the screen stays.
        ActivityNavigator.openOrderByType(screens.current(), 1, "20003", 0);
        assertTrue(shows(OrderExpressActivity.class));
        View again = screens.current().findViewById(R.id.iv_orderdetail_invite);
        assertTrue(screens.until(again::isShown, 15000));
        again.performClick();
        assertTrue(shows(InviteActivity.class));
        screens.current().findViewById(R.id.bt_submit).performClick();
        assertTrue(screens.until(() -> "已邀请过该收货人".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertFalse(screens.current().isFinishing());
    }

    @Test
    public void proxyShoppingDetailPurchaseAndCustomerService() throws Exception {
        assertTrue(listed());
        row("光华路8号").performClick();
        assertTrue(shows(OrderProxyShoppingActivity.class));
        Activity detail = screens.current();
        assertTrue(screens.until(() -> Screens.visibleTexts(detail).contains("联系客服"), 15000));
        assertTrue(texts(detail), texts(detail).contains("拿铁"));
        // Customer service: the web chat page for the courier and the order opens.
        assertTrue(clickText(detail.getActionBar().getCustomView(), "联系客服"));
        assertTrue(shows(UploadImageWebViewActivity.class));
        String url = shadowOf((WebView) screens.current().findViewById(R.id.webview)).getLastLoadedUrl();
        // The chat URL must carry the courier's phone as the customer id and the buying order's
        // number.
        assertTrue(url, url.contains("u_cust_id=13800000001") && url.contains("DG30001"));
        // Bought: the order moves on and the screen closes.
        detail.findViewById(R.id.tv_orderdetail_bottom_menu_confirm).performClick();
        // Confirming the purchase on the detail screen closes it and sets state 3 on the server,
        // as the list button does.
        assertTrue(screens.until(detail::isFinishing, 15000));
        assertEquals(3, order("buyid", "30001").getIntValue("state"));
    }

    @Test
    public void packDetailActsPerChild() throws Exception {
        assertTrue(listed());
        // A pack's row opens its child as an express order, numbered within the pack.
        row("雍和宫大街5号").performClick();
        assertTrue(shows(OrderExpressActivity.class));
        Activity child = screens.current();
        // Opened from the second child's row, so the pack number extra is 2.
        assertEquals(2, child.getIntent().getIntExtra("extre_pindan_num", 0));
        assertTrue(screens.until(() -> texts(child).contains("雍和宫大街5号"), 15000));
        assertTrue(texts(child), texts(child).contains("东直门外大街48号"));
        // The pack itself (opened as the map's order dialog does): an action per child.
        ActivityNavigator.openOrderByType(screens.current(), 4, "40001", 0);
        assertTrue(shows(OrderPinDanExpressActivity.class));
        Activity detail = screens.current();
        assertTrue(screens.until(() -> texts(detail).contains("雍和宫大街5号"), 15000));
        assertTrue(texts(detail), texts(detail).contains("安定门内大街2号"));
        ViewGroup children = (ViewGroup) detail.findViewById(R.id.view_orderdetail_childes_view);
        List<View> actions = new ArrayList<>();
        // Collects every per-child action view in the pack; one per child, so two for this pack.
        collect(children, R.id.tv_orderdetail_childorder_songda, actions);
        assertEquals(2, actions.size());
        // The second child's action opens pickup for 40012.
        actions.get(1).performClick();
        assertTrue(shows(PickUpActivity.class));
        assertEquals("40012", screens.current().getIntent().getStringExtra("extre_order_id"));
    }

    private static String texts(Activity activity) {
        // Joins every visible text with "|" so one contains() call can search the whole screen.
        return String.join("|", Screens.visibleTexts(activity));
    }

    // Depth-first, checking the root itself before its children, so found lists matches in layout
    // order.
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}

package cn.weldetro.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;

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

import cn.weldetro.courier.model.User;
import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.RealTabHost;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.common.ImageSelectActivity;
import cn.weldetro.courier.ui.common.cropimage.ImageCropActivity;

/**
 * The seeded courier's orders waiting for pickup (stubs/server/seed.json: express 20003, buying
 * 30001, pack 40001 with children 40011 and 40012), from the home screen's wait-pickup tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class PickupTest {

    private static CourierServer server;
    private Screens screens;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourierServer.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(AppConfig.SERVER_PROPERTY);
        server.stop();
    }

    /** Logged in (a saved session), GPS on, at a place in Beijing: the home screen on tab 0. */
    @Before
    public void home() throws Exception {
        server.reset();
        JSONObject account = server.state.account("13800000001");
        User saved = JSON.parseObject(server.state.user(account).toJSONString(), User.class);
        saved.setToken(server.state.newToken(account));
        RrkdApplication.getInstance().getAccountManager().saveAccount(saved);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationClient.setHostLocation(39.9330, 116.4540);
        screens = Screens.launch(MainActivity.class);
        screens.settle(500, 5000);
        ((TabHost) screens.current().findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(0).performClick();
    }

    private RecyclerView list() {
        return (RecyclerView) screens.current().findViewById(R.id.xrecyclerView);
    }

    /** The rows of the list (footer left out), each as "send address > receive address". */
    private List<String> rows() throws Exception {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount() - 1; i++) {
            rows.add(rowText(row(i)));
        }
        return rows;
    }

    private View row(int position) throws Exception {
        list().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private View row(String receiveAddress) throws Exception {
        for (int i = 0; i < list().getAdapter().getItemCount() - 1; i++) {
            if (rowText(row(i)).endsWith("> " + receiveAddress)) {
                return row(i);
            }
        }
        throw new AssertionError("no row to " + receiveAddress);
    }

    private static String rowText(View row) {
        return ((TextView) row.findViewById(R.id.tv_send_address)).getText() + " > "
                + ((TextView) row.findViewById(R.id.tv_receive_address)).getText();
    }

    private JSONObject order(String key, String id) {
        for (int i = 0; i < server.state.orders.size(); i++) {
            if (id.equals(server.state.orders.getJSONObject(i).getString(key))) {
                return server.state.orders.getJSONObject(i);
            }
        }
        return null;
    }

    private boolean listed() throws Exception {
        return screens.until(() -> server.calls().contains("takeDeliveryList") && list().getAdapter().getItemCount() > 1, 15000);
    }

    private boolean shows(Class<? extends Activity> screen) throws Exception {
        return screens.until(() -> screen.isInstance(screens.current()), 15000);
    }

    /** An intent the current screen started, taken before Screens would show it. */
    private static Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Takes a photo for a slot of the pickup screen through the app's image picker: the sheet's
     * camera item, the camera (the test writes its picture), the crop screen; the picker's result
     * goes back to the pickup screen.
     */
    private void takePhoto(Activity pickUp, int slot) throws Exception {
        ((ViewGroup) pickUp.findViewById(R.id.view_pickup_photoes)).getChildAt(slot).performClick();
        Intent select = started();
        assertEquals(ImageSelectActivity.class.getName(), select.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ImageSelectActivity.class, select).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 120, 40));
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = started();
        Activity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        shadowOf(picker).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(pickUp).receiveResult(select, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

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
            JSONObject more = (JSONObject) order("goodsid", "20003").clone();
            more.put("goodsid", "2100" + i);
            more.put("receiveaddress", "望京街" + (20 + i) + "号");
            server.state.orders.add(more);
        }
        assertTrue(listed());
        // Page 1: the express order, the buying order and the pack's two children, then ten of twelve.
        List<String> rows = rows();
        assertEquals(10 + 1, rows.size());
        assertEquals("三里屯路19号 > 望京街10号", rows.get(0));
        assertEquals("建国门外大街1号咖啡店 > 光华路8号", rows.get(1));
        assertEquals("东直门外大街48号 > 安定门内大街2号", rows.get(2));
        assertEquals("东直门外大街48号 > 雍和宫大街5号", rows.get(3));
        assertEquals("1", ((TextView) row(2).findViewById(R.id.tv_packs_index)).getText().toString());
        assertEquals("2", ((TextView) row(3).findViewById(R.id.tv_packs_index)).getText().toString());
        // Load more at the end of the list: page 2 appends the other five.
        list().scrollBy(0, 100000);
        assertTrue(screens.until(() -> list().getAdapter().getItemCount() - 1 == 16, 15000));
        assertEquals("三里屯路19号 > 望京街31号", rows().get(15));
    }
}

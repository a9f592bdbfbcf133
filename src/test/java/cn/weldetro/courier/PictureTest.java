/*
 * Drives the photo picker and the picture browser under Robolectric against a local courier server
 * that every test in the class shares. Before each test the server is reset, permissions are
 * granted, external storage is mounted and an in-memory media table is registered under the media
 * authority. The picture helper then writes real image files and lists them in that table, and the
 * picker's counts and order follow those rows. One test reaches the picker through the personal
 * center and the profile album, picks across folders up to the limit, and hands the result back to
 * the profile. The others open the picker and the browser straight from intents.
 */
package cn.weldetro.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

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
import org.robolectric.util.ReflectionHelpers;

import cn.weldetro.courier.model.User;
import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.RealTabHost;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.myprofile.MyProfileActivity;
import cn.weldetro.courier.ui.orderdetail.OrderExpressActivity;
import cn.weldetro.courier.ui.picture.BrowsePictureActivity;
import cn.weldetro.courier.ui.picture.PhotoPickerActivity;
import cn.weldetro.courier.ui.user.PersonalCenterActivity;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.ImagesAverageLinealayoutV3;

/** The photo picker (phone pictures by folder) and the picture browser, opened as their callers do. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class}, qualifiers = "w360dp-h2400dp")
public class PictureTest {

    // Started once for the whole class; logIn resets its state before each test, so the seeded
    // accounts and orders start the same every time.
    private static CourierServer server;
    private Screens screens;

    /** The phone's media store: the pictures table that the picker's loader queries. */
    public static class Media extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) opens a database held only in memory; logIn builds a new
         * provider for each test, so each test starts with an empty images table.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override public boolean onCreate() {
            // The columns use the MediaStore names (_id, _data, mime_type, date_added), so picture
            // can insert with the MediaStore constants and queries by those names find them.
            db.execSQL("create table images (_id integer primary key, _data text, mime_type text, date_added integer)");
            return true;
        }
        /**
         * Every URI reads the one table; the selection, its arguments and the sort order go
         * through as given, with no grouping or having clause.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return db.query("images", columns, where, args, null, null, order);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // The row id SQLite assigns is appended to the URI, so the returned URI names the new
            // row; a failed insert gives -1 as the id.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Deletes and updates change nothing and report zero rows, so within a test the table only
         * grows.
         */
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for every test in the class; stopServer shuts it down after the last one.
        server = CourierServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        server.reset();
        // Granted up front, so permission checks on these paths find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering under MediaStore.AUTHORITY sends content-resolver calls on media URIs,
        // EXTERNAL_CONTENT_URI included, to the in-memory Media provider.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        JSONObject account = server.state.account("13800000001");
        // Logs the seeded account in through the server before any screen is launched.
        User user = Screens.logIn(server, account);
    }

    /** A small real picture in the folder, listed in the media store as added at that second. */
    private static String picture(String folder, String name, String mime, long added) throws Exception {
        // Files land under the app's external files directory; the test expects the picker to name
        // a folder by its last path segment, so DCIM/Camera shows as Camera.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are always a 16 by 16 JPEG, whatever the mime argument says; the type the
            // record carries is only what goes into the mime column.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        // DATE_ADDED decides the newest-first order: a larger value is newer.
        values.put(MediaStore.Images.Media.DATE_ADDED, added);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    private static View withText(View root, String text) {
        // Only a TextView whose whole text equals text and which is shown counts; a partial match
        // or a hidden view is passed over.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        // The loop condition doubles as the ViewGroup check, so a plain View or a null root ends
        // the walk; children are searched depth first, in order, and the first match wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) screens.current().findViewById(id)).getText().toString();
    }

    /** Taps the check mark of the grid's cell at position. */
    private void check(int position) throws Exception {
        GridView grid = screens.current().findViewById(R.id.photo_gridview);
        // Waits until the grid has laid out a cell at that index; getChildAt counts laid-out
        // children from the first visible one, so position matches the adapter position only while
        // the grid shows its top.
        assertTrue(screens.until(() -> grid.getChildCount() > position, 5000));
        grid.getChildAt(position).findViewById(R.id.iv_photo_check).performClick();
    }

    /** Opens the folder list and picks the folder of that name. */
    private void folder(String name) throws Exception {
        // Opening the folder list and then idling the main looper lets the list show before its
        // rows are read.
        screens.current().findViewById(R.id.floder_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView folders = screens.current().findViewById(R.id.listview_floder);
        // Runs over the adapter's count but reads laid-out children; a missing child is null, and
        // withText returns null for it. Every row showing the name is clicked, not just the first.
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if (withText(folders.getChildAt(i), name) != null) {
                shadowOf(folders).performItemClick(i);
            }
        }
        // Idling again lets the grid and the counter switch to the chosen folder before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void albumPicturesPickedByFolder() throws Exception {
        // By date the all-pictures order is b (300), c (200), a (100), e (50); the GIF at 400 is
        // not among the four counted.
        String older = picture("DCIM/Camera", "a.jpg", "image/jpeg", 100);
        String newer = picture("DCIM/Camera", "b.jpg", "image/jpeg", 300);
        String shot = picture("Pictures/Screenshots", "c.png", "image/png", 200);
        picture("Pictures/Screenshots", "e.png", "image/png", 50);
        picture("Download", "d.gif", "image/gif", 400);
        // The personal center, the courier's profile, then a free album place (the seed has one).
        screens = Screens.launch(MainActivity.class);
        screens.settle(1000, 10000);
        screens.current().findViewById(R.id.btn_left_img).performClick();
        assertTrue(screens.until(() -> screens.current() instanceof PersonalCenterActivity, 5000));
        screens.current().findViewById(R.id.rl_profile).performClick();
        assertTrue(screens.until(() -> screens.current() instanceof MyProfileActivity, 5000));
        Activity profile = screens.current();
        ImagesAverageLinealayoutV3 album = profile.findViewById(R.id.view_pickup_photoes);
        // Waiting for the seeded picture's URL in place 0 makes child 1 the first free place.
        assertTrue(screens.until(() -> album.getImageUrl(0) != null && !album.getImageUrl(0).isEmpty(), 15000));
        album.getChildAt(1).performClick();
        // The dialog's option for choosing from the phone's album.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择").performClick();
        assertTrue(screens.until(() -> screens.current() instanceof PhotoPickerActivity, 5000));
        Activity picker = screens.current();

        // All pictures (JPEG and PNG only), newest first; the three free places are the limit.
        assertTrue(screens.until(() -> "共4张".equals(text(R.id.photo_num)), 10000));
        // Newest first, these two taps pick b.jpg and c.png.
        check(0);
        check(1);
        assertEquals("提交(2/3)", text(R.id.commit));
        // In a folder of its own: the camera's two, and what is picked stays picked.
        folder("Camera");
        assertEquals("共2张", text(R.id.photo_num));
        assertEquals("Camera", text(R.id.floder_name));
        GridView grid = picker.findViewById(R.id.photo_gridview);
        assertTrue(screens.until(() -> grid.getChildCount() == 2, 5000));
        // b.jpg, picked under all pictures, shows checked here too, while a.jpg does not.
        assertTrue(grid.getChildAt(0).findViewById(R.id.iv_photo_check).isSelected());
        assertFalse(grid.getChildAt(1).findViewById(R.id.iv_photo_check).isSelected());
        // Picks a.jpg, the third of three.
        check(1);
        assertEquals("提交(3/3)", text(R.id.commit));
        folder("Screenshots");
        assertEquals("共2张", text(R.id.photo_num));
        // The second Screenshots cell is e.png; a fourth pick is refused with a toast and the
        // count stays at three.
        check(1);
        assertEquals("最多只能选择3张", ShadowToast.getTextOfLatestToast());
        assertEquals("提交(3/3)", text(R.id.commit));

        picker.findViewById(R.id.commit).performClick();
        assertTrue(picker.isFinishing());
        // The result holds b, c and a; e.png was refused and is not in it.
        assertEquals(new ArrayList<>(Arrays.asList(newer, shot, older)),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("picker_result"));
        // The result is delivered to the profile by hand, with the picker's own intent naming the
        // request.
        shadowOf(profile).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The three pictures go up into the courier's album.
        assertTrue(screens.until(() -> server.state.account("13800000001").getJSONArray("myalbum").size() == 4, 20000));
    }

    /** Opens the picker by the intent its caller sends. */
    private Activity picker(int mode, int max) throws Exception {
        // Here single mode is 0 with a maximum of 1, and multiple mode is 1, as the two launches
        // below use them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class)
                .putExtra("is_show_camera", false).putExtra("select_mode", mode).putExtra("max_num", max);
        screens = Screens.launch(intent);
        return screens.current();
    }

    @Test
    public void pickerPicksOneOrNone() throws Exception {
        // The profile browser's replace asks for one: a tap returns it at once.
        String only = picture("DCIM/Camera", "a.jpg", "image/jpeg", 100);
        Activity single = picker(0, 1);
        assertTrue(screens.until(() -> "共1张".equals(text(R.id.photo_num)), 10000));
        assertEquals(View.GONE, single.findViewById(R.id.commit).getVisibility());
        GridView grid = single.findViewById(R.id.photo_gridview);
        assertTrue(screens.until(() -> grid.getChildCount() == 1, 5000));
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_photo_check).getVisibility());
        // With the check mark hidden, tapping the cell itself picks the picture and returns it.
        shadowOf(grid).performItemClick(0);
        assertTrue(single.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        assertEquals(Arrays.asList(only), shadowOf(single).getResultIntent().getStringArrayListExtra("picker_result"));

        // Back: nothing picked, the caller reads a cancel; a tick taken off again is not counted.
        Activity several = picker(1, 4);
        assertTrue(screens.until(() -> "共1张".equals(text(R.id.photo_num)), 10000));
        // Checking the same cell twice takes the pick off again, so nothing is picked and commit
        // stays disabled.
        check(0);
        check(0);
        assertFalse(several.findViewById(R.id.commit).isEnabled());
        several.findViewById(R.id.btn_back).performClick();
        assertTrue(several.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(several).getResultCode());

        // No storage mounted: nothing is read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        picker(1, 4);
        assertEquals("No SD card!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsPicturesBrowsedFromTheOrderDetail() throws Exception {
        // The pictures taken at pickup of the order delivering.
        JSONObject order = null;
        // The last order with goodsid 20004 wins; if there is none, order stays null and the put
        // below throws.
        for (int i = 0; i < server.state.orders.size(); i++) {
            if ("20004".equals(server.state.orders.getJSONObject(i).getString("goodsid"))) {
                order = server.state.orders.getJSONObject(i);
            }
        }
        // goodsimg is stored as a JSON string holding two entries with the same URL, so the two
        // cells differ only by position.
        order.put("goodsimg", "[{\"imgurl\":\"" + server.url() + "/files/ad.png\"},{\"imgurl\":\"" + server.url() + "/files/ad.png\"}]");
        screens = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), OrderExpressActivity.class).putExtra("extre_goods_id", "20004"));
        ViewGroup goods = screens.current().findViewById(R.id.view_orderdetail_goods_imgs);
        // Waits until both picture cells have been added.
        assertTrue(screens.until(() -> goods.getChildCount() == 2, 20000));
        // Taps the second picture, so the browser is expected to open at index 1.
        goods.getChildAt(1).performClick();
        assertTrue(screens.until(() -> screens.current() instanceof BrowsePictureActivity, 5000));
        Activity browser = screens.current();
        ViewPager pager = browser.findViewById(R.id.vp_browse_picture_content);
        View indicator = browser.findViewById(R.id.view_indicator);
        // Opened at the picture tapped; paging moves the indicator with it.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The indicator's private selection field is read by reflection.
        assertEquals(1, (int) ReflectionHelpers.getField(indicator, "selection"));
        pager.setCurrentItem(0);
        // Idling runs the pager's page-change handling before the indicator is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, (int) ReflectionHelpers.getField(indicator, "selection"));
        ((ActionBarLayout) browser.getActionBar().getCustomView()).getLeftImageButton().performClick();
        assertTrue(browser.isFinishing());

        // Opened with no pictures: said, and closed.
        Activity empty = Robolectric.buildActivity(BrowsePictureActivity.class).setup().get();
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }
}

/*
 * Drives the personal center and the screens reached from it under Robolectric, checking both what
 * each screen shows and what it changes in the shared server's state. Every test logs the seeded
 * courier in after a server reset. personalCenter and creditScreen are the two ways in, open waits
 * for the next screen, and returnResult hands a finished screen's result to the screen under it,
 * because results are delivered by hand here. Camera, crop and recorder steps are played through
 * their intents and touch events. Face-check and location results come from static hooks set per
 * test, which noHostAnswers clears once pending server calls have settled.
 */
package cn.weldetro.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polygon;
import com.alibaba.fastjson.JSONObject;
import com.tencent.faceid.FaceIdClient;
import com.tencent.faceid.model.VideoIdCardIdentityResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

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

import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.courier.model.BuyEntry;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.RealTabHost;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.common.ImageSelectActivity;
import cn.weldetro.courier.ui.common.cropimage.ImageCropActivity;
import cn.weldetro.courier.ui.history.HistoryOrderListActivity;
import cn.weldetro.courier.ui.messagebox.MessageBoxActivity;
import cn.weldetro.courier.ui.money.WalletActivity;
import cn.weldetro.courier.ui.more.FeedbackActivity;
import cn.weldetro.courier.ui.myprofile.CreditMoneyActivity;
import cn.weldetro.courier.ui.myprofile.MyCareerActivity;
import cn.weldetro.courier.ui.myprofile.MyCreditActivity;
import cn.weldetro.courier.ui.myprofile.SincerityDetailActivity;
import cn.weldetro.courier.ui.myprofile.MyProfileActivity;
import cn.weldetro.courier.ui.myprofile.MyRegionActivity;
import cn.weldetro.courier.ui.user.SupererInfoActivity;
import cn.weldetro.courier.ui.myprofile.MyProfileImageBrowseActivity;
import cn.weldetro.courier.ui.picture.PhotoPickerActivity;
import cn.weldetro.courier.widget.ImagesAverageLinealayoutV3;
import cn.weldetro.courier.ui.myprofile.MyProfileModifyActivity;
import cn.weldetro.courier.ui.myprofile.MyScoreActivity;
import cn.weldetro.courier.ui.setting.SettingActivity;
import cn.weldetro.courier.retrofit.bean.resbean.ResGetSkillTags;
import cn.weldetro.courier.ui.personalcenter.AccreditationActivity;
import cn.weldetro.courier.ui.personalcenter.CreditActivity;
import cn.weldetro.courier.ui.personalcenter.RecordVideoActivity;
import cn.weldetro.courier.ui.personalcenter.UploadVideoActivity;
import cn.weldetro.courier.ui.personalcenter.VideoIdActivity;
import cn.weldetro.courier.ui.personalcenter.VideoRecorder2Activity;
import cn.weldetro.courier.utils.mediautils.widget.SendView;
import cn.weldetro.courier.ui.user.PersonalCenterActivity;
import cn.weldetro.courier.ui.webview.WebViewActivity;

/** The personal center and the screens it opens, for the seeded courier. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class}, qualifiers = "w360dp-h2400dp")
public class ProfileTest {

    // The seeded courier's account key in the server state, used for logging in and for every read
    // of that account.
    private static final String USER = "13800000001";
    // Shared by every test in the class; logIn resets it, and noHostAnswers lets its pending calls
    // finish between tests.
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

    @Before
    public void logIn() throws Exception {
        // Reset first, so what one test changed in accounts, orders or albums is gone before the
        // next test logs in.
        server.reset();
        // The home screen's grab tab asks for the location; the phone has granted it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        JSONObject account = server.state.account(USER);
        // Logs the seeded account in before any screen is launched.
        User saved = Screens.logIn(server, account);
    }

    @After
    public void noHostAnswers() throws Exception {
        // Calls still under way are answered in this test, not (with its token) in the next one.
        for (int seen = -1; screens != null && seen != server.calls().size(); ) {
            seen = server.calls().size();
            for (int i = 0; i < 5; i++) {
                screens.step();
            }
        }
        // Both hooks are static, so clearing them keeps one test's face result and location out of
        // the next test.
        FaceIdClient.hostResult = null;
        LocationClient.setHostLocation(null);
    }

    private JSONObject account() {
        // Read from the live server state each time, so values put before a screen loads change
        // what the server answers.
        return server.state.account(USER);
    }

    private List<String> texts() {
        return Screens.visibleTexts(screens.current());
    }

    /** Home, then the user icon of the grab tab's action bar: the personal center, loaded. */
    private Activity personalCenter() throws Exception {
        screens = Screens.launch(MainActivity.class);
        screens.settle(1000, 10000);
        screens.current().findViewById(R.id.btn_left_img).performClick();
        assertTrue(screens.until(() -> screens.current() instanceof PersonalCenterActivity, 5000));
        // lastIndexOf above 0 needs an accountindex call that is not the very first call recorded;
        // the courier's name must also be on screen.
        assertTrue(screens.until(() -> server.calls().lastIndexOf("accountindex") > 0 && texts().contains("张三"), 10000));
        return screens.current();
    }

    /** Taps the view (none for 0) and waits for the screen of the given class. */
    private Activity open(int id, Class<? extends Activity> screen) throws Exception {
        // An id of 0 taps nothing, for screens the test started itself or that come up on their
        // own.
        if (id != 0) {
            screens.current().findViewById(id).performClick();
        }
        // On timeout the message names the expected screen and the trail of screens seen.
        assertTrue(screen.getSimpleName() + " after " + screens.trail(),
                screens.until(() -> screen.isInstance(screens.current()), 10000));
        return screens.current();
    }

    @Test
    public void personalCenterShowsCourierAndQrCode() throws Exception {
        // Put before the center loads, so the order count shown comes from this value.
        account().put("all_ordersnum", 313);
        personalCenter();
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.contains("313"));
        // The other two figures come from the seed.
        assertTrue(texts.contains("2350.00"));
        assertTrue(texts.contains("180"));

        screens.current().findViewById(R.id.iv_rQcode).performClick();
        // Waits until an AlertDialog is the latest dialog and is showing.
        assertTrue(screens.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
        // Shown with the server's answer (a failed call shows nothing); a tap on it closes it.
        assertTrue(server.calls().contains("userQRcode"));
        ShadowDialog.getLatestDialog().findViewById(R.id.image_).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void personalCenterRowsOpenTheirScreens() throws Exception {
        Activity center = personalCenter();
        Object[][] rows = {
                {R.id.rl_profile, MyProfileActivity.class}, {R.id.item_money, WalletActivity.class},
                {R.id.item_fuWu, MyCreditActivity.class}, {R.id.item_myscore, MyScoreActivity.class},
                {R.id.item_hisyory, HistoryOrderListActivity.class}, {R.id.item_addusg, FeedbackActivity.class},
                {R.id.item_setting, SettingActivity.class}, {R.id.item_question, WebViewActivity.class},
                {R.id.btn_right_img, MessageBoxActivity.class}};
        for (Object[] row : rows) {
            center.findViewById((Integer) row[0]).performClick();
            // getNextStartedActivity takes the intent off the application's queue of started
            // intents, so each row checks its own intent and not an earlier one.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            // The screen comes up from that intent.
            Activity shown = Robolectric.buildActivity(((Class<? extends Activity>) row[1]), next).setup().get();
            // The screen's class name serves as the failure message.
            assertFalse(((Class<?>) row[1]).getSimpleName(), shown.isFinishing());
            if (shown instanceof MyScoreActivity) {
                // My score: the courier's score records (userScoreList).
                assertTrue(screens.until(() -> Screens.visibleTexts(shown).contains("完成订单"), 10000));
            }
            // Finishing each screen before the next row keeps the rows independent.
            shown.finish();
        }
    }

    /** The first shown view under root whose text is text. */
    private static View withText(View root, String text) {
        // Same rule as in PictureTest: the whole text must match, only shown views count, and the
        // first match depth first wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the list that shows text. */
    private static View row(View list, String text) {
        View view = withText(list, text);
        // Climbs from the matching view to the list's direct child; text must be shown somewhere
        // under list.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The screen shown finished: its result goes back to host, as the system does. */
    private static void returnResult(Activity host, Activity shown) {
        assertTrue(shown.isFinishing());
        // The shown screen's own intent identifies the request the host made, so the host's result
        // handling gets the code and data the system would pass.
        shadowOf(host).receiveResult(shown.getIntent(), shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
    }

    @Test
    public void myProfileShowsAndChangesCourierData() throws Exception {
        personalCenter();
        Activity profile = open(R.id.rl_profile, MyProfileActivity.class);
        // The courier's data from getApplyCourier, the header from the cached user.
        assertTrue(screens.until(() -> texts().contains("BJ10001"), 15000));
        // The emergency contact shows as name, two spaces, then phone, all in one text.
        assertTrue(texts().containsAll(Arrays.asList("北京速达配送站", "01065550001", "500.00", "李四  13900000002", "13800000001")));

        // The emergency contact, changed on its own screen.
        Activity modify = open(R.id.rl_contact, MyProfileModifyActivity.class);
        modify.findViewById(R.id.btn_contact_save).performClick();
        // Saving with an empty name is refused with a toast, and the screen stays open.
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        ((EditText) modify.findViewById(R.id.et_contact_name)).setText("王二");
        ((EditText) modify.findViewById(R.id.et_contact_phone)).setText("13911112222");
        modify.findViewById(R.id.btn_contact_save).performClick();
        // The saved screen must already be finishing before its result goes back to the profile.
        returnResult(profile, modify);
        // Waits on the server's copy first, then checks the cached user was updated too.
        assertTrue(screens.until(() -> "13911112222".equals(account().getString("emergency_phone")), 10000));
        assertEquals("王二", account().getString("emergency_contact"));
        assertTrue(screens.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("王二", RrkdApplication.getInstance().getAccountManager().getCurrentUser().getEmergency_contact());

        // The transport mode, picked in its dialog.
        profile.findViewById(R.id.rl_transtools).performClick();
        Dialog tools = ShadowDialog.getLatestDialog();
        ListView list = (ListView) tools.findViewById(R.id.lv_transtools);
        // Picks the third transport item; the server then stores travelmode 3, one more than the
        // position.
        shadowOf(list).performItemClick(2);
        assertTrue(screens.until(() -> "3".equals(account().getString("travelmode")), 10000));
        // Once the save returns, the row shows the chosen mode's label.
        assertTrue(screens.until(() -> withText(profile.getWindow().getDecorView(), "汽车") != null, 5000));
    }

    /** A small real picture file. */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 40 JPEG, written wherever the caller points.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void myProfileUploadsHeadAndAlbumPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and storage are granted and storage is mounted, for both the camera path and the
        // gallery path.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        personalCenter();
        Activity profile = open(R.id.rl_profile, MyProfileActivity.class);
        assertTrue(screens.until(() -> texts().contains("BJ10001"), 15000));

        // The head picture: taken with the camera, cropped, uploaded, then set as the head.
        Activity select = open(R.id.rl_headimg, ImageSelectActivity.class);
        // The select dialog's camera option; the camera intent is recorded here, not run.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written at the EXTRA_OUTPUT path that the intent asks for.
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // RESULT_OK with no data, because the picture itself sits in that file.
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop screen is opened by the select screen, not by the test.
        Activity crop = open(0, ImageCropActivity.class);
        // Results go back innermost first: crop to select, then select to profile.
        returnResult(select, crop);
        returnResult(profile, select);
        // An uploaded head picture carries the server's /upload/ URL, and the cached user must
        // then hold the same URL.
        assertTrue(screens.until(() -> account().getString("headimgurl").startsWith(server.url() + "/upload/"), 15000));
        assertTrue(screens.until(() -> account().getString("headimgurl").equals(
                RrkdApplication.getInstance().getAccountManager().getCurrentUser().getHeadimgurl()), 5000));

        // An album picture from the gallery into the first free place (the seed has one).
        ImagesAverageLinealayoutV3 album = (ImagesAverageLinealayoutV3) profile.findViewById(R.id.view_pickup_photoes);
        // The seed's one picture fills place 0, so child 1 is the first free place.
        album.getChildAt(1).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择").performClick();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        // The gallery option opens the photo picker.
        assertEquals(PhotoPickerActivity.class.getName(), gallery.getComponent().getClassName());
        // The picker's answer is built here: one picture path under picker_result.
        Intent picked = new Intent().putStringArrayListExtra("picker_result",
                new ArrayList<>(Arrays.asList(picture(new File(app.getCacheDir(), "gallery.jpg")).getPath())));
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, picked);
        // One seeded picture plus the new one makes two.
        assertTrue(screens.until(() -> account().getJSONArray("myalbum").size() == 2, 15000));
        // The new picture is the second entry, and the album view must show its URL in place 1.
        String added = account().getJSONArray("myalbum").getJSONObject(1).getString("imgurl");
        assertTrue(screens.until(() -> added.equals(album.getImageUrl(1)), 5000));

        // Browsed from the album and deleted there: the album comes back without it.
        album.getChildAt(0).performClick();
        // Tapping place 0, the seeded picture, opens the browser on it.
        Activity browser = open(0, MyProfileImageBrowseActivity.class);
        browser.findViewById(R.id.btn_right_img).performClick();
        // Deletes the picture being shown.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除这张").performClick();
        assertTrue(screens.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Only the new picture remains on the server.
        assertEquals(1, account().getJSONArray("myalbum").size());
        browser.findViewById(R.id.btn_left_img).performClick();
        returnResult(profile, browser);
        // The album closes up: the new picture moves into place 0 and place 1 is left empty.
        assertEquals(added, album.getImageUrl(0));
        assertTrue(TextUtils.isEmpty(album.getImageUrl(1)));
    }

    @Test
    public void creditScreensShowTheCouriersCredit() throws Exception {
        personalCenter();
        open(R.id.rl_profile, MyProfileActivity.class);
        assertTrue(screens.until(() -> texts().contains("BJ10001"), 15000));

        // The credit limit: totals, then the records ten a page; load more adds page 2, a pull
        // brings page 1 back alone.
        Activity credit = open(R.id.layout_credit_money, CreditMoneyActivity.class);
        // This record text appearing means page 1 of the records is shown.
        assertTrue(screens.until(() -> texts().contains("订单19960垫付"), 10000));
        // The totals show before any scrolling.
        assertTrue(texts().containsAll(Arrays.asList("750", "250", "平台授信：800 + 诚信授信：200")));
        // texts holds whole texts, so the totals line that contains this phrase does not match;
        // only a record whose text is exactly this phrase would.
        assertFalse(texts().contains("平台授信"));
        XRecyclerView list = (XRecyclerView) credit.findViewById(R.id.xrecyclerView);
        // Scrolling the list asks for the next page.
        list.onScrolled(0, 50);
        assertTrue(screens.until(() -> texts().contains("平台授信"), 10000));
        // A pull refreshes back to page 1 alone: the page-2 record goes away, and a page-1 record
        // is still there.
        Screens.pull(list);
        assertTrue(screens.until(() -> !texts().contains("平台授信"), 10000));
        assertTrue(texts().contains("订单20003垫付"));
        credit.finish();

        // The sincerity level and its history.
        Activity sincerity = Robolectric.buildActivity(SincerityDetailActivity.class).setup().get();
        assertTrue(screens.until(() -> Screens.visibleTexts(sincerity).contains("超时送达"), 10000));
        assertTrue(Screens.visibleTexts(sincerity).contains("准时送达"));
        sincerity.finish();
    }

    /** Takes a picture on the picker screen shown: camera, crop, and back to host. */
    private void takePicture(Activity host) throws Exception {
        Activity select = screens.current();
        // Must be called with the image select screen on top and its dialog showing.
        assertTrue(select instanceof ImageSelectActivity);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
        // One step gives the select screen time to start a crop screen, if it starts one.
        screens.step();
        // Crop is optional here: when it came up, its result goes to select first; otherwise
        // select returns straight to host.
        if (screens.current() instanceof ImageCropActivity) {
            returnResult(select, screens.current());
        }
        returnResult(host, select);
    }

    private void allowCamera() {
        // Audio is granted as well, for the recorder tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The credit screen, opened from home with the skill tags its caller hands in. */
    private Activity creditScreen() throws Exception {
        screens = Screens.launch(MainActivity.class);
        screens.settle(1000, 10000);
        // Builds the skill-tag answer the credit screen expects from its caller: success with the
        // seed's skills, turned into the typed bean by a JSON round trip.
        JSONObject tags = new JSONObject();
        tags.put("success", true);
        tags.put("data", account().getJSONArray("skills"));
        screens.current().startActivity(new Intent(screens.current(), CreditActivity.class)
                .putExtra("extra_data", JSON.parseObject(tags.toJSONString(), ResGetSkillTags.class)));
        Activity credit = open(0, CreditActivity.class);
        // Waits for the score and its level text, so the screen has loaded before it is returned.
        assertTrue(screens.until(() -> texts().contains("650") && texts().contains("信用良好"), 10000));
        return credit;
    }

    @Test
    public void healthCertificateIsAccredited() throws Exception {
        allowCamera();
        creditScreen();
        Activity profile = open(R.id.icv_profile, MyProfileActivity.class);
        assertTrue(screens.until(() -> texts().contains("BJ10001"), 15000));

        // The health row: the tag's documents from the server, each taken and uploaded, then sent.
        Activity accreditation = open(R.id.layout_health, AccreditationActivity.class);
        assertTrue(screens.until(() -> texts().contains("拍摄健康证正面"), 5000));
        // Sent with a document not taken: refused on the phone, nothing sent.
        accreditation.findViewById(R.id.btn_commit).performClick();
        assertEquals("健康证正面不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls().contains("verifyUserSkillInfo"));
        ((ViewGroup) accreditation.findViewById(R.id.rvcontent)).getChildAt(0).findViewById(R.id.ll_cover).performClick();
        // Tapping the first document's cover opens image select.
        open(0, ImageSelectActivity.class);
        takePicture(accreditation);
        assertTrue(screens.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        accreditation.findViewById(R.id.btn_commit).performClick();
        assertTrue(screens.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Skill 0 is the one this row sent; its status becomes 1 and its first document holds an
        // upload URL.
        JSONObject health = account().getJSONArray("skills").getJSONObject(0);
        assertEquals("1", health.getString("status"));
        assertTrue(health.getJSONArray("docs").getJSONObject(0).getString("doc_url").startsWith(server.url() + "/upload/"));

        // Back on the profile the row says it is sent.
        accreditation.onBackPressed();
        returnResult(profile, accreditation);
        // Once the document is sent, the row's text changes to say so.
        assertEquals("更新", ((TextView) profile.findViewById(R.id.tv_health)).getText().toString());
    }

    /** On the recorder shown: holds the button about three seconds, lets go, keeps the take. */
    private void record(Activity videoId) throws Exception {
        // A new recorder, not the one of the last take.
        assertTrue(screens.until(() -> screens.current() instanceof VideoRecorder2Activity && !screens.current().isFinishing(), 10000));
        // Waiting for a recorder that is not finishing skips the previous take's recorder, which
        // may still be on top.
        Activity recorder = screens.current();
        View press = recorder.findViewById(R.id.main_press_control);
        // Down and up carry the same event time; only the thirty steps between them make the hold.
        long t = SystemClock.uptimeMillis();
        press.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 0; i < 30; i++) {
            screens.step();
        }
        press.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // The two buttons slide apart, the first time too.
        for (int i = 0; i < 5; i++) {
            screens.step();
        }
        SendView send = recorder.findViewById(R.id.view_send);
        // After release the back button slides left and the select button slides right.
        assertTrue(send.backLayout.getTranslationX() < 0 && send.selectLayout.getTranslationX() > 0);
        // Selecting keeps the take and closes the recorder.
        send.selectLayout.performClick();
        assertTrue(screens.until(recorder::isFinishing, 5000));
        returnResult(videoId, recorder);
    }

    private String faceStatus(Activity videoId) {
        return ((TextView) videoId.findViewById(R.id.tv_status_text)).getText().toString();
    }

    @Test
    public void faceCheckPassesAboveTheThreshold() throws Exception {
        allowCamera();
        Activity credit = creditScreen();
        Activity videoId = open(R.id.icv_face, VideoIdActivity.class);
        // The number to read aloud, from faceToken.
        assertTrue(screens.until(() -> account().getString("facenumber") != null
                && texts().contains(account().getString("facenumber")), 10000));

        // The face id service finds the face 70 % like the card's: not enough.
        FaceIdClient.hostResult = new VideoIdCardIdentityResult(0, "", 0, 0, 70f);
        // Starts a recording.
        videoId.findViewById(R.id.textView5).performClick();
        record(videoId);
        // A similarity of 70 is refused.
        assertTrue(screens.until(() -> "认证未通过".equals(faceStatus(videoId)), 10000));
        // Not alive: refused too.
        FaceIdClient.hostResult = new VideoIdCardIdentityResult(0, "", 1, 0, 90f);
        // The retake option on the back panel.
        withText(videoId.findViewById(R.id.view_backinfo), "重录一遍").performClick();
        record(videoId);
        // The status text does not change here, so the test settles for a fixed time instead of
        // waiting for a change.
        screens.settle(500, 2000);
        assertEquals("认证未通过", faceStatus(videoId));
        // After the refusals, skill 2 stays at status 0.
        assertEquals("0", account().getJSONArray("skills").getJSONObject(2).getString("status"));

        // 71 %: passed, and the face tag is sent.
        FaceIdClient.hostResult = new VideoIdCardIdentityResult(0, "", 0, 0, 71f);
        withText(videoId.findViewById(R.id.view_backinfo), "重录一遍").performClick();
        record(videoId);
        // 71 passes, so the pass line lies between 70 and 71.
        assertTrue(screens.until(() -> "认证通过".equals(faceStatus(videoId)), 10000));
        // The face skill is then sent and stored with status 1.
        assertTrue(screens.until(() -> "1".equals(account().getJSONArray("skills").getJSONObject(2).getString("status")), 10000));
        videoId.onBackPressed();
        returnResult(credit, videoId);
    }

    @Test
    public void occupationIsPickedAndSaved() throws Exception {
        creditScreen();
        Activity profile = open(R.id.icv_job, MyProfileActivity.class);
        Activity career = open(R.id.ivc_current, MyCareerActivity.class);
        // The saved occupation is in no group: none is proposed.
        assertFalse(texts().contains("大学生"));
        // Picks the parent group; the step after it lets the child list fill.
        row(career.findViewById(R.id.rv_parents), "互联网").performClick();
        screens.step();
        row(career.findViewById(R.id.rv_child), "设计师").performClick();
        // Save is found by its text.
        withText(career.getWindow().getDecorView(), "保存").performClick();
        assertTrue(screens.until(career::isFinishing, 10000));
        // The choice is stored on the server and in the cached user.
        assertEquals("设计师", account().getString("occupation"));
        assertEquals("设计师", RrkdApplication.getInstance().getAccountManager().getCurrentUser().getOccupation());
        returnResult(profile, career);
        // Back on the profile, the new occupation is shown.
        assertTrue(Screens.visibleTexts(profile).contains("设计师"));
    }

    @Test
    public void businessCardIsUploadedFromMyCredit() throws Exception {
        allowCamera();
        // A sincerity of 4, put before the screen loads, is what MyCredit then shows.
        account().put("sincerity", "4");
        personalCenter();
        Activity credit = open(R.id.item_fuWu, MyCreditActivity.class);
        assertTrue(screens.until(() -> texts().contains("4"), 10000));
        // Fully qualified because the simple name AccreditationActivity is already imported from
        // the personalcenter package.
        Activity upload = open(R.id.btn_mycredit_upload, cn.weldetro.courier.ui.myprofile.AccreditationActivity.class);
        // Waits for the authentication data before picking.
        assertTrue(screens.until(() -> server.calls().contains("getauthentication"), 10000));
        // The card: picked (the button then sends it), uploaded, then checked by the platform.
        open(R.id.btn_accreditation_bcard, ImageSelectActivity.class);
        // The first tap opened image select; the picture is taken and handed back to the upload
        // screen.
        takePicture(upload);
        screens.step();
        // With a picture held, the same button sends it.
        upload.findViewById(R.id.btn_accreditation_bcard).performClick();
        assertTrue(screens.until(() -> "审核中".equals(((TextView) upload.findViewById(R.id.tv_accreditation_btips)).getText().toString()), 15000));
        JSONObject card = account().getJSONObject("cardauth").getJSONObject("card");
        // The card now awaits review with status 2 and an upload URL, the badge is untouched at 0,
        // and the button is disabled.
        assertEquals("2", card.getString("status"));
        assertTrue(card.getString("url").startsWith(server.url() + "/upload/"));
        assertEquals("0", account().getJSONObject("cardauth").getJSONObject("badge").getString("status"));
        assertFalse(upload.findViewById(R.id.btn_accreditation_bcard).isEnabled());
    }

    @Test
    public void attendanceAndRegionAreShown() throws Exception {
        // This month: two days on duty (the server answers the month asked).
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives the month number, and %02d pads it:
        // month index 2 is written as 03.
        String month = String.format("%04d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        // The server answers the month asked for from this map; two valid dates make two days on
        // duty.
        account().getJSONObject("attendance").getJSONObject("months").put(month, JSON.parseObject(
                "{\"valid_dates\": [\"" + month + "-01\", \"" + month + "-02\"], \"month_money_sum\": 88.5, \"month_done_count\": 12, \"reassign_count\": 3}"));
        // The host location hook sets where the phone reports itself to be.
        LocationClient.setHostLocation(39.915, 116.404);
        screens = Screens.launch(MainActivity.class);
        screens.settle(1000, 10000);
        // Waits until an address has been resolved before the attendance screen opens.
        assertTrue(screens.until(() -> RrkdApplication.getInstance().getLocationManager().getCurrentAddress() != null, 10000));
        screens.current().startActivity(new Intent(screens.current(), SupererInfoActivity.class));
        Activity attendance = open(0, SupererInfoActivity.class);
        assertTrue(screens.until(() -> texts().contains("出勤 2 天"), 10000));
        // 88.5 is shown with two decimals, as 88.50.
        assertTrue(texts().containsAll(Arrays.asList("收入 88.50 元", "12 单", "3 单")));
        attendance.findViewById(R.id.StatsView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("本月出勤2天", ((TextView) dialog.findViewById(R.id.TotalView)).getText().toString());
        dialog.dismiss();

        // The region: the fence drawn on the map from its corners.
        Activity region = open(R.id.BTN_CheckRegion, MyRegionActivity.class);
        BaiduMap map = ((MapView) region.findViewById(R.id.mv_myregion_mapview)).getMap();
        // Waits for the fence polygon to be drawn.
        assertTrue(screens.until(() -> polygon(map) != null, 10000));
        assertEquals(4, polygon(map).getPoints().size());
        // The second corner's latitude, to within 1e-9.
        assertEquals(39.93, polygon(map).getPoints().get(1).latitude, 1e-9);
    }

    private static Polygon polygon(BaiduMap map) {
        // Returns the first Polygon overlay on the map, or null when none has been drawn.
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polygon) {
                return (Polygon) overlay;
            }
        }
        return null;
    }

    private String uploadStatus(Activity upload) {
        return ((TextView) upload.findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void orderVideoIsRecordedAndUploaded() throws Exception {
        allowCamera();
        screens = Screens.launch(MainActivity.class);
        screens.settle(1000, 10000);
        // A buy order's video: recorded (tap to start, tap to stop), then compressed.
        screens.current().startActivity(new Intent(screens.current(), RecordVideoActivity.class).putExtra("extra_string", "20003"));
        Activity record = open(0, RecordVideoActivity.class);
        // The first tap starts recording, thirty steps record, and the second tap stops.
        record.findViewById(R.id.rvb).performClick();
        for (int i = 0; i < 30; i++) {
            screens.step();
        }
        record.findViewById(R.id.rvb).performClick();
        // Stopping opens the upload screen, which compresses the video first.
        Activity upload = open(0, UploadVideoActivity.class);
        assertTrue(screens.until(() -> "压缩完成".equals(uploadStatus(upload)), 10000));

        // Uploaded to the video cloud with the server's signature: the video's address goes to the order.
        upload.findViewById(R.id.tv_action).performClick();
        // After the upload, the order's first video holds the upload's address.
        assertTrue(screens.until(() -> "上传完成".equals(uploadStatus(upload)), 10000));
        // The third seeded order's first video.
        JSONObject video = server.state.orders.getJSONObject(2).getJSONArray("videos").getJSONObject(0);
        // The address must be a key in the server's uploads and end with the video id.
        assertTrue(video.getString("src"), server.state.uploads.containsKey(video.getString("src")));
        assertTrue(video.getString("src").endsWith(video.getString("videoid")));

        // Back to the order with the video.
        upload.findViewById(R.id.tv_action).performClick();
        // The second tap finishes the upload screen, and its result goes back to the recorder,
        // which then finishes itself.
        returnResult(record, upload);
        assertTrue(record.isFinishing());
        // The recorder's own result carries the video with the same address.
        assertEquals(video.getString("src"),
                ((BuyEntry.VideoEntity) shadowOf(record).getResultIntent().getSerializableExtra("extra_data")).getSrc());
    }

    @Test
    public void creditTabsShowLiteracyAndOpenAssets() throws Exception {
        creditScreen();
        // The literacy tab shows its score.
        screens.current().findViewById(R.id.rb_suzhi).performClick();
        assertTrue(screens.until(() -> texts().contains("素养得分：80"), 5000));
        screens.current().findViewById(R.id.rb_zichan).performClick();
        // A step after switching to assets lets its rows appear before the car row is tapped.
        screens.step();
        // This AccreditationActivity is the personalcenter one.
        open(R.id.icv_car, AccreditationActivity.class);
        assertTrue(screens.until(() -> texts().contains("拍摄行驶证"), 5000));
    }
}

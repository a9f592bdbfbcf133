/*
 * End-to-end Robolectric tests of the courier app's account screens against CourierServer, whose
 * state (accounts, sent codes, config, uploads, messages, calls) the tests read and change
 * directly. One server serves the whole class and is reset before each test. A test logs in by
 * saving an account through logIn, opens a screen with Screens.launch and drives it with the type
 * and click helpers. It then waits with Screens.until for the next screen, a toast or a
 * server-side change.
 */
package cn.weldetro.courier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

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

import cn.weldetro.common.util.PasswordEncoder;
import cn.weldetro.common.util.PreferenceStore;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.server.AccountEndpoints;
import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.RealTabHost;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.session.AlertSoundPlayer;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.common.download.DownloadActivity;
import cn.weldetro.courier.ui.dialog.NotifyDialog;
import cn.weldetro.courier.ui.more.AboutRRKDActivity;
import cn.weldetro.courier.ui.more.FeedbackActivity;
import cn.weldetro.courier.ui.setting.SettingActivity;
import cn.weldetro.courier.ui.user.ApplyCourierActivity;
import cn.weldetro.courier.ui.user.ChangeLoginPasswordActivity;
import cn.weldetro.courier.ui.user.FindPwdActivity;
import cn.weldetro.courier.ui.user.UserLoginActivity;
import cn.weldetro.courier.ui.user.UserRegistActivity;
import cn.weldetro.courier.ui.webview.StudyWebViewActivity;
import cn.weldetro.courier.ui.welcome.GuideActivity;

/** Register, find and change the password, settings, about, feedback and the home notice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class AccountTest {

    // The seeded courier's number; logIn and the server lookups use it.
    private static final String PHONE = "13800000001";
    // Started once for the class, and static because the BeforeClass and AfterClass methods are
    // static.
    private static CourierServer server;
    // Set by each test's launch and read by the helpers below, which act on its current screen.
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
    public void resetServer() throws Exception {
        // Returns the server to its seed state, so no test sees another test's accounts, codes or
        // config.
        server.reset();
        // The home screen's grab tab asks for the location; the phone has granted it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
    }

    /** The seeded courier logged in at an earlier start (as StartTest saves it). */
    private static User logIn(int isOnline) {
        // Builds the saved user from the server's own record through a JSON round trip, so the
        // fields match what the server holds.
        JSONObject account = server.state.account(PHONE);
        User saved = JSON.parseObject(server.state.user(account).toJSONString(), User.class);
        // A token the server has just issued for this account.
        saved.setToken(server.state.newToken(account));
        // A value of 0 marks the courier offline, which homeNoticeShowsOnce uses; the other tests
        // pass 1.
        saved.setIs_online(isOnline);
        // The app then reads this saved account as the current user, which the token checks below
        // rely on.
        RrkdApplication.getInstance().getAccountManager().saveAccount(saved);
        return saved;
    }

    private void type(int id, String text) {
        ((EditText) screens.current().findViewById(id)).setText(text);
    }

    private void click(int id) {
        // performClick is true only when a click listener ran, so a view without a handler fails
        // the test here.
        assertTrue(screens.current().findViewById(id).performClick());
    }

    private boolean toast(String text) throws InterruptedException {
        // Waits up to 20 s for the latest toast to carry exactly this text.
        return screens.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void registerFromLogin() throws Exception {
        screens = Screens.launch(UserLoginActivity.class);
        click(R.id.btn_regist);
        // The register screen opens asynchronously, so the test waits up to 5 s for it.
        assertTrue(screens.until(() -> screens.current() instanceof UserRegistActivity, 5000));
        type(R.id.inpunt_account, "13800000009");
        click(R.id.btn_sms_code);
        assertTrue(toast("验证码已发送，请注意查收"));
        // The server records each sent code by phone number, and the test types it from there.
        String code = server.state.codes.getString("13800000009");
        assertNotNull(code);
        // The 60 s countdown keeps both code buttons off, then gives them back.
        View smsButton = screens.current().findViewById(R.id.btn_sms_code);
        // Thirty seconds into the 60 s countdown, the button is still off and shows the remaining
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(smsButton.isEnabled());
        assertTrue(text(screens.current(), R.id.btn_sms_code).endsWith("秒后重新获取"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // A further 30 s ends the countdown, and the button is enabled again.
        assertTrue(smsButton.isEnabled());

        type(R.id.inpunt_smscode, code);
        type(R.id.inpunt_pwd, "newpass1");
        ((CheckBox) screens.current().findViewById(R.id.cb_agree_tip)).setChecked(true);
        click(R.id.btn_submit);
        // Registered, not yet approved: logged in, led to the study page instead of home.
        assertTrue(screens.until(() -> screens.current() instanceof StudyWebViewActivity, 20000));
        JSONObject account = server.state.account("13800000009");
        // The server stores the password in PasswordEncoder's encoded form, not as typed.
        assertEquals(PasswordEncoder.encode("newpass1"), account.getString("pwd"));
        // The token the server issued at registration is the current user's, so registering also
        // logged the user in.
        assertEquals(account.getString("token"), RrkdApplication.getInstance().getAccountManager().getCurrentUser().getToken());
    }

    @Test
    public void registerChecks() throws Exception {
        screens = Screens.launch(UserRegistActivity.class);
        type(R.id.inpunt_account, "13800000009");
        type(R.id.inpunt_smscode, "12345");
        type(R.id.inpunt_pwd, "newpass1");
        click(R.id.btn_submit);
        // The agreement box is checked first: while it is off, even valid fields get only the
        // agreement toast.
        assertTrue(toast("请同意并接受《注册服务协议》"));
        ((CheckBox) screens.current().findViewById(R.id.cb_agree_tip)).setChecked(true);
        // Ten digits fail the phone check.
        type(R.id.inpunt_account, "1380000000");
        click(R.id.btn_submit);
        assertTrue(toast("请输入正确的手机号码"));
        type(R.id.inpunt_account, "13800000009");
        // Five characters are too short for the password rule.
        type(R.id.inpunt_pwd, "short");
        click(R.id.btn_submit);
        assertTrue(toast("请输入6-15位密码"));
        // A code never sent is refused by the server; nothing is registered.
        type(R.id.inpunt_pwd, "newpass1");
        click(R.id.btn_submit);
        assertTrue(toast("验证码错误"));
        // The refused registration leaves no account for the number.
        assertNull(server.state.account("13800000009"));
        // A number already registered gets no voice code, and the buttons come back.
        type(R.id.inpunt_account, PHONE);
        click(R.id.tv_voicecode);
        assertTrue(toast("该手机号已注册"));
        // After the refusal, both code buttons are usable again and no countdown holds them.
        assertTrue(screens.current().findViewById(R.id.tv_voicecode).isEnabled());
        assertTrue(screens.current().findViewById(R.id.btn_sms_code).isEnabled());
    }

    @Test
    public void findPasswordFromLogin() throws Exception {
        screens = Screens.launch(UserLoginActivity.class);
        click(R.id.login_forget_pwd);
        assertTrue(screens.until(() -> screens.current() instanceof FindPwdActivity, 5000));
        type(R.id.inpunt_account, "13800000077");
        click(R.id.btn_sms_code);
        // An unregistered number gets no code for a password reset.
        assertTrue(toast("该手机号未注册"));
        type(R.id.inpunt_account, PHONE);
        click(R.id.btn_sms_code);
        assertTrue(toast("验证码已发送，请注意查收"));
        type(R.id.inpunt_smscode, server.state.codes.getString(PHONE));
        type(R.id.inpunt_pwd, "another9");
        click(R.id.btn_submit);
        assertTrue(toast("设置成功"));
        // Success closes the screen.
        assertTrue(screens.current().isFinishing());
        assertEquals(PasswordEncoder.encode("another9"), server.state.account(PHONE).getString("pwd"));
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        logIn(1);
        screens = Screens.launch(SettingActivity.class);
        click(R.id.rl_changePassword);
        assertTrue(screens.until(() -> screens.current() instanceof ChangeLoginPasswordActivity, 5000));
        // Characters of the CJK blocks are refused: the field keeps its text before the edit.
        type(R.id.et_newPassword, "abc123");
        type(R.id.et_newPassword, "abc123中");
        // The last edit is undone, leaving the text as it was before it.
        assertEquals("abc123", text(screens.current(), R.id.et_newPassword));
        type(R.id.et_oldPassword, "wrong12");
        click(R.id.bt_confirmChange);
        assertTrue(toast("原密码错误"));
        type(R.id.et_oldPassword, "courier123");
        type(R.id.et_newPassword, "abc");
        click(R.id.bt_confirmChange);
        // The expected text includes the double quotes, as the toast shows them.
        assertTrue(toast("\"请输入6-15位新密码\""));
        type(R.id.et_newPassword, "abc123");
        click(R.id.bt_confirmChange);
        assertTrue(toast("修改密码成功!"));
        // The new token is kept: the session goes on.
        String token = server.state.account(PHONE).getString("token");
        // The token now on the server, after the change, is the one the app keeps.
        assertEquals(token, RrkdApplication.getInstance().getAccountManager().getCurrentUser().getToken());
        assertEquals(PasswordEncoder.encode("abc123"), server.state.account(PHONE).getString("pwd"));
    }

    @Test
    public void settingSwitchesRuleTheAlerts() throws Exception {
        logIn(1);
        screens = Screens.launch(SettingActivity.class);
        AlertSoundPlayer player = RrkdApplication.getInstance().getAlertSoundPlayer();
        // soundPool is private, so reflection fetches it in order to get its Robolectric shadow.
        java.lang.reflect.Field field = AlertSoundPlayer.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        org.robolectric.shadows.ShadowSoundPool sounds = shadowOf((SoundPool) field.get(player));
        org.robolectric.shadows.ShadowVibrator vibrator = shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
        player.playOrderSound();
        player.vibrate();
        assertTrue(sounds.wasResourcePlayed(R.raw.new_order_alert));
        // Before any switch is touched, the order alert plays and the phone vibrates.
        assertTrue(vibrator.isVibrating());
        // Speech off: the order falls back to the plain alert; vibrate off: no vibration.
        click(R.id.ib_notify_speech);
        click(R.id.ib_notify_vibrate);
        // Both shadows are cleared, so the checks that follow see only the calls made after this
        // point.
        sounds.clearPlayed();
        org.robolectric.shadows.ShadowVibrator.reset();
        player.playOrderSound();
        player.vibrate();
        assertFalse(sounds.wasResourcePlayed(R.raw.new_order_alert));
        assertTrue(sounds.wasResourcePlayed(R.raw.alert_3deng_l));
        assertFalse(vibrator.isVibrating());
        // Sound off: nothing plays.
        click(R.id.ib_notify_sound);
        sounds.clearPlayed();
        player.playOrderSound();
        player.playDispatchSound();
        assertFalse(sounds.wasResourcePlayed(R.raw.alert_3deng_l));
        // With sound off, the dispatch sound is silenced too.
        assertFalse(sounds.wasResourcePlayed(R.raw.dipatch_order));
    }

    @Test
    public void updateDownloadsThePackage() throws Exception {
        logIn(1);
        // External storage is reported mounted for the package download.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        screens = Screens.launch(SettingActivity.class);
        // The server's version matches the app's, so the update row reports up to date and is
        // disabled.
        assertTrue(screens.until(() -> text(screens.current(), R.id.tv_versions_number).equals("当前已是最新版本V1.7.0"), 20000));
        assertFalse(screens.current().findViewById(R.id.rl_update_versions).isEnabled());

        // Raising the server's version and code makes a fresh Settings screen offer the update.
        server.state.config.put("androidversion", "1.7.1");
        server.state.config.put("androidversioncode", "171");
        screens = Screens.launch(SettingActivity.class);
        assertTrue(screens.until(() -> text(screens.current(), R.id.tv_versions_number).equals("下载更新版本V1.7.1"), 20000));
        click(R.id.rl_update_versions);
        assertTrue(screens.until(() -> screens.current() instanceof DownloadActivity, 5000));
        Dialog offer = ShadowDialog.getLatestDialog();
        // The right button of the offer dialog accepts the download.
        assertTrue(offer.findViewById(R.id.dialogRightBtn).performClick());
        // The package comes from the server; then the installer is asked to open it.
        Intent install = null;
        // Drives the main looper in 200 ms steps, for up to 20 s, until an activity start is
        // recorded.
        for (long end = System.currentTimeMillis() + 20000; install == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(install);
        // The recorded start carries the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(new cn.weldetro.courier.session.ModuleFileManager().getFilePath(screens.current(),
                cn.weldetro.courier.session.ModuleFileManager.ModuleType.update, "AppClient_V1.7.1"));
        // The written file, at the path ModuleFileManager gives for this update name, matches the
        // served package byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(AccountEndpoints.FILES, "courier.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void logoutAndExitFromSettings() throws Exception {
        logIn(1);
        screens = Screens.launch(SettingActivity.class);
        click(R.id.ll_exit);
        // The confirm dialog's right button carries out the logout.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick());
        assertTrue(screens.until(() -> screens.current() instanceof UserLoginActivity, 20000));
        assertFalse(RrkdApplication.getInstance().isLoggedIn());
        // Logout also clears the token on the server.
        assertNull(server.state.account(PHONE).getString("token"));
        // Exit closes every screen.
        logIn(1);
        screens = Screens.launch(SettingActivity.class);
        click(R.id.ll_exitSystem);
        // The settings screen itself is finishing after exit.
        assertTrue(screens.current().isFinishing());
    }

    @Test
    public void aboutShowsVersionAndGuide() throws Exception {
        logIn(1);
        screens = Screens.launch(SettingActivity.class);
        click(R.id.rl_aboutRrkd);
        assertTrue(screens.until(() -> screens.current() instanceof AboutRRKDActivity, 5000));
        // The version label uses a lowercase v, unlike the Settings row.
        assertEquals("v1.7.0", text(screens.current(), R.id.tv_version));
        click(R.id.rl_welcome);
        assertTrue(screens.until(() -> screens.current() instanceof GuideActivity, 5000));
        // Seen from About, the guide's last page just closes it.
        assertTrue(screens.passGuide());
        assertTrue(screens.current().isFinishing());
        assertFalse(screens.step());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        logIn(1);
        screens = Screens.launch(FeedbackActivity.class);
        click(R.id.feedback_submit);
        assertTrue(toast("请输入您的宝贵意见！"));
        type(R.id.feedback_info, "地址定位不准");
        screens.step();
        // With six characters typed, the counter reads 294.
        assertEquals("294", text(screens.current(), R.id.clear));
        click(R.id.feedback_submit);
        assertTrue(toast("您的建议反馈提交成功！"));
        assertTrue(screens.current().isFinishing());
        // One message reached the server, with the account number as username and the text as
        // typed.
        assertEquals("[{\"username\":\"13800000001\",\"con\":\"地址定位不准\"}]", server.state.messages.toJSONString());
    }

    @Test
    public void homeNoticeShowsOnce() throws Exception {
        // An offline courier reaching home gets the newest notice, once per id.
        logIn(0);
        screens = Screens.launch(MainActivity.class);
        // Waits up to 20 s until exactly one NotifyDialog has been shown.
        assertTrue(screens.until(() -> notices() == 1, 20000));
        NotifyDialog notice = (NotifyDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NotifyDialog).findFirst().get();
        assertTrue(notice.isShowing());
        assertFalse(notice.isCountdownFinished());
        // Its close control works once the countdown has run out.
        View close = notice.findViewById(R.id.iv_notify_delete);
        close.performClick();
        // Clicked before the countdown ends, the close control leaves the dialog up.
        assertTrue(notice.isShowing());
        // Four seconds of looper time run the countdown out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        close.performClick();
        assertFalse(notice.isShowing());

        Screens again = Screens.launch(MainActivity.class);
        // A second home launch asks the server again, making two popup_information calls, but the
        // notice already shown is not repeated.
        assertTrue(again.until(() -> server.calls().stream().filter("popup_information"::equals).count() == 2, 20000));
        // Gives any late dialog time to appear before counting.
        again.settle(1000, 5000);
        assertEquals(1, notices());
    }

    private static long notices() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NotifyDialog).count();
    }

    @Test
    public void applicationSentFromTheSavedForm() throws Exception {
        logIn(1);
        // The form as its 闪电加入 button saved it, with the four photos taken.
        JSONObject draft = new JSONObject();
        draft.fluentPut("province", "北京市").fluentPut("city", "北京市").fluentPut("country", "朝阳区")
                .fluentPut("area", "北京市 北京市 朝阳区").fluentPut("vehicle", "电动车").fluentPut("transToolsId", "2")
                .fluentPut("realname", "张三").fluentPut("cardid", "110105199001011234")
                .fluentPut("emergency_contact", "李四").fluentPut("emergency_phone", "13900000002");
        for (int i = 1; i <= 4; i++) {
            // Each photo is a real 8x8 JPEG file in the cache dir, with its path stored as image1
            // to image4.
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apply" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            draft.put("image" + i, photo.getPath());
        }
        // The screen loads this draft from the apply_courier preference.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("apply_courier", draft.toJSONString());
        screens = Screens.launch(ApplyCourierActivity.class);
        // A plain performClick here, not the click helper, so its return value is not asserted.
        screens.current().findViewById(R.id.cb_agree_tip).performClick();
        click(R.id.btn_save);
        // Waits up to 30 s for the server to record the application on the account.
        assertTrue(screens.until(() -> server.state.account(PHONE).containsKey("application"), 30000));
        JSONObject application = server.state.account(PHONE).getJSONObject("application");
        assertEquals("110105199001011234", application.getString("pid"));
        // The idcardcurl field names a key among the server's uploads.
        assertTrue(server.state.uploads.containsKey(application.getString("idcardcurl")));
        // Afterwards a dialog is shown.
        assertTrue(screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
    }

    @Test
    public void homeWithoutLoginGoesToLogin() throws Exception {
        screens = Screens.launch(MainActivity.class);
        // With no saved account, home sends the user to login.
        assertTrue(screens.until(() -> screens.current() instanceof UserLoginActivity, 5000));
        // Home also never asks the server for the notice.
        assertFalse(server.calls().contains("popup_information"));
    }
}

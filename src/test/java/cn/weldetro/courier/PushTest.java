package cn.weldetro.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTelephonyManager;

import cn.weldetro.courier.db.MessageColumn;
import cn.weldetro.courier.db.MessageDbHelper;
import cn.weldetro.courier.model.MessageEntry;
import cn.weldetro.courier.receiver.GtPushReceiver;
import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.RealTabHost;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.service.GtPushIntentService;
import cn.weldetro.courier.session.AlertSoundPlayer;
import cn.weldetro.courier.ui.setting.SettingActivity;
import cn.weldetro.courier.util.CacheUtils;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.dialog.NotifyDialog;
import cn.weldetro.courier.ui.messagebox.MessageBoxActivity;
import cn.weldetro.courier.ui.webview.SpecialExpreserWebViewActivity;
import cn.weldetro.courier.ui.welcome.SplashActivity;

/**
 * Push intake from the three entries (Getui service, the older Getui broadcast, Huawei), the
 * acts by message type, and the message box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class PushTest {

    static final String USER = "13800000001";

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
    public void resetServer() throws Exception {
        server.reset();
        // The home screen's grab tab asks for the location; the phone has granted it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // A new process: the settings' memory cache starts empty (it is static).
        Field cache = cn.weldetro.courier.util.CacheUtils.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The seeded courier, logged in at an earlier start with a token the server knows. */
    static void loggedIn(CourierServer server) {
        JSONObject account = server.state.account(USER);
        Screens.logIn(server, account);
    }

    /** A JSON-RPC push as the platform sends it; expand is the JSON of its fields. */
    static byte[] push(int msgId, String content, Object... expand) {
        JSONObject ex = new JSONObject(true);
        for (int i = 0; i < expand.length; i += 2) {
            ex.put((String) expand[i], expand[i + 1]);
        }
        JSONObject params = new JSONObject(true);
        params.put("content", content);
        params.put("msg_id", msgId);
        params.put("expand", ex.toJSONString());
        JSONObject rpc = new JSONObject(true);
        rpc.put("id", msgId);
        rpc.put("jsonrpc", "2.0");
        rpc.put("method", 1);
        rpc.put("params", params);
        return rpc.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    /** Runs the Getui callback service for each intent the push stand-in started it with. */
    static void runGetuiService() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            if (GtPushIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(GtPushIntentService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** The stored messages of the courier, read through the message provider. */
    static List<MessageEntry> stored() {
        List<MessageEntry> list = new ArrayList<>();
        try (Cursor c = app().getContentResolver().query(MessageColumn.MESSAGE_URI, null, "mb=?", new String[]{USER}, "_id")) {
            while (c.moveToNext()) {
                list.add(MessageEntry.parseFromCursor(c));
            }
        }
        return list;
    }

    static Intent notified() {
        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9527);
        return n == null ? null : shadowOf(n.contentIntent).getSavedIntent();
    }

    static boolean broadcast(String action) {
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** Lets the main looper and the network run until the condition holds (20 s at most). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    /** The view of the screen showing the text, or null. */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void getuiPushIsBoundStoredAcknowledgedAndNotified() throws Exception {
        loggedIn(server);
        Screens screens = Screens.launch(SplashActivity.class);
        // The splash registers the push stand-in, whose client id is bound to the courier.
        runGetuiService();
        String cid = com.igexin.sdk.PushManager.getInstance().getClientid(app());
        assertEquals(cid, RrkdApplication.getInstance().getAccountManager().getGtClientId());
        assertTrue(screens.until(() -> USER.equals(com.igexin.sdk.PushManager.getInstance().getAlias(app())), 20000));
        assertEquals(cid, server.state.account(USER).getJSONObject("push").getString("clientId"));

        // A message-centre message (msgt 1, jt 1).
        com.igexin.sdk.PushManager.getInstance().deliverMessage(app(), "m1", push(77, "系统通知", "jt", 1, "msgt", 1, "gid", "20001"));
        runGetuiService();
        assertTrue(screens.until(() -> server.state.receipts.size() == 1, 20000));
        JSONObject receipt = server.state.receipts.getJSONObject(0);
        assertEquals("20001", receipt.getString("goodsId"));
        assertEquals("77", receipt.getString("pushId"));
        assertEquals(USER, receipt.getString("username"));
        List<MessageEntry> stored = stored();
        assertEquals(1, stored.size());
        assertEquals("系统通知", stored.get(0).getContent());
        assertEquals(77, stored.get(0).getMsgid());
        assertTrue(stored.get(0).getExpand().contains("\"jt\":1"));
        assertEquals(MessageBoxActivity.class.getName(), notified().getComponent().getClassName());
        assertTrue(broadcast("cn.weldetro.courier.mmp.newmsg"));
        assertEquals(1, MessageDbHelper.getCountMsg(app()));
    }

    @Test
    public void eachEntryActsByMessageType() throws Exception {
        loggedIn(server);
        // The older Getui broadcast: an assignment (msgt 9) goes to the order service by broadcast.
        gt(push(81, "指派", "jt", 3, "msgt", 9, "gid", "20002"));
        assertTrue(broadcast("cn.weldetro.courier.order.assign"));

        // Huawei: an order offer (msgt 5) while the app is in the background is a notification
        // that opens the home screen with the message.
        com.huawei.android.pushagent.api.PushManager.deliverMessage(app(), push(82, "新订单", "jt", 3, "msgt", 5, "gid", "20001"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = notified();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("20001", ((MessageEntry) open.getSerializableExtra("message")).getGid());
        assertFalse(broadcast("cn.weldetro.courier.order.push"));

        // A notice (msgt 11) shows the notice dialog over any screen.
        gt(push(83, "公告", "msgt", 11, "url", "http://notice.example/1"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotifyDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, ShadowDialog.getLatestDialog().getWindow().getAttributes().type);

        // In the foreground on the home screen's grab tab, an offer goes to the order service by
        // broadcast, with no notification.
        Screens.launch(MainActivity.class);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), MainActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(9527);
        com.huawei.android.pushagent.api.PushManager.deliverMessage(app(), push(86, "新订单", "jt", 3, "msgt", 5, "gid", "20002"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(broadcast("cn.weldetro.courier.order.push") && broadcast("cn.weldetro.courier.newmsg_nearby"));
        assertNull(notified());

        // In the foreground, the preferred-courier invitation (msgt 1, jt 12) shows its dialog and
        // a notification that opens the invitation page.
        com.huawei.android.pushagent.api.PushManager.deliverMessage(app(), push(84, "邀请", "jt", 12, "msgt", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof NotifyDialog);
        assertEquals(SpecialExpreserWebViewActivity.class.getName(), notified().getComponent().getClassName());

        // Every message was acknowledged and stored.
        assertTrue(waitFor(() -> server.state.receipts.size() == 5));
        assertEquals(5, stored().size());
        // Logged out, a Getui message is dropped: no receipt, nothing stored.
        RrkdApplication.getInstance().getAccountManager().clearAccount();
        gt(push(85, "x", "msgt", 1, "jt", 1));
        Thread.sleep(300);
        assertEquals(5, server.state.receipts.size());
    }

    @Test
    public void messageBoxListsOpensAndClears() throws Exception {
        loggedIn(server);
        gt(push(91, "查看详情", "msgt", 1, "jt", 1, "url", "http://notice.example/2"));
        gt(push(92, "评价提醒", "msgt", 2, "jt", 1, "gid", "20003"));
        // The grab tab's message button shows the unread count and opens the box.
        Screens screens = Screens.launch(MainActivity.class);
        screens.step();
        ActionBarLayout bar = (ActionBarLayout) screens.current().findViewById(R.id.actionbar);
        assertNotNull(withText(bar, "2"));
        for (View button : bar.getTouchables()) {
            if (button instanceof ImageButton && button != bar.getLeftImageButton()) {
                button.performClick();
            }
        }
        assertTrue(screens.until(() -> screens.current() instanceof MessageBoxActivity, 5000));
        screens.step();
        View row = withText(screens.current().getWindow().getDecorView(), "查看详情");
        assertNotNull(row);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Opening marks it read and acts on it: a jt 1 message opens its page.
        assertTrue(screens.until(() -> screens.current() instanceof cn.weldetro.courier.ui.webview.WebViewActivity, 5000));
        assertEquals("http://notice.example/2", screens.current().getIntent().getStringExtra("extral_web_url"));
        assertEquals(1, MessageDbHelper.getCountMsg(app()));

        // Clearing deletes the courier's messages; the box shows it has none.
        Screens box = Screens.launch(MessageBoxActivity.class);
        box.step();
        withText(box.current().getWindow().getDecorView(), "清空").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        box.step();
        assertEquals(0, stored().size());
        assertEquals(0, MessageDbHelper.getCountMsg(app()));
        assertNotNull(withText(box.current().getWindow().getDecorView(), "暂无消息"));
    }

    @Test
    public void callsAndSwitchesSilenceTheAlerts() throws Exception {
        loggedIn(server);
        Field field = AlertSoundPlayer.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) field.get(RrkdApplication.getInstance().getAlertSoundPlayer()));
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);

        // A call rings (PhoneReceiver): a message makes no sound and no vibration.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RrkdApplication.getInstance().isInCall());
        gt(push(61, "a", "msgt", 1, "jt", 1));
        assertFalse(pool.wasResourcePlayed(R.raw.alert_3deng_l));
        assertNull(shadowOf(vibrator).getPattern());
        // The call ends: the next one sounds and vibrates.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        gt(push(62, "b", "msgt", 1, "jt", 1));
        assertTrue(pool.wasResourcePlayed(R.raw.alert_3deng_l));
        assertNotNull(shadowOf(vibrator).getPattern());

        // An offer plays the order sound only with the speech switch on, else the notify sound.
        pool.clearPlayed();
        CacheUtils.putCache(SettingActivity.SPEECH_KEY, false);
        gt(push(63, "c", "msgt", 5, "jt", 3, "gid", "20001"));
        assertFalse(pool.wasResourcePlayed(R.raw.new_order_alert));
        assertTrue(pool.wasResourcePlayed(R.raw.alert_3deng_l));
        CacheUtils.putCache(SettingActivity.SPEECH_KEY, true);
        gt(push(64, "d", "msgt", 5, "jt", 3, "gid", "20001"));
        assertTrue(pool.wasResourcePlayed(R.raw.new_order_alert));
        // The sound switch off: an assignment in the background plays nothing.
        pool.clearPlayed();
        CacheUtils.putCache(SettingActivity.SOUND_KEY, false);
        gt(push(65, "e", "msgt", 9, "jt", 3, "gid", "20002"));
        assertFalse(pool.wasResourcePlayed(R.raw.dipatch_order));
        CacheUtils.putCache(SettingActivity.SOUND_KEY, true);
        gt(push(66, "f", "msgt", 9, "jt", 3, "gid", "20002"));
        assertTrue(pool.wasResourcePlayed(R.raw.dipatch_order));
    }

    /** A message through the older Getui broadcast. */
    static void gt(byte[] payload) {
        new GtPushReceiver().onReceive(app(), new Intent().putExtra("action", 10001).putExtra("payload", payload));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

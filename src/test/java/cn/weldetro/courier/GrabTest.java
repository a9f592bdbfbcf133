package cn.weldetro.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.Collections;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.courier.model.MessageEntry;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.GrabEndpoints;
import cn.weldetro.courier.server.RealTabHost;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.service.FightService;
import cn.weldetro.courier.session.DialogManager;
import cn.weldetro.courier.session.LocationManager2;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.dialog.FightDialog;
import cn.weldetro.courier.ui.order.FightOrderNotificationActivity;
import cn.weldetro.courier.view.FightOrderView;

/**
 * The grab tab and the order offers, for the seeded courier (on duty, in Beijing) on a tall phone
 * that shows the whole list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class}, qualifiers = "w360dp-h2400dp")
public class GrabTest {

    private static final String USER = "13800000001";
    private static CourierServer server;
    private Application app;
    private Screens screens;

    @BeforeClass
    public static void startServer() throws Exception {
        forgetLocationManager();
        server = CourierServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        server.reset();
        saveSession();
    }

    /** A courier logged in at an earlier start, on a phone with GPS on that located itself. */
    private void saveSession() {
        JSONObject account = server.state.account(USER);
        User saved = Screens.logIn(server, account);
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("location_address",
                "{\"city\":\"北京市\",\"address\":\"东长安街1号\",\"latitude\":39.915,\"longitude\":116.404}").commit();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
    }

    @After
    public void closeOffers() {
        // The dialog manager outlives the test's application: no offer may stay shown.
        DialogManager.getInstance().dismissDialog();
        forgetLocationManager();
    }

    /**
     * LocationManager2 is one per process, bound to the first application's preferences; here
     * each test has an application of its own, whose saved place it must read.
     */
    private static void forgetLocationManager() {
        ReflectionHelpers.setStaticField(LocationManager2.class, "instance", null);
    }

    /** The home screen, on its grab tab, once it asked for today's figures. */
    private Activity home() throws Exception {
        screens = Screens.launch(MainActivity.class);
        assertTrue(screens.until(() -> server.calls().contains("userTodayTotal"), 20000));
        return screens.current();
    }

    private List<String> texts() {
        return Screens.visibleTexts(screens.current());
    }

    private boolean shows(String text) {
        return texts().contains(text);
    }

    /** The list row showing the goods name, once shown. */
    private FightOrderView row(String goodsName) {
        try {
            screens.until(() -> shows(goodsName), 10000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        XRecyclerView list = (XRecyclerView) screens.current().findViewById(R.id.xrecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof FightOrderView
                    && goodsName.equals(((TextView) child.findViewById(R.id.tv_goods_name)).getText().toString())) {
                return (FightOrderView) child;
            }
        }
        throw new AssertionError("no row " + goodsName + " in " + texts() + server.calls());
    }

    private void tap(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the latest dialog, once it shows the text. */
    private void answer(String text, int button) throws Exception {
        awaitDialog(text);
        tap(dialog().getWindow().getDecorView(), button);
    }

    private void awaitDialog(String text) throws Exception {
        assertTrue(screens.until(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.dialogText) != null
                && ((TextView) dialog().findViewById(R.id.dialogText)).getText().toString().contains(text), 10000));
    }

    private JSONObject order(String id) {
        return GrabEndpoints.order(server.state, id);
    }

    /** The order service that the grab tab started, created as the system does. */
    private FightService fightService() throws Exception {
        assertTrue(screens.until(() -> shadowOf(app).peekNextStartedService() != null, 10000));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FightService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(FightService.class, started).create().startCommand(0, 1).get();
    }

    private boolean offerShown(String goodsName) {
        Dialog shown = dialog();
        return shown instanceof FightDialog && shown.isShowing()
                && goodsName.equals(((TextView) shown.findViewById(R.id.tv_goods_name)).getText().toString());
    }

    static MessageEntry message(int msgt, String gid) {
        MessageEntry message = new MessageEntry();
        message.setMsgt(msgt);
        message.setJt(3);
        message.setExpand("{\"gid\":\"" + gid + "\"}");
        return message;
    }

    @Test
    public void goingOnAndOffDuty() throws Exception {
        server.state.account(USER).put("is_online", 0);
        server.state.account(USER).getJSONObject("insuranceInfo").put("todayIsInsuranceed", 0);
        server.state.account(USER).getJSONObject("insuranceInfo").put("needInsurance", 1);
        Activity main = home();
        // Off duty: today's totals, the rolling notice, the tips and the insurance tip.
        assertTrue(screens.until(() -> shows("您今日尚未投保，接单前将扣除保费") && shows("完成：0单") && shows("收入：0.00元")
                && shows("开始接单") && texts().toString().contains("雨天路滑，请注意骑行安全") && shows("接单前请确认装备齐全"), 10000));
        assertFalse(server.calls().contains("nearbyList"));

        tap(main.getWindow().getDecorView(), R.id.btn_fight);
        assertTrue(screens.until(() -> shows("停止接单") && shows("文件"), 20000));
        assertEquals(1, server.state.account(USER).getIntValue("is_online"));
        assertEquals(FightService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        tap(main.getWindow().getDecorView(), R.id.btn_fight);
        assertTrue(screens.until(() -> shows("开始接单"), 20000));
        assertEquals(0, server.state.account(USER).getIntValue("is_online"));
        assertEquals(FightService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(shows("文件"));

        // A clock-in that can't reach the server says so and takes its loading away.
        System.setProperty(AppConfig.SERVER_PROPERTY, "http://127.0.0.1:1");
        tap(main.getWindow().getDecorView(), R.id.btn_fight);
        assertTrue(screens.until(() -> "连接失败，请检查网络连接！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        System.setProperty(AppConfig.SERVER_PROPERTY, server.url());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void nearbyListByTypeAndPage() throws Exception {
        // Three more orders in the pool: seven, five a page.
        for (String id : new String[]{"30001", "30002", "30003"}) {
            JSONObject copy = (JSONObject) order("20002").clone();
            copy.put("goodsid", id);
            copy.put("goodsname", "礼品" + id);
            server.state.orders.add(copy);
        }
        home();
        // The pool in the courier's city, bar the order assigned to the courier (offered by push).
        assertTrue(screens.until(() -> shows("文件") && shows("鲜花") && shows("帮买订单") && shows("手机") && shows("礼品30001"), 20000));
        assertFalse(shows("药品") || shows("蛋糕") || shows("礼品30003"));
        // The end of the list loads the next page.
        XRecyclerView list = (XRecyclerView) screens.current().findViewById(R.id.xrecyclerView);
        list.onScrolled(0, 10);
        assertTrue(screens.until(() -> shows("礼品30003"), 20000));
        assertTrue(shows("文件"));

        // Booked orders (a pickup time) and orders at once.
        tap(screens.current().getWindow().getDecorView(), R.id.rb_yy);
        assertTrue(screens.until(() -> shows("帮买订单") && !shows("文件"), 20000));
        assertTrue(shows("今天 15:00"));
        tap(screens.current().getWindow().getDecorView(), R.id.rb_js);
        assertTrue(screens.until(() -> shows("文件") && !shows("帮买订单"), 20000));

        // Pulling down reloads: an order taken meanwhile is gone; an empty list says so.
        order("20001").put("courier", "13900000000");
        tap(screens.current().getWindow().getDecorView(), R.id.rb_yy);
        assertTrue(screens.until(() -> shows("帮买订单"), 20000));
        order("21004").put("courier", "13900000000");
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 700, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 700, 0));
        assertTrue(screens.until(() -> shows("附近暂无订单"), 20000));
        tap(screens.current().getWindow().getDecorView(), R.id.rb_all);
        assertTrue(screens.until(() -> shows("鲜花") && !shows("文件"), 20000));
    }

    @Test
    public void tappedOrderIsOfferedAndGrabbed() throws Exception {
        home();
        FightService service = fightService();
        assertTrue(row("鲜花").performClick());
        assertTrue(screens.until(() -> offerShown("鲜花"), 20000));
        // The offer opens at once, without a sound; accepting waits for the order's countdown.
        assertEquals(0, shadowOf(vibrator()).getMilliseconds());
        SystemClock.sleep(1200);
        screens.step();
        tap(dialog().getWindow().getDecorView(), R.id.btn_fight);
        answer(app.getString(R.string.mmp42_c), R.id.dialogLeftBtn);
        assertEquals("tel:13700000005", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(screens.until(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(screens.until(() -> !offerShown("鲜花"), 20000));
        assertEquals(USER, order("20002").getString("courier"));
        assertEquals(4, order("20002").getIntValue("status"));
        service.onDestroy();
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private SoundPool soundPool() {
        return ReflectionHelpers.getField(RrkdApplication.getInstance().getAlertSoundPlayer(), "soundPool");
    }

    private void broadcast(String action, MessageEntry message) {
        Intent intent = new Intent(action);
        intent.putExtra("message", message);
        app.sendBroadcast(intent);
    }

    @Test
    public void pushedOrderThenForcedAssignment() throws Exception {
        home();
        FightService service = fightService();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // A pushed order (as the push handler broadcasts it): its details, offered with vibration.
        broadcast("cn.weldetro.courier.order.push", message(5, "20002"));
        assertTrue(screens.until(() -> offerShown("鲜花"), 20000));
        assertTrue(server.calls().contains("orderdetail"));
        assertEquals(330, shadowOf(vibrator()).getMilliseconds());
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.new_order_alert));
        // Unanswered, it closes after its 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(33));
        assertFalse(offerShown("鲜花"));
        broadcast("cn.weldetro.courier.order.push", message(5, "20001"));
        assertTrue(screens.until(() -> offerShown("文件"), 20000));

        // A forced assignment (msgt 10) takes its place, counting down the time left to accept.
        broadcast("cn.weldetro.courier.order.assign", message(10, "21006"));
        assertTrue(screens.until(() -> offerShown("药品"), 20000));
        TextView countdown = (TextView) dialog().findViewById(R.id.tv_fight);
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("(60|59)\n接单"));
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.dipatch_order));
        assertTrue(screens.until(() -> countdown.getText().toString().startsWith("57"), 10000));
        // A push meanwhile waits behind it.
        broadcast("cn.weldetro.courier.order.push", message(5, "20002"));
        screens.settle(500, 2000);
        assertTrue(offerShown("药品"));

        // Refusing an assignment warns of the penalty; the server takes the assignment back.
        tap(dialog().getWindow().getDecorView(), R.id.iv_close);
        answer(app.getString(R.string.reject_assigned_order_tips), R.id.dialogLeftBtn);
        assertTrue(screens.until(() -> !order("21006").containsKey("assignto"), 20000));
        assertTrue(screens.until(() -> !offerShown("药品"), 20000));
        service.onDestroy();
    }

    /** Taps accept, lets the order's countdown run out and taps again. */
    private void acceptAfterCountdown(String goodsName) throws Exception {
        accept(goodsName).performClick();
        SystemClock.sleep(1100);
        screens.step();
        Thread.sleep(500); // the controller drops a tap within 500 ms of the last
        accept(goodsName).performClick();
    }

    private TextView accept(String goodsName) {
        return (TextView) row(goodsName).findViewById(R.id.btn_accept);
    }

    @Test
    public void grabFromTheListMovesTheOrder() throws Exception {
        home();
        // The first tap starts the order's countdown; the button takes the order once it ran out.
        assertEquals("接单", accept("帮买订单").getText().toString());
        assertTrue(accept("帮买订单").performClick());
        assertTrue(screens.until(() -> accept("帮买订单").getText().toString().equals("2秒后确认接单"), 5000));
        assertTrue(accept("帮买订单").performClick());
        assertTrue(screens.until(() -> accept("帮买订单").getText().toString().equals("确认接单"), 5000));
        assertTrue(accept("帮买订单").performClick());
        // A buying order is taken with myAgent; the server answers: call the receiver.
        answer(app.getString(R.string.mmp42_b), R.id.dialogLeftBtn);
        assertEquals("tel:13700000009", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(screens.until(() -> !shows("帮买订单") && "接单成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(server.calls().contains("myAgent"));
        assertEquals(USER, order("21004").getString("courier"));
        assertEquals(4, order("21004").getIntValue("status"));
        // The account is refreshed for the tab badges.
        assertTrue(screens.until(() -> server.calls().contains("accountindex"), 10000));
        // The order waits for pickup in the wait-pickup tab.
        ((android.widget.TabHost) screens.current().findViewById(android.R.id.tabhost)).setCurrentTab(0);
        assertTrue(texts().toString(), screens.until(() -> texts().stream().anyMatch(t -> t.contains("雍和宫大街12号")), 10000));
    }

    @Test
    public void grabRules() throws Exception {
        JSONObject insurance = server.state.account(USER).getJSONObject("insuranceInfo");
        insurance.put("needInsurance", 1);
        insurance.put("todayIsInsuranceed", 0);
        insurance.put("balanceIsEnough", 0);
        saveSession();
        home();
        // Insurance needed and the balance short of the premium: recharge first, no grab.
        acceptAfterCountdown("文件");
        awaitDialog("您的余额不足¥1.00");
        dialog().dismiss();
        assertFalse(server.calls().contains("vicinageGrabGoods"));
        insurance.put("balanceIsEnough", 1);
        saveSession();
        // Taken by another courier meanwhile: the server's message, and the list reloads.
        order("20001").put("courier", "13900000000");
        Thread.sleep(600); // a second tap within 500 ms is dropped
        accept("文件").performClick();
        answer("接单将扣除当日保费¥1.00", R.id.dialogRightBtn);
        answer("手慢了，订单已被抢", R.id.dialogLeftBtn);
        assertTrue(screens.until(() -> !shows("文件") && shows("鲜花"), 20000));

        // Insured for the day with the grab: the premium comes off the balance.
        acceptAfterCountdown("鲜花");
        answer("接单将扣除当日保费¥1.00", R.id.dialogRightBtn);
        answer(app.getString(R.string.mmp42_c), R.id.dialogLeftBtn);
        assertTrue(screens.until(() -> USER.equals(order("20002").getString("courier")), 20000));
        assertEquals("127.50", server.state.account(USER).getString("balance"));
        assertEquals(1, insurance.getIntValue("todayIsInsuranceed"));
    }

    @Test
    public void preAuthorisedOrderGoesToThePayment() throws Exception {
        home();
        assertTrue(accept("手机").getText().toString().startsWith("银行卡接单 "));
        acceptAfterCountdown("手机");
        // The goods cost is authorised on the bank card with the order's tn; the order stays.
        answer(String.format(app.getString(R.string.mmp80_2), "3000.00"), R.id.dialogRightBtn);
        assertTrue(screens.until(() -> screens.current() instanceof com.unionpay.uppay.PayActivity, 10000));
        assertEquals("201612160001", screens.current().getIntent().getStringExtra("paydata"));
        assertEquals("", order("21005").getString("courier"));
    }

    @Test
    public void decliningAnOffer() throws Exception {
        // An order offered to this courier in particular can be turned down from the list.
        order("20001").put("designated", true);
        order("20002").put("designated", true);
        home();
        tap(row("鲜花"), R.id.btn_refuse);
        answer(app.getString(R.string.myorder_cancel), R.id.dialogRightBtn);
        assertTrue(screens.until(() -> !shows("鲜花"), 20000));
        assertTrue(order("20002").getJSONArray("declined").contains(USER));
        // and from its offer; an order gone meanwhile gives the server's message.
        FightService service = fightService();
        row("文件").performClick();
        assertTrue(screens.until(() -> offerShown("文件"), 20000));
        order("20001").put("courier", "13900000000");
        tap(dialog().getWindow().getDecorView(), R.id.iv_close);
        answer(app.getString(R.string.myorder_cancel), R.id.dialogRightBtn);
        answer("订单不存在或已被抢", R.id.dialogLeftBtn);
        assertTrue(screens.until(() -> !offerShown("文件"), 20000));
        service.onDestroy();
    }

    @Test
    public void notificationOpensTheOffer() throws Exception {
        Activity main = home();
        Intent intent = new Intent(app, FightOrderNotificationActivity.class);
        intent.putExtra("order_id", "20002");
        main.startActivity(intent);
        assertTrue(screens.until(() -> offerShown("鲜花"), 20000));
        Activity page = screens.current();
        dialog().dismiss();
        screens.step();
        assertTrue(page.isFinishing());
        // An order taken meanwhile: the server's message, and the page closes.
        order("20001").put("courier", "13900000000");
        intent.putExtra("order_id", "20001");
        main.startActivity(intent);
        assertTrue(screens.until(() -> "订单已被抢".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(screens.current().isFinishing());
    }
}

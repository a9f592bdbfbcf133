/*
 * Tests the seeded courier's wallet under Robolectric, against a CourierServer shared by the class
 * and reset before each test. Coverage includes balance and income statistics, withdrawal to a
 * bound or new card, bank guessing and picking, and card deletion. It also covers amount and
 * password checks, the identity check before a pay password is set, recharge validation, and the
 * WeChat and UnionPay cancel paths. The field screens holds the screen set opened by open, and the
 * click, shows, text and setText helpers all act on its current screen. Many tests change the
 * server-side account JSON before opening a screen, then read that same object back to see what
 * the server stored.
 */
package cn.weldetro.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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

import cn.weldetro.common.util.HashUtils;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.navigation.PaymentHelper;
import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.RealTabHost;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.server.WalletEndpoints;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.combinedview.bankview.CheckedBankView;
import cn.weldetro.courier.ui.combinedview.bankview.SelectedBankView;
import cn.weldetro.courier.ui.dialog.DeleteBankCardDialog;
import cn.weldetro.courier.ui.dialog.ForgetPasswordDialg;
import cn.weldetro.courier.ui.dialog.PasswordDialog;
import cn.weldetro.courier.ui.money.ExpenditureActivity;
import cn.weldetro.courier.ui.money.RrkdPayActivity;
import cn.weldetro.courier.ui.money.WalletActivity;
import cn.weldetro.courier.ui.user.PersonalCenterActivity;
import cn.weldetro.courier.ui.withdraw.AuthenticationActivity;
import cn.weldetro.courier.ui.withdraw.PasswordActivity;
import cn.weldetro.courier.ui.withdraw.SelectedBankActivity;
import cn.weldetro.courier.ui.withdraw.WithdrawActivity;
import com.unionpay.uppay.PayActivity;

/** The wallet, income, withdrawal and recharge jobs of the seeded courier (stubs/server/seed.json). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class WalletTest {

    // Started once for the class and stopped after its last test.
    private static CourierServer server;
    // The seeded account's JSON object inside the server state. Tests change fields such as
    // balance, records or withdrawdays here and rely on the server using the new values. They also
    // read it back to see what the server stored.
    private JSONObject account;
    // Set by open; every helper below works on screens.current(), so open must run first.
    private Screens screens;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourierServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The courier logged in at an earlier start, as the account manager keeps it. */
    @Before
    public void logIn() throws Exception {
        // The home screen's grab tab asks for the location; the phone has granted it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // The reset comes before the account lookup, so account is this test's fresh object.
        server.reset();
        account = server.state.account("13800000001");
        // Saved as the app's logged-in user before any screen opens.
        saveUser();
    }

    private void saveUser() {
        // Logs in with account as it stands now, so a field changed beforehand, such as
        // iswithdrawpwd, reaches the saved user.
        User user = Screens.logIn(server, account);
    }

    private Activity open(Class<? extends Activity> screen) {
        // Each call replaces the Screens in use; the helpers no longer see earlier ones.
        screens = Screens.launch(screen);
        return screens.current();
    }

    private void click(int id) {
        // Clicks in the current screen only; an id missing from that screen throws
        // NullPointerException.
        screens.current().findViewById(id).performClick();
    }

    private boolean shows(String... texts) throws InterruptedException {
        // containsAll matches whole entries of the visible-text list. Each argument must equal one
        // text exactly, line breaks included, within 10 seconds.
        return screens.until(() -> Screens.visibleTexts(screens.current()).containsAll(Arrays.asList(texts)), 10000);
    }

    private String text(int id) {
        return ((TextView) screens.current().findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsBalanceIncomeAndStatistics() throws Exception {
        open(PersonalCenterActivity.class);
        // The wallet is reached from the personal center's money item.
        click(R.id.item_money);
        assertTrue(screens.until(() -> screens.current() instanceof WalletActivity, 10000));
        // The subsidy is merged into the order income of its day.
        assertTrue(shows("￥128.50", "接单收益", "+20.0"));
        assertFalse(Screens.visibleTexts(screens.current()).contains("系统服务费补贴"));
        assertTrue(screens.current().findViewById(R.id.btn_submit).isEnabled());

        click(R.id.btn_income);
        assertTrue(screens.until(() -> screens.current() instanceof ExpenditureActivity, 10000));
        // The income screen opens on a total of ￥20.00.
        assertTrue(screens.until(() -> text(R.id.tv_money).equals("￥20.00"), 10000));
        // This week's spending, then a week back, then the whole year in the popup menu.
        ((ViewGroup) screens.current().findViewById(R.id.view_money_selected_title)).getChildAt(1).performClick();
        // The title's second tab switches to spending, which is ￥0.00 for this week.
        assertTrue(screens.until(() -> text(R.id.tv_money).equals("￥0.00"), 10000));
        // The current period label, kept to see the left arrow move to another week.
        String week = text(R.id.tv_date);
        click(R.id.iv_money_left);
        assertTrue(screens.until(() -> !text(R.id.tv_date).equals(week), 10000));
        click(R.id.btn_right_img);
        // The period menu is the application's latest popup window, and its list is found by id.
        ListView periods = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        // Position 0 is the whole year.
        periods.performItemClick(periods.getChildAt(0), 0, 0);
        // The year's total is ￥100.00.
        assertTrue(screens.until(() -> text(R.id.tv_money).equals("￥100.00"), 10000));
        // The left arrow is hidden once the year is chosen.
        assertEquals(View.GONE, screens.current().findViewById(R.id.iv_money_left).getVisibility());
    }

    /** The password dialog that the withdraw screen shows, with the six digits typed. */
    private void typePassword(String password) {
        // Only the most recent dialog is looked at, and it must be a showing PasswordDialog.
        // Nothing is clicked after the digits are set; callers just wait for the outcome.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PasswordDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.password_edit)).setText(password);
    }

    private void setText(int id, String text) {
        ((EditText) screens.current().findViewById(id)).setText(text);
    }

    @Test
    public void withdrawToBoundCardLowersBalance() throws Exception {
        open(WalletActivity.class);
        // Waits for the withdraw button to be enabled before pressing it.
        assertTrue(screens.until(() -> screens.current().findViewById(R.id.btn_submit).isEnabled(), 10000));
        click(R.id.btn_submit);
        assertTrue(screens.until(() -> screens.current() instanceof WithdrawActivity, 10000));
        // The bound card is listed and chosen.
        assertTrue(shows("可提现￥128.50", "中国工商银行\n尾号 0123 储蓄卡"));
        setText(R.id.et_withdraw_money, "50");
        // Committing 50 opens the password dialog that typePassword expects.
        click(R.id.tv_withdraw_commit);
        typePassword("123456");
        assertTrue(screens.until(() -> screens.current().findViewById(R.id.view_withdraw_success).isShown(), 10000));
        // The chosen card's bank name and last four digits.
        assertEquals("中国工商银行(0123)", text(R.id.tv_withdraw_success_bank));
        assertEquals("50元", text(R.id.tv_withdraw_success_money));

        // Reopened so the wallet reads the balance again.
        open(WalletActivity.class);
        // 128.50 - 50 = 78.50, and the withdrawal is listed as -50.00.
        assertTrue(shows("￥78.50", "提现", "-50.00"));
    }

    /** The withdraw screen with its limits and cards loaded. */
    private Activity openWithdraw() throws InterruptedException {
        Activity withdraw = open(WithdrawActivity.class);
        // The amount field's hint being set is taken as the sign that limits and cards have
        // arrived.
        assertTrue(screens.until(() -> ((TextView) withdraw.findViewById(R.id.et_withdraw_money)).getHint() != null, 10000));
        // Lets queued work settle before the caller starts tapping.
        screens.settle(300, 2000);
        return withdraw;
    }

    @Test
    public void newCardGuessedFromItsNumberIsBoundByWithdrawal() throws Exception {
        openWithdraw();
        click(R.id.tv_add_newbank);
        // The cardholder name is already filled in for the new card.
        assertEquals("张三", text(R.id.et_applybankcard_person_name));
        // Typed digit by digit: the six-digit prefix names the bank (bank.xls).
        EditText number = (EditText) screens.current().findViewById(R.id.et_applybankcard_bank_num);
        // Appending one character at a time fires one text change per digit, as typing would,
        // instead of one change for the whole number.
        for (char digit : "6217001234567890".toCharArray()) {
            number.append(String.valueOf(digit));
        }
        assertEquals("中国建设银行股份有限公司总行", text(R.id.tv_applybankcard_selected_bank));
        setText(R.id.et_withdraw_money, "30");
        click(R.id.tv_withdraw_commit);
        typePassword("123456");
        assertTrue(screens.until(() -> screens.current().findViewById(R.id.view_withdraw_success).isShown(), 10000));

        openWithdraw();
        // 128.50 - 30 = 98.50, and the new card ending 7890 is now listed beside the first.
        assertTrue(shows("可提现￥98.50", "中国工商银行\n尾号 0123 储蓄卡", "中国建设银行股份有限公司总行\n尾号 7890 储蓄卡"));
    }

    @Test
    public void bankPickedFromTheBankList() throws Exception {
        Activity withdraw = openWithdraw();
        click(R.id.tv_add_newbank);
        // Set in one go; the prefix 620000 names no bank, so the bank label stays empty.
        setText(R.id.et_applybankcard_bank_num, "6200001234567890");
        assertEquals("", text(R.id.tv_applybankcard_selected_bank));
        // With no bank guessed, tapping the label opens the bank list.
        click(R.id.tv_applybankcard_selected_bank);
        assertTrue(screens.until(() -> screens.current() instanceof SelectedBankActivity, 10000));
        assertTrue(shows("中国工商银行", "中国建设银行股份有限公司总行", "招商银行股份有限公司"));
        Activity picker = screens.current();
        // Visits every SelectedBankView in the window and clicks the one whose label is the wanted
        // bank.
        for (SelectedBankView row : rows(picker.getWindow().getDecorView(), SelectedBankView.class)) {
            if (((TextView) row.findViewById(R.id.tv_selectedbank_item)).getText().toString().equals("招商银行股份有限公司")) {
                row.performClick();
            }
        }
        // Choosing a row finishes the picker.
        assertTrue(picker.isFinishing());
        // Robolectric does not pass a finished activity's result back, so the picker's result code
        // and intent are handed to the withdraw screen by hand.
        shadowOf(withdraw).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("招商银行股份有限公司", ((TextView) withdraw.findViewById(R.id.tv_applybankcard_selected_bank)).getText().toString());
    }

    // Depth-first search from view. A match is collected without searching inside it; otherwise
    // each child of a ViewGroup is searched in turn, so results come in layout order.
    private static <T extends View> List<T> rows(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(rows(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    @Test
    public void cardDeletedByLongPress() throws Exception {
        openWithdraw();
        // The first card in the window is the seeded bound card.
        CheckedBankView card = rows(screens.current().getWindow().getDecorView(), CheckedBankView.class).get(0);
        // A down event with no up is a press held in place, which turns into a long press after
        // the system delay; the wait below covers that delay.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(screens.until(() -> ShadowDialog.getLatestDialog() instanceof DeleteBankCardDialog, 3000));
        // Confirms the deletion in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_bankcard).performClick();
        assertTrue(screens.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(rows(screens.current().getWindow().getDecorView(), CheckedBankView.class).isEmpty());
        // The card is gone from the server's account as well.
        assertTrue(account.getJSONArray("cards").isEmpty());
    }

    @Test
    public void wrongPasswordOffersTheForgottenPasswordPath() throws Exception {
        openWithdraw();
        setText(R.id.et_withdraw_money, "20");
        click(R.id.tv_withdraw_commit);
        typePassword("111111");
        // A wrong password brings up the forgotten-password dialog instead of withdrawing.
        assertTrue(screens.until(() -> ShadowDialog.getLatestDialog() instanceof ForgetPasswordDialg, 10000));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // The server's balance is untouched.
        assertEquals("128.50", account.getString("balance"));
        // Trying again shows the password dialog; the forgotten password leads to the identity check.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        // typePassword requires the latest dialog to be a showing PasswordDialog, so the positive
        // button must have reopened it.
        typePassword("222222");
        assertTrue(screens.until(() -> ShadowDialog.getLatestDialog() instanceof ForgetPasswordDialg, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_forget).performClick();
        assertTrue(screens.until(() -> screens.current() instanceof AuthenticationActivity, 10000));
    }

    @Test
    public void withdrawAmountChecks() throws Exception {
        // With 60.00 in the balance, 80 triggers the balance message while 150 triggers the other
        // maximum's message.
        account.put("balance", "60.00");
        openWithdraw();
        // Each case pairs a typed amount with its expected toast, and every one is refused on the
        // screen before any password is asked.
        String[][] cases = {{"", "请输入提取金额"}, {"0", "输入提取金额数据错误"}, {"150", "不能大于最大提现金额"},
                {"80", "不能大于最大可提现金额"}, {".", "输入提取金额数据错误"}};
        for (String[] c : cases) {
            setText(R.id.et_withdraw_money, c[0]);
            click(R.id.tv_withdraw_commit);
            // Read straight after the click without waiting, since these checks toast at once.
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // No dialog is showing, so none of the cases reached the password step.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // At most two decimals; "all" fills in the balance.
        setText(R.id.et_withdraw_money, "12.345");
        // The third decimal is cut off, not rounded: 12.345 becomes 12.34, not 12.35.
        assertEquals("12.34", text(R.id.et_withdraw_money));
        click(R.id.tv_all_withdraw);
        // Tapping all fills in the 60.00 balance the screen loaded.
        assertEquals("60.00", text(R.id.et_withdraw_money));
        // The server's refusal is shown; only a wrong password offers the forgotten-password path.
        account.put("balance", "10.00");
        click(R.id.tv_withdraw_commit);
        typePassword("123456");
        assertTrue(screens.until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // getShownDialogs covers every dialog shown, so no forgotten-password dialog appeared at
        // any point.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ForgetPasswordDialg));
        assertFalse(screens.current().findViewById(R.id.view_withdraw_success).isShown());
        // A new card needs its number and bank.
        click(R.id.tv_add_newbank);
        // With the new-card form open and empty, commit stops at the missing card details.
        click(R.id.tv_withdraw_commit);
        assertEquals("银行卡信息缺失", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walletRules() throws Exception {
        // Not a withdraw day: the button is off and names the next one.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // withdrawdays holds the single ISO day number of tomorrow, 1 for Monday through 7 for
        // Sunday, so today is not a withdraw day; on a Sunday the list is [1].
        account.put("withdrawdays", new JSONArray(Collections.singletonList(tomorrow.getDayOfWeek().getValue())));
        // The subsidy joins the order income when it comes first too; alone it keeps its row.
        account.put("records", JSON.parseArray("[{daysago:0,description:'系统服务费补贴',amount:'+2.00'},"
                + "{daysago:0,description:'接单收益',amount:'+18.00'},{daysago:1,description:'系统服务费补贴',amount:'+3.00'}]"));
        open(WalletActivity.class);
        // The same-day subsidy of 2.00 and income of 18.00 merge into +20.0 even though the
        // subsidy comes first, while yesterday's 3.00 subsidy keeps its own row. The button label
        // carries tomorrow's LocalDate text in yyyy-MM-dd form.
        assertTrue(shows("+20.0", "系统服务费补贴", "+3.00", "提现（" + tomorrow + "）"));
        List<String> texts = Screens.visibleTexts(screens.current());
        // The subsidy label appears once, so only yesterday's row keeps it.
        assertEquals(1, Collections.frequency(texts, "系统服务费补贴"));
        // Neither part of the merged day is shown on its own.
        assertFalse(texts.contains("+2.00") || texts.contains("+18.00"));
        // Off, since today is not in withdrawdays.
        assertFalse(screens.current().findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void payPasswordSetAfterIdentityCheck() throws Exception {
        // 0 marks that no pay password is set.
        account.put("iswithdrawpwd", 0);
        // Logged in again so the saved user also has no pay password.
        saveUser();
        open(WalletActivity.class);
        assertTrue(screens.until(() -> screens.current().findViewById(R.id.btn_submit).isEnabled(), 10000));
        // Without a pay password, the withdraw button leads to the identity check.
        click(R.id.btn_submit);
        assertTrue(screens.until(() -> screens.current() instanceof AuthenticationActivity, 10000));
        click(R.id.tv_authentication_requestcode);
        // sentCode reads the code the server sent to this number; the test waits until it is
        // non-null.
        assertTrue(screens.until(() -> WalletEndpoints.sentCode(server, "13800000001") != null, 10000));
        setText(R.id.et_authentication_code, WalletEndpoints.sentCode(server, "13800000001"));
        setText(R.id.et_authentication_idcard, "110105199001011234");
        click(R.id.tv_authentication_next);
        assertTrue(screens.until(() -> screens.current() instanceof PasswordActivity, 10000));
        // First entry of the six digits; the prompt then asks for confirmation.
        setText(R.id.password_edit, "654321");
        assertEquals("请再次确认6位数字密码", text(R.id.tv_password_tishi));
        // A matching second entry sets the password.
        setText(R.id.password_edit, "654321");
        assertTrue(screens.until(() -> screens.current().findViewById(R.id.include_password_success).isShown(), 10000));
        // The server stores the HashUtils.encryptPassword form of the new password, not the
        // digits.
        assertEquals(HashUtils.encryptPassword("654321"), account.getString("withdrawpwd"));
        // The app's own user now records the pay password as set.
        assertEquals(1, RrkdApplication.getInstance().getAccountManager().getUser().getIswithdrawpwd());
    }

    @Test
    public void identityAndPasswordChecks() throws Exception {
        open(AuthenticationActivity.class);
        // With both fields empty, the code is checked first and the toast comes at once.
        click(R.id.tv_authentication_next);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // A voice code; a wrong code, then a wrong ID card, keep the courier here.
        click(R.id.tv_authentication_requestvoice);
        assertTrue(screens.until(() -> !screens.current().findViewById(R.id.tv_authentication_requestcode).isEnabled(), 10000));
        String code = WalletEndpoints.sentCode(server, "13800000001");
        // Each case holds a code, an ID card number and the expected toast: first a wrong code
        // with the right ID, then the right code with a wrong ID.
        String[][] cases = {{code + "0", "110105199001011234", "验证码错误"}, {code, "110105199001019999", "身份证号码与实名信息不符"}};
        for (String[] c : cases) {
            setText(R.id.et_authentication_code, c[0]);
            setText(R.id.et_authentication_idcard, c[1]);
            click(R.id.tv_authentication_next);
            assertTrue(screens.until(() -> c[2].equals(ShadowToast.getTextOfLatestToast()), 10000));
        }
        // Neither case moved on from the identity screen.
        assertTrue(screens.current() instanceof AuthenticationActivity);
        // Two different entries start again; without the identity check the server refuses.
        open(PasswordActivity.class);
        setText(R.id.password_edit, "654321");
        // Two different six-digit entries make the screen reject the second and start over.
        setText(R.id.password_edit, "654322");
        assertEquals("密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // The prompt is back to asking for the first entry.
        assertEquals("请输入6位数字密码", text(R.id.tv_password_tishi));
        setText(R.id.password_edit, "654321");
        setText(R.id.password_edit, "654321");
        // This PasswordActivity was opened directly, so no identity check passed and the server
        // refuses.
        assertTrue(screens.until(() -> "请先验证身份".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(screens.current().findViewById(R.id.include_password_success).isShown());
        // The stored hash is still that of 123456.
        assertEquals(HashUtils.encryptPassword("123456"), account.getString("withdrawpwd"));
    }

    @Test
    public void rechargeThroughWeChatAnswersUnpaid() throws Exception {
        // Set on the server; the screen reads this value afresh.
        account.put("balance", "88.00");
        open(RrkdPayActivity.class);
        // The account is read again from the server.
        assertTrue(screens.until(() -> text(R.id.tv_money).equals("88.00"), 10000));
        // The account shown is the courier's phone number.
        assertEquals("13800000001", text(R.id.tv_account));
        setText(R.id.et_inpunt_money, "10");
        // Submits 10, leaving the pay type at the screen's default choice.
        click(R.id.btn_submit);
        // The pay result comes back as cancelled.
        assertTrue(screens.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The trail shows that the WXPayEntryActivity screen was passed through.
        assertTrue(screens.trail().contains("WXPayEntryActivity"));
        // The balance is unchanged, as nothing was paid.
        assertEquals("88.00", account.getString("balance"));
    }

    @Test
    public void rechargeChecks() throws Exception {
        open(RrkdPayActivity.class);
        // Empty, three-decimal and non-numeric amounts are refused with these toasts at once.
        String[][] cases = {{"", "请输入充值金额"}, {"0.001", "请输入正确的充值金额"}, {"abc", "请输入正确的充值金额"}};
        for (String[] c : cases) {
            setText(R.id.et_inpunt_money, c[0]);
            click(R.id.btn_submit);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        ((RadioGroup) screens.current().findViewById(R.id.rg_pay_type)).clearCheck();
        setText(R.id.et_inpunt_money, "10");
        click(R.id.btn_submit);
        // With no pay type checked, a valid amount is still refused.
        assertEquals("请选择充值方式", ShadowToast.getTextOfLatestToast());
        // step finds nothing to move to, since the refused submit opened no screen.
        assertFalse(screens.step());
    }

    @Test
    public void unionPayResultIsBroadcastAsUnpaid() throws Exception {
        Activity main = open(MainActivity.class);
        // Waits for the home screen to settle before the tabs are touched.
        screens.settle(1000, 5000);
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // Tab 0 is selected so that the later move back to tab 1 can be seen.
        tabs.setCurrentTab(0);
        // Starts UnionPay for order number 201612160001 from the home screen.
        PaymentHelper.payUnionPay(main, "201612160001");
        // The request the helper started for a result.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The same start is also queued at application level; taking it off leaves that queue as
        // it was before the payment.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Runs the payment screen on that request; its result code and intent are whatever it set
        // while starting.
        Activity pay = Robolectric.buildActivity(PayActivity.class, request).setup().get();
        // Delivered by hand, since Robolectric does not return results between activities.
        shadowOf(main).receiveResult(request, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // step lets the result be handled before the broadcasts are read.
        screens.step();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Looks among everything sent for the unpaid broadcast carrying pay_result cancel.
        assertTrue(sent.stream().anyMatch(unpaid -> unpaid.getAction().equals("cn.weldetro.courier.order.payment_unpay")
                && "cancel".equals(unpaid.getStringExtra("pay_result"))));
        // The home screen goes back to its grab tab, whose requests are answered before the next test starts.
        assertEquals(1, tabs.getCurrentTab());
        // Settling after the tab switch lets the grab tab's requests finish inside this test.
        screens.settle(1000, 5000);
    }
}

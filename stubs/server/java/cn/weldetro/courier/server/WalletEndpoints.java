// Test-side stand-in of the courier platform's server: the wallet calls (balance and records,
// income statistics, bank cards, withdrawal, withdraw password and identity check).
package cn.weldetro.courier.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * The REQ_* calls on accountInterface.php. The courier's account holds its balance, maxwithdraw
 * (one withdrawal at most), withdrawdays (ISO weekdays on which it may withdraw), withdrawpwd (as
 * the app sends it: HashUtils.encryptPassword), idcard, cards (the bound bank cards) and records
 * (money in and out; "daysago" counts back from the day the server reads it, a new record has a
 * "date"). A withdrawal lowers the balance, adds a record and binds a new card.
 */
public class WalletEndpoints {

    /** The code last sent to an account (withdrawStatus), and accounts whose identity was checked. */
    private static final Map<JSONObject, String> CODES = Collections.synchronizedMap(new IdentityHashMap<JSONObject, String>());
    private static final Map<JSONObject, Boolean> CHECKED = Collections.synchronizedMap(new IdentityHashMap<JSONObject, Boolean>());
    private static final Random RANDOM = new Random();

    /** The code that withdrawStatus last sent to the courier by SMS or voice, or null. */
    public static String sentCode(CourierServer server, String username) {
        return CODES.get(server.state.account(username));
    }

    public static void register(final CourierServer server) {
        final State state = server.state;

        // Model WithdrawModle: the balance, all of it withdrawable, and the most one withdrawal takes.
        server.onSession("accountInterface.php#withdrawList", (call, account) -> {
            JSONObject body = new JSONObject(true);
            body.put("balance", account.getString("balance"));
            body.put("withdrawalamount", account.getString("balance"));
            body.put("maxWithDraw", account.getString("maxwithdraw"));
            return CourierServer.ok(body);
        });

        // Model WithdrawDayModle: whether today is a withdraw day, else the next one.
        server.onSession("accountInterface.php#withdrawDayList", (call, account) -> {
            LocalDate today = LocalDate.now();
            JSONObject body = new JSONObject(true);
            body.put("isWithdrawDay", withdrawDay(account, today));
            LocalDate next = today.plusDays(1);
            while (!withdrawDay(account, next) && next.isBefore(today.plusDays(8))) {
                next = next.plusDays(1);
            }
            body.put("nextWithdrawDay", next.toString());
            body.put("tip", "");
            return CourierServer.ok(body);
        });

        // Model AccountMoney: the last 30 days' records by day, newest first, pagesize days a page.
        server.onSession("accountInterface.php#accountMoney", (call, account) -> {
            LocalDate today = LocalDate.now();
            TreeMap<LocalDate, JSONArray> days = new TreeMap<>(Collections.reverseOrder());
            for (int i = 0; i < records(account).size(); i++) {
                JSONObject record = records(account).getJSONObject(i);
                LocalDate date = date(record, today);
                if (!date.isBefore(today.minusDays(29))) {
                    JSONObject kind = new JSONObject(true);
                    kind.put("description", record.getString("description"));
                    kind.put("amount", record.getString("amount"));
                    days.computeIfAbsent(date, d -> new JSONArray()).add(kind);
                }
            }
            List<JSONObject> entries = new ArrayList<>();
            for (LocalDate date : days.keySet()) {
                JSONObject entry = new JSONObject(true);
                entry.put("years", String.valueOf(date.getYear()));
                entry.put("date", date.getMonthValue() + "月" + date.getDayOfMonth() + "日");
                entry.put("datakids", days.get(date));
                entries.add(entry);
            }
            return CourierServer.page(entries, call, "data");
        });

        // Model AccountStatisticModle: type 1 sums the income, 2 the spending, over condition 1 the
        // last year, 2 a calendar month or 3 a week (Monday to Sunday), n periods back.
        server.onSession("accountInterface.php#accountStatistic", (call, account) -> {
            int type = number(call.param("type"), 1);
            int condition = number(call.param("condition"), 3);
            int n = Math.max(0, number(call.param("n"), 0));
            LocalDate today = LocalDate.now();
            LocalDate start;
            LocalDate end;
            if (condition == 1) {
                start = today.minusYears(1).plusDays(1);
                end = today;
            } else if (condition == 2) {
                start = today.withDayOfMonth(1).minusMonths(n);
                end = start.with(TemporalAdjusters.lastDayOfMonth());
            } else if (condition == 3) {
                start = today.with(DayOfWeek.MONDAY).minusWeeks(n);
                end = start.plusDays(6);
            } else {
                return CourierServer.fail("查询周期错误");
            }
            BigDecimal sum = BigDecimal.ZERO;
            for (int i = 0; i < records(account).size(); i++) {
                JSONObject record = records(account).getJSONObject(i);
                LocalDate date = date(record, today);
                BigDecimal amount = new BigDecimal(record.getString("amount"));
                if (!date.isBefore(start) && !date.isAfter(end) && amount.signum() == (type == 2 ? -1 : 1)) {
                    sum = sum.add(amount.abs());
                }
            }
            JSONObject body = new JSONObject(true);
            body.put("start", start.toString());
            body.put("end", end.toString());
            body.put("sumamount", money(sum));
            return CourierServer.ok(body);
        });

        // The courier's bound cards.
        server.onSession("accountInterface.php#commonlyBank", (call, account) -> {
            JSONObject body = new JSONObject(true);
            body.put("commonlybank", cards(account));
            return CourierServer.ok(body);
        });

        // The banks a card may belong to: {"data": {bankcode: bankname}}.
        server.onSession("accountInterface.php#bankList", (call, account) -> {
            JSONObject banks = new JSONObject(true);
            for (int i = 0; i < state.banks.size(); i++) {
                banks.put(state.banks.getJSONObject(i).getString("bankcode"), state.banks.getJSONObject(i).getString("bankname"));
            }
            JSONObject body = new JSONObject(true);
            body.put("data", banks);
            return CourierServer.ok(body);
        });

        // Sent by the app's delete dialog with the card number: the card is no longer bound.
        server.onSession("accountInterface.php#bankCardBind", (call, account) -> {
            JSONArray cards = cards(account);
            for (int i = 0; i < cards.size(); i++) {
                if (cards.getJSONObject(i).getString("cardno").equals(call.param("cardno"))) {
                    cards.remove(i);
                    return CourierServer.ok();
                }
            }
            return CourierServer.fail("银行卡不存在");
        });

        // Sends a verification code by SMS (type 0) or voice (type 1).
        server.onSession("accountInterface.php#withdrawStatus", (call, account) -> {
            String type = call.param("type");
            if (!"0".equals(type) && !"1".equals(type)) {
                return CourierServer.fail("发送方式错误");
            }
            CODES.put(account, String.format("%06d", RANDOM.nextInt(1000000)));
            return CourierServer.ok();
        });

        // The code sent and the courier's ID card number; a match allows setting the password.
        server.onSession("accountInterface.php#idCardAuth", (call, account) -> {
            String code = CODES.get(account);
            if (code == null || !code.equals(call.param("code"))) {
                return CourierServer.fail("验证码错误");
            }
            if (!account.getString("idcard").equalsIgnoreCase(String.valueOf(call.param("idcard")))) {
                return CourierServer.fail("身份证号码与实名信息不符");
            }
            CODES.remove(account);
            CHECKED.put(account, true);
            return CourierServer.ok();
        });

        // Sets the withdraw password (sent hashed), once per identity check.
        server.onSession("accountInterface.php#withdrawPassword", (call, account) -> {
            String password = call.param("wdpassword");
            if (CHECKED.remove(account) == null) {
                return CourierServer.fail("请先验证身份");
            }
            if (password == null || password.isEmpty()) {
                return CourierServer.fail("请输入提现密码");
            }
            account.put("withdrawpwd", password);
            account.put("iswithdrawpwd", 1);
            return CourierServer.ok();
        });

        // Withdraws amount to the card (bound at its first use): lowers the balance, adds a record.
        server.onSession("accountInterface.php#withdraw", (call, account) -> {
            if (!String.valueOf(account.getString("withdrawpwd")).equals(call.param("pwd"))) {
                return CourierServer.fail("密码错误");
            }
            if (!withdrawDay(account, LocalDate.now())) {
                return CourierServer.fail("今日不是提现日");
            }
            String cardno = call.param("cardno");
            String bankcode = call.param("bankcode");
            String acctname = call.param("acctname");
            if (empty(cardno) || empty(bankcode) || empty(acctname)) {
                return CourierServer.fail("银行卡信息不完整");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(call.param("amount"));
            } catch (RuntimeException e) {
                return CourierServer.fail("提现金额错误");
            }
            BigDecimal balance = new BigDecimal(account.getString("balance"));
            if (amount.signum() <= 0) {
                return CourierServer.fail("提现金额错误");
            }
            if (amount.compareTo(new BigDecimal(account.getString("maxwithdraw"))) > 0) {
                return CourierServer.fail("超过单次最大提现金额");
            }
            if (amount.compareTo(balance) > 0) {
                return CourierServer.fail("余额不足");
            }
            account.put("balance", money(balance.subtract(amount)));
            JSONObject record = new JSONObject(true);
            record.put("date", LocalDate.now().toString());
            record.put("description", "提现");
            record.put("amount", "-" + money(amount));
            records(account).add(0, record);
            JSONArray cards = cards(account);
            for (int i = 0; i < cards.size(); i++) {
                if (cards.getJSONObject(i).getString("cardno").equals(cardno)) {
                    return CourierServer.ok();
                }
            }
            String bankname = null;
            for (int i = 0; i < state.banks.size(); i++) {
                if (state.banks.getJSONObject(i).getString("bankcode").equals(bankcode)) {
                    bankname = state.banks.getJSONObject(i).getString("bankname");
                }
            }
            JSONObject card = new JSONObject(true);
            card.put("bankcode", bankcode);
            card.put("bankname", bankname);
            card.put("acctname", acctname);
            card.put("cardno", cardno);
            cards.add(card);
            return CourierServer.ok();
        });
    }

    private static boolean withdrawDay(JSONObject account, LocalDate date) {
        return account.getJSONArray("withdrawdays").contains(date.getDayOfWeek().getValue());
    }

    private static JSONArray cards(JSONObject account) {
        if (account.getJSONArray("cards") == null) {
            account.put("cards", new JSONArray());
        }
        return account.getJSONArray("cards");
    }

    private static JSONArray records(JSONObject account) {
        if (account.getJSONArray("records") == null) {
            account.put("records", new JSONArray());
        }
        return account.getJSONArray("records");
    }

    private static LocalDate date(JSONObject record, LocalDate today) {
        return record.containsKey("date") ? LocalDate.parse(record.getString("date")) : today.minusDays(record.getIntValue("daysago"));
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}

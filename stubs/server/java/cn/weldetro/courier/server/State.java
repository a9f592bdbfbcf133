// Test-side stand-in of the courier platform's server: its data, kept in memory.
package cn.weldetro.courier.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The platform's data: courier accounts (with their password and current token), orders, banks,
 * cities and the app settings. Seeded from stubs/server/seed.json (relative to the project root);
 * each server has its own copy, so a test's changes stay in its server.
 */
public class State {

    public static final String SEED = "stubs/server/seed.json";

    private final String seedPath;

    public JSONArray accounts;
    public JSONArray orders;
    public JSONArray banks;
    public JSONArray cities;
    public JSONObject config;
    /** Uploaded pictures by the URL they were answered with; emptied on reset. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Popup notices (id, city, title, imgurl, weburl, countdown); "" as city means every city. */
    public JSONArray notices;
    /** The verification codes sent, by mobile; the feedback received (username, con). */
    public JSONObject codes;
    public JSONArray messages;
    /** Push receipts (receiptCollect) as received, oldest first. */
    public JSONArray receipts;
    /** The grab tab's notices, banners, tips and insurance text. */
    public JSONObject home;

    public State(String seedPath) throws IOException {
        this.seedPath = seedPath;
        reset();
    }

    /** Back to the seed: tokens, orders and all changes are dropped. */
    public synchronized void reset() throws IOException {
        String text = new String(Files.readAllBytes(new File(seedPath).toPath()), StandardCharsets.UTF_8);
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
        accounts = seed.getJSONArray("accounts");
        orders = seed.getJSONArray("orders");
        banks = seed.getJSONArray("banks");
        cities = seed.getJSONArray("cities");
        config = seed.getJSONObject("config");
        uploads.clear();
        notices = seed.getJSONArray("notices");
        codes = new JSONObject();
        messages = new JSONArray();
        receipts = new JSONArray();
        home = seed.getJSONObject("home");
    }

    public synchronized JSONObject account(String username) {
        for (int i = 0; i < accounts.size(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("username").equals(username)) {
                return account;
            }
        }
        return null;
    }

    /** The account whose current token the headers carry, or null. */
    public synchronized JSONObject session(String username, String token) {
        JSONObject account = username == null ? null : account(username);
        if (account == null || token == null || !token.equals(account.getString("token"))) {
            return null;
        }
        return account;
    }

    /** Gives the account a new token; the one before stops working. */
    public synchronized String newToken(JSONObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        account.put("token", token);
        return token;
    }

    /** The account as the app's User model reads it: every field but the secrets. */
    public synchronized JSONObject user(JSONObject account) {
        JSONObject user = new JSONObject(true);
        user.putAll(account);
        user.remove("password");
        user.remove("pwd");
        user.remove("withdrawpwd");
        return user;
    }
}

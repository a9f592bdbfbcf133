/*
 * Holds the logged-in courier account, caching it as JSON in default shared preferences with the
 * username, device id and push client id. Saving an account updates the in-memory user, writes the
 * cache and sends an account-change broadcast. The inner receiver reacts to a broadcast by
 * fetching the account from the server and saving it. It keeps the local username and token and
 * notifies observers of the new user. Many accessors are aliases of a few core checks.
 */
package cn.weldetro.courier.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.weldetro.common.app.AppContext;
import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.FeatureFlags;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.model.UserTodayTotal;
import cn.weldetro.courier.request.AccountIndexRequest;
import cn.weldetro.courier.request.CustomUrlRequest;
import cn.weldetro.courier.util.JsonUtils;
import cn.weldetro.courier.util.PermissionCheckUtils;

import com.igexin.sdk.PushManager;

import java.util.Observable;

public class RrkdAccountManager extends Observable {

    private User currentUser;
    private UserTodayTotal todayTotal;

    private Context context;
    private SharedPreferences preferences;
    private String udid;
    private String gtClientId;

    public RrkdAccountManager(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        currentUser = loadUserFromCache();
        udid = getStringPref("udid");
        gtClientId = getStringPref("gt_cliendid");
        // A stored id is reused. Otherwise "COURIER" plus the unique id is used.
        if (TextUtils.isEmpty(udid)) {
            udid = "COURIER" + AppContext.getUniqueId();
        }
        // The id is written to preferences only with READ_PHONE_STATE granted; otherwise it lives
        // in this instance only.
        if (PermissionCheckUtils.checkPermission(context, "android.permission.READ_PHONE_STATE")) {
            putStringPref("udid", udid);
        }
    }

    private void broadcastAccountChange() {
        Intent intent = new Intent();
        intent.setAction("cn.weldetro.courier.account.change");
        context.sendBroadcast(intent);
    }

    public void saveAccount(User user) {
        applyAccount(user, true);
    }

    /**
     * Sends the push-binding request first, using the incoming user's username, then applies the
     * account.
     */
    public void updateAccount(User user) {
        bindPushClient(user);
        applyAccount(user, true);
    }

    public void applyAccount(User user, boolean cacheUser) {
        if (cacheUser) {
            saveUserToCache(user);
        }
        // The existing current-user object is updated through clone(user) rather than replaced.
        getCurrentUser().clone(user);
        saveUsername(user.getUsername());
        broadcastAccountChange();
    }

    /**
     * Never returns null: it tries the in-memory user, then the JSON cache, then a new empty User.
     */
    public User getCurrentUser() {
        if (currentUser == null) {
            currentUser = loadUserFromCache();
        }
        if (currentUser == null) {
            currentUser = new User();
        }
        return currentUser;
    }

    public User getUser() {
        return getCurrentUser();
    }

    public User getAccount() {
        return getCurrentUser();
    }

    public void saveUser(User user) {
        saveAccount(user);
    }

    public void setUser(User user) {
        saveAccount(user);
    }

    private User loadUserFromCache() {
        String strValue = preferences.getString("AccountCache", "");
        User user = JsonUtils.parseObject(strValue, User.class);
        return user;
    }

    private void saveUserToCache(User user) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("AccountCache", JsonUtils.toJsonString(user));
        editor.commit();
    }

    public String getSavedUsername() {
        return preferences.getString("user_username", "");
    }

    public void saveUsername(String username) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_username", username);
        editor.commit();
    }

    public String getUdid() {
        return udid;
    }

    public String getGtClientId() {
        return gtClientId;
    }

    public void setGtClientId(String gtCliendid) {
        this.gtClientId = gtCliendid;
        putStringPref("gt_cliendid", gtCliendid);
    }

    public UserTodayTotal getTodayTotal() {
        return todayTotal;
    }

    public UserTodayTotal getUserTodayTotal() {
        return todayTotal;
    }

    public void setTodayTotal(UserTodayTotal todayTotal) {
        this.todayTotal = todayTotal;
    }

    /**
     * Reads the field directly without loading the cache; both username and token must be
     * non-empty.
     */
    public boolean isLoggedIn() {
        return currentUser != null && !TextUtils.isEmpty(currentUser.getUsername())
                && !TextUtils.isEmpty(currentUser.getToken());
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * 隐藏敏感数据 (commission, amounts, income): a build-time switch.
     */
    public boolean isPrivacyMode() {
        return FeatureFlags.isEnabled();
    }

    public boolean isPriceHidden() {
        return isPrivacyMode();
    }

    public boolean isAmountHidden() {
        return isPrivacyMode();
    }

    public boolean isMoneyHidden() {
        return isPrivacyMode();
    }

    public boolean isOrderIncomeHidden() {
        return isPrivacyMode();
    }

    /**
     * Only userstatus 6 gives true; 0–5 and any unlisted value give false.
     */
    public boolean isExpresser() {
        boolean isExpresser = false;
        switch (getCurrentUser().getUserstatus()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                isExpresser = false;
                break;
            case 6:
                isExpresser = true;
                break;
        }
        return isExpresser;
    }

    /**
     * Compares the courier type as a string with "2"; false when no user is held in memory.
     */
    public boolean isSpecialCourier() {
        return currentUser != null && "2".equals(String.valueOf(currentUser.getCouriertype()));
    }

    /** 超级自由人: the special courier type. */
    public boolean isSuperCourier() {
        return isSpecialCourier();
    }

    public boolean isSuper() {
        return isSuperCourier();
    }

    /** 已认证: the approved courier status. */
    public boolean isCourierVerified() {
        return isExpresser();
    }

    public User getUserInfo() {
        return getCurrentUser();
    }

    /**
     * Removes only the cached account; the saved username, udid and push client id stay.
     */
    public void clearAccount() {
        currentUser = null;
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("AccountCache");
        editor.commit();
    }

    private String getStringPref(String key) {
        return preferences.getString(key, "");
    }

    private void putStringPref(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Skipped when either the push client id or the username is empty; a failed response is
     * ignored.
     */
    private void bindPushClient(User user) {
        String clientid = getGtClientId();
        String username = user.getUsername();
        if (TextUtils.isEmpty(clientid) || TextUtils.isEmpty(username))
            return;
        CustomUrlRequest task = new CustomUrlRequest();
        task.setListener(new ResponseHandler<String>() {
            @Override
            public void onSuccess(String response) {
                // Binds the alias to the username of the current user at response time.
                PushManager.getInstance().bindAlias(AppContext.getContext(), RrkdApplication.getInstance().getAccountManager().getCurrentUser().getUsername());
            }

            @Override
            public void onFailure(int statusCode, String content) {

            }
        });
        task.addParam("clientId", clientid);
        task.addParam("username", username);
        // pushType is "2" when the feature flag is on, "1" otherwise.
        if (FeatureFlags.isEnabled()) {
            task.addParam("pushType", "2");
        } else {
            task.addParam("pushType", "1");
        }
        task.setUrl("https://pushservice.example/external/phone/setUserClient");
        task.postPlain(context);

    }

    /**
     * Inner receiver tied to this manager. It refetches the account and saves it, which sends
     * another account-change broadcast, then notifies the Observable's observers.
     */
    public class MyAccountChangeListener extends BroadcastReceiver {
        RrkdAccountManager manager = RrkdAccountManager.this;

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            AccountIndexRequest task = new AccountIndexRequest();
            task.setListener(new ResponseHandler<User>() {

                @Override
                public void onSuccess(User result) {
                    RrkdAccountManager accountManager = RrkdApplication.getInstance().getAccountManager();
                    // The fetched user's username and token are replaced with the local ones
                    // before saving.
                    result.setUsername(accountManager.getCurrentUser().getUsername());
                    result.setToken(accountManager.getCurrentUser().getToken());
                    accountManager.saveAccount(result);
                    // setChanged is required or notifyObservers does nothing; observers receive
                    // the fetched User.
                    manager.setChanged();
                    manager.notifyObservers(result);
                }

                @Override
                public void onFailure(int statusCode, String content) {
                }
            });

            task.post(manager.context);
        }

    }
}

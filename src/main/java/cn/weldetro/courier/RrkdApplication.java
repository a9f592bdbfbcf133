/*
 * Builds the session objects at start-up and hands them to screens, services and requests through
 * getInstance(). These are the account, settings, location, push, sound, HTTP client and error
 * handler. onCreate sets the static instance first, then creates the managers and the Retrofit
 * ApiService, starts location and registers the screen receiver. The ApiService's interceptor
 * reads the account manager on every request. The service methods start and stop the order and
 * location upload services around the login state, logout also clears the account, and
 * checkAppUpdate compares the stored setting config with the installed version code.
 */
package cn.weldetro.courier;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.weldetro.common.app.AppContext;
import cn.weldetro.common.app.RrkdBaseApplication;
import cn.weldetro.common.modules.http.ActivityManager2;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.modules.registry.ActivityStacker;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.di.AppComponent;
import cn.weldetro.courier.di.DaggerAppComponent;
import cn.weldetro.courier.model.SettingConfig;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.CipherHelper;
import cn.weldetro.courier.receiver.BootReceiver;
import cn.weldetro.courier.retrofit.ApiService;
import cn.weldetro.courier.service.FightService;
import cn.weldetro.courier.service.LocationUploadService;
import cn.weldetro.courier.session.AlertSoundPlayer;
import cn.weldetro.courier.session.CourierManager;
import cn.weldetro.courier.session.HttpDnsCache;
import cn.weldetro.courier.session.LocationManager2;
import cn.weldetro.courier.session.PushMessageHandler;
import cn.weldetro.courier.session.RrkdAccountManager;
import cn.weldetro.courier.session.SessionUtil;
import cn.weldetro.courier.session.SettingManager;
import cn.weldetro.courier.ui.common.download.DownloadActivity;
import cn.weldetro.courier.ui.user.UserLoginActivity;
import cn.weldetro.courier.util.AppUtils;

import java.io.IOException;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The application: builds and holds the session objects that the screens, services and requests
 * reach through getInstance().
 */
public class RrkdApplication extends RrkdBaseApplication {

    /**
     * Set at the start of onCreate; until then getInstance() returns null.
     */
    private static RrkdApplication instance;

    private RrkdAccountManager accountManager;
    private SettingManager settingManager;
    private LocationManager2 locationManager;
    private PushMessageHandler pushMessageHandler;
    private AlertSoundPlayer alertSoundPlayer;
    private ApiService apiService;
    private RxErrorHandler rxErrorHandler;
    private AppComponent appComponent;
    /**
     * Changed only through setPhoneCalling and read by isInCall; starts false.
     */
    private boolean phoneCalling;

    public static RrkdApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate(), so anything the base class or the managers reach through
        // getInstance() during creation already finds this application.
        instance = this;
        super.onCreate();
        // The account manager is created before the Retrofit client, whose interceptor calls it on
        // each request, and before the isLoggedIn check at the end.
        accountManager = new RrkdAccountManager(this);
        settingManager = new SettingManager(this);
        locationManager = LocationManager2.getInstance(this);
        pushMessageHandler = new PushMessageHandler(this);
        alertSoundPlayer = new AlertSoundPlayer(this);
        appComponent = DaggerAppComponent.create();
        // Each request error passed to this handler is logged and shown as a short toast saying
        // the connection failed.
        rxErrorHandler = RxErrorHandler.builder().with(this).responseErrorListener(new ResponseErrorListener() {
            @Override
            public void handleResponseError(Context context, Throwable t) {
                Logger.error("RrkdApplication", "request error: " + t);
                Toasts.showShort(context, "连接失败，请检查网络连接！");
            }
        }).build();
        apiService = createRetrofit().create(ApiService.class);
        locationManager.start();
        // 亮屏/灭屏广播只送达动态注册的接收者
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(new BootReceiver(), screenFilter);
        // Only location upload resumes for a stored login; the order service is started by
        // startServices or startFightService.
        if (isLoggedIn()) {
            startLocationUpload();
        }
    }

    @Override
    public cn.weldetro.common.app.AppConfig createConfig() {
        // The base application's debug and log-saving modes follow this package's static AppConfig
        // switches as they are when the config is built.
        return new cn.weldetro.common.app.AppConfig.AppConfigBuilder(this)
                .enableDebugMode(AppConfig.debug).enableLogSaving(AppConfig.logEnabled).build();
    }

    /**
     * Retrofit on OkHttp, answering raw JSON strings as RxJava 2 Observables, with the headers
     * that BaseRequest sends.
     */
    private Retrofit createRetrofit() {
        // The interceptor runs for each request, so its headers reflect the account and the time
        // at sending, not at build time.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The timestamp header is whole seconds, e.g. 12345 ms divided by 1000 gives "12".
                Request.Builder builder = chain.request().newBuilder()
                        .header("UDID", accountManager.getUdid())
                        .header("User-Agent", CipherHelper.userAgent())
                        .header("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .header("Accept", "application/json")
                        .header("clientType", "courier")
                        .header("version", "1.7.0");
                User user = accountManager.getCurrentUser();
                // TextUtils.isEmpty treats null as empty, so a user without a token sends no
                // USERNAME or TOKEN header.
                if (!TextUtils.isEmpty(user.getToken())) {
                    builder.header("USERNAME", user.getUsername()).header("TOKEN", user.getToken());
                }
                return chain.proceed(builder.build());
            }
        }).build();
        // AppConfig.route swaps the interface url's scheme, host and port for the courier.server
        // property when it is set; the scalars converter answers bodies as plain strings.
        return new Retrofit.Builder()
                .baseUrl(AppConfig.route(ApiUrls.INTERFACE_URL))
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * getUserManager and getUserSession below return this same account manager.
     */
    public RrkdAccountManager getAccountManager() {
        return accountManager;
    }

    public RrkdAccountManager getUserManager() {
        return accountManager;
    }

    public RrkdAccountManager getUserSession() {
        return accountManager;
    }

    /**
     * getConfigManager and getSettingConfigManager below return this same settings manager.
     */
    public SettingManager getConfigStore() {
        return settingManager;
    }

    public SettingManager getConfigManager() {
        return settingManager;
    }

    public SettingManager getSettingConfigManager() {
        return settingManager;
    }

    public LocationManager2 getLocationManager() {
        return locationManager;
    }

    /**
     * A new CourierManager is made on each call; all of them share the one settingManager.
     */
    public CourierManager getCourierManager() {
        return new CourierManager(settingManager);
    }

    public SessionUtil getSessionUtil() {
        return SessionUtil.getInstance(this);
    }

    public PushMessageHandler getPushMessageHandler() {
        return pushMessageHandler;
    }

    public AlertSoundPlayer getAlertSoundPlayer() {
        return alertSoundPlayer;
    }

    public ActivityStacker getActivityStacker() {
        // activityStacker is a field of RrkdBaseApplication.
        return activityStacker;
    }

    public ActivityManager2 getActivityManager() {
        return ActivityManager2.getInstance();
    }

    public HttpDnsCache getHttpDnsManager() {
        return HttpDnsCache.getInstance();
    }

    public ApiService getApiService() {
        return apiService;
    }

    public RxErrorHandler getRxErrorHandler() {
        return rxErrorHandler;
    }

    public RxErrorHandler getErrorHandler() {
        return rxErrorHandler;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public boolean isLoggedIn() {
        return accountManager.isLoggedIn();
    }

    /**
     * Reports only what setPhoneCalling last stored.
     */
    public boolean isInCall() {
        return phoneCalling;
    }

    public void setPhoneCalling(boolean phoneCalling) {
        this.phoneCalling = phoneCalling;
    }

    /** 抢单服务 (online). */
    public void startFightService() {
        startService(new Intent(this, FightService.class));
    }

    /** 下线: the order service stops. */
    public void stopFightService() {
        stopService(new Intent(this, FightService.class));
    }

    public void startLocationUpload() {
        startService(new Intent(this, LocationUploadService.class));
    }

    /**
     * Restarts the location upload, and the order service when logged in (screen change, keep
     * alive job).
     */
    public void startServices() {
        startLocationUpload();
        // Location upload starts even without a login; the order service starts only with one.
        if (isLoggedIn()) {
            startFightService();
        }
    }

    public boolean isServiceEnabled() {
        return isLoggedIn();
    }

    /**
     * The context argument is not used; the services are started from the application instance, so
     * onCreate must have run.
     */
    public static void keepAlive(Context context) {
        getInstance().startServices();
    }

    /**
     * 退出登录: the services stop, the account is cleared and the login screen opens over a
     * cleared stack.
     */
    public void logout() {
        // Both services stop and the account is cleared before the open screens are finished and
        // login opens.
        stopFightService();
        stopService(new Intent(this, LocationUploadService.class));
        accountManager.clearAccount();
        activityStacker.finishAll();
        Intent intent = new Intent(this, UserLoginActivity.class);
        // NEW_TASK is needed to start an activity from the application; CLEAR_TASK leaves the
        // login screen alone in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /** 退出系统: every open screen is finished. */
    public void finishAllScreens() {
        activityStacker.finishAll();
    }

    /**
     * Opens the update screen when the configured version code is newer than the installed one;
     * unless asked by the user, only for a forced update.
     */
    public void checkAppUpdate(boolean userAsked) {
        // Null when no setting config is stored; then no update is offered.
        SettingConfig config = settingManager.getConfig();
        // Stops when the configured code is not above the installed one, or when the user did not
        // ask and isforcedupdate is not 1. E.g. installed 17, configured "18", forced 0: the
        // screen opens only when userAsked.
        if (config == null || AppUtils.parseInt(config.getAndroidversioncode()) <= AppContext.getVersionCode()
                || (!userAsked && config.getIsforcedupdate() != 1)) {
            return;
        }
        // DownloadActivity receives the version name, remark, download path, patch and forced flag
        // as extras.
        Intent intent = new Intent(this, DownloadActivity.class);
        intent.putExtra("version", config.getAndroidversion());
        intent.putExtra("remark", config.getAndroidverremark());
        intent.putExtra("downloadpath", config.getDownloadpath());
        intent.putExtra("androidpatch", config.getAndroidpatch());
        intent.putExtra("forceUpdate", config.getIsforcedupdate());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

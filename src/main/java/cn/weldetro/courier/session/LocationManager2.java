/*
 * Tracks the device position for the whole process with the Baidu location client and looks up a
 * readable address for it from the app's server. start() sets the client to report every 30
 * seconds and adds a repeating 30-second wake-up alarm whose broadcast asks for a fresh fix. Each
 * successful fix passes a speed filter and is copied into currentAddress, and an optional one-shot
 * LocationCallback hears about the next fix. reverseGeocode sends currentAddress to the server and
 * keeps the reply in memory and in default SharedPreferences. getCurrentAddress, getLastAddress
 * and getCity fall back on these stored values when no fix is held.
 */
package cn.weldetro.courier.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.util.DateFormatter;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.request.CustomUrlRequest;
import cn.weldetro.courier.util.JsonUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LocationManager2
 * @Description: 百度定位管理类
 *
 */
public class LocationManager2 {
    
    /**
     * Created on the first getInstance call; later calls return it and ignore their context.
     */
    private static LocationManager2 instance;
    private Context context;
    
    private Address currentAddress = null;
    private boolean started = false;
    
    private LocationClient locationClient = null;
    
    /**
     * The single pending manual-request callback, cleared after the next delivered location.
     */
    private LocationCallback locationCallback;
    
    /**
     * City from the last successful address lookup; getCity checks it first.
     */
    private String city;
    private SharedPreferences prefs;
    
    private LocationManager2(Context context){
        this.context = context;
        locationClient = new LocationClient(context.getApplicationContext());
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    public static synchronized LocationManager2 getInstance(Context context){
        if(instance==null){
            instance = new LocationManager2(context);
        }
        return instance;
    }
    
    private PendingIntent alarmIntent;
    
    /**
     * Milliseconds of the last accepted fix. A rejected jump leaves it unchanged, so the elapsed
     * time keeps growing until a fix is accepted.
     */
    private long lastLocationTime;
    
    /**
     * Rejects a fix when, within 300 s of the last accepted one, the distance implies more than 50
     * m/s. Example: 3,000 m after 60 s is 50 m/s and is kept, while 3,100 m after 60 s is about
     * 51.7 m/s and is dropped. Any distance after more than 300 s is kept. secondSpan is whole
     * seconds, so under one second it is 0: a non-zero distance gives infinity and is rejected,
     * and a zero distance gives NaN and is kept.
     */
    private boolean isMoveValid(LatLng oldLatlng, LatLng newLatlng){
        boolean ret = true;
        double distance = DistanceUtil.getDistance(oldLatlng, newLatlng);
        long secondSpan = (System.currentTimeMillis() - lastLocationTime)/1000;
        //300秒内平均速度超过50米/秒 就为异常坐标点
        if(secondSpan<=300 && distance/secondSpan>50){
            Logger.debug("RrkdLocationManager", "异常坐标点：两点时间差："+secondSpan+"   两点距离："+distance);
            ret = false;
        }
        return ret;
    }
    
    private void registerAlarmReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.weldetro.courier.location.alarm_");
        context.registerReceiver(alarmReceiver, filter);
    }
    
    private void startAlarm(long second){
        Intent intent = new Intent();
        intent.setAction("cn.weldetro.courier.location.alarm_");
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        long firstTime = System.currentTimeMillis();
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP can wake the device; with second = 30 the inexact interval is about 30,000
        // ms, starting now.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstTime, second * 1000, alarmIntent);
    }
    
    /**
     * Synchronized together with the started flag, so the listener, receiver and alarm are
     * registered only once.
     */
    public synchronized void start(){
        if(started || locationClient==null)
            return;
        
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 定位模式：高精度
        option.setCoorType("bd09ll");// 坐标系：百度经纬度坐标系
        option.setScanSpan(30000);//定位启动时传0表示仅定位一次，传大于0表示定位sSpan（单位ms）定时定位一次；
        option.setIsNeedAddress(false);// 不需要返回地址信息
        option.setProdName("rrkd");
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(false);
        option.setIsNeedLocationPoiList(false);
        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(true);
        locationClient.registerLocationListener(locationListener);
        locationClient.setLocOption(option);
        locationClient.start();
        registerAlarmReceiver();
        startAlarm(30);
        started = true;
    }
    
    /**
     * Replaces any earlier pending callback without calling its onEnd, and calls onStart at once.
     * The callback is answered by whichever location arrives next, including one triggered by the
     * alarm or by the scan span. A null listener just requests a fix.
     */
    public void requestLocation(LocationCallback listener){
        if(listener!=null){
            locationCallback = listener;
            locationCallback.onStart();
        }
        locationClient.requestLocation();
    }
    
    public boolean isStarted(){
        return started;
    }
    
    private BDLocationListener locationListener = new BDLocationListener(){
        
        @Override
        public void onReceiveLocation(BDLocation location) {
            Address a = new Address();
            boolean success = false;
            // GPS, network and offline fixes succeed with location types 1 to 3. Server, network
            // and criteria errors set types 4 to 6 with no coordinates, and any other result
            // leaves the type unset.
            if(location.getLocType()==BDLocation.TypeGpsLocation) {
                Logger.debug("RrkdLocationManager", "gps定位成功");
                success = true;
                a.setLocationType(1);
            }else if(location.getLocType()==BDLocation.TypeNetWorkLocation) {
                Logger.debug("RrkdLocationManager", "网络定位成功:  运营商信息="+location.getOperators());
                success = true;
                a.setLocationType(2);
            }else if(location.getLocType()==BDLocation.TypeOffLineLocation) {
                Logger.debug("RrkdLocationManager", "离线定位成功，离线定位结果也是有效的");
                success = true;
                a.setLocationType(3);
            }else if(location.getLocType()==BDLocation.TypeServerError) {
                Logger.debug("RrkdLocationManager", "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                a.setLocationType(4);
            }else if(location.getLocType()==BDLocation.TypeNetWorkException) {
                Logger.debug("RrkdLocationManager", "网络不同导致定位失败，请检查网络是否通畅");
                a.setLocationType(5);
            }else if(location.getLocType()==BDLocation.TypeCriteriaException) {
                Logger.debug("RrkdLocationManager", "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                a.setLocationType(6);
            }
            if(success){
                boolean isValid = true;
                // The first successful fix has nothing to compare against and is always accepted.
                if(currentAddress!=null){
                    LatLng oldLatlng = new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude());
                    LatLng newLatlng = new LatLng(location.getLatitude(), location.getLongitude());
                    isValid = isMoveValid(oldLatlng, newLatlng);
                }
                if(isValid){
                    lastLocationTime = System.currentTimeMillis();
                    a.setLongitude(location.getLongitude());
                    a.setLatitude(location.getLatitude());
                    a.setLocationTime(DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss"));
                    Logger.debug("RrkdLocationManager", "百度定位成功: lat="+String.valueOf(location.getLatitude())+"  lon="+String.valueOf(location.getLongitude()));
                    updateCurrentAddress(a);
                }
            }
            // onLocated fires for any successful type, even one the speed filter rejected; in that
            // case a carries only its type. onEnd always fires, and the callback is then cleared.
            if(locationCallback!=null){
                Logger.debug("RrkdLocationManager", "手动定位返回");
                if(success)
                    locationCallback.onLocated(a);
                locationCallback.onEnd();
                locationCallback = null;
            }
        }
    };
    
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, final Intent intent) {
            if (intent.getAction().equals("cn.weldetro.courier.location.alarm_")) {
                Logger.debug("RrkdLocationManager", "定时闹钟定位提醒");
                if(locationClient!=null)
                    locationClient.requestLocation();
            }
        }
    };
    
    /**
     * The first fix is copied into a new object and later ones overwrite it in place. Callers of
     * getCurrentAddress hold their own copies, so those copies do not change.
     */
    void updateCurrentAddress(Address a){
        if(currentAddress==null){
            currentAddress = new Address(a);
        }else{
            currentAddress.clone(a);
        }
    }
    
    /**
     * Hands out a copy of the live fix. With no fix yet it falls back to getLastAddress, which can
     * return null.
     */
    public Address getCurrentAddress(){
        return (currentAddress!=null)?(new Address(currentAddress)):getLastAddress();
    }
    
    /**
     * Same result as getCurrentAddress, as are the two methods below.
     */
    public Address getLocationAddress(){
        return getCurrentAddress();
    }

    public Address getCurrentLocation(){
        return getCurrentAddress();
    }

    public Address getCurrent(){
        return getCurrentAddress();
    }

    /**
     * Prefers the last looked-up address when it has text. Otherwise it starts a background lookup
     * and returns the address saved in preferences, or null if none was saved. When no fix is
     * held, that lookup returns at once without effect, and any lookup started here only helps
     * later calls.
     */
    public Address getLastAddress(){
        Address a = null;
        if(cachedAddress!=null && !TextUtils.isEmpty(cachedAddress.getAddress())){
            Logger.debug("RrkdLocationManager", "返回当前地址:"+cachedAddress.toString());
            a = new Address(cachedAddress);
        } else{
            reverseGeocode(null);
            Logger.debug("RrkdLocationManager", "返回缓存地址:"+loadSavedAddress());
            a = loadSavedAddress();
        }
        return a;
    }
    
    private Address loadSavedAddress(){
        Address a = null;
        String s = prefs.getString("location_address", "");
        if(!TextUtils.isEmpty(s)){
            a = JsonUtils.parseObject(s, Address.class);
        }
        return a;
    }
    
    /**
     * Looks in order at the in-memory city, the saved city preference and the city of
     * getLastAddress. It returns an empty string if none of them has one.
     */
    public String getCity(){
        String city = "";
        if(!TextUtils.isEmpty(this.city)){
            city = this.city;
        }else{
            city = prefs.getString("location_city", "");
            if(TextUtils.isEmpty(city)){
                Address a = getLastAddress();
                if(a!=null && !TextUtils.isEmpty(a.getCity())){
                    city = a.getCity();
                }
            }
        }
        return city;
    }
    
    /** The city that the notice and parcel queries send. */
    public String getNotifyParams(){
        return getCity();
    }

    private void saveCity(String city){
        this.city = city;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("location_city", city);
        edit.commit();
    }
    
    private void saveAddress(Address a){
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("location_address", JsonUtils.toJsonString(a));
        edit.commit();
    }
    
    private Address cachedAddress = null;
    
    /**
     * Needs a current fix with both coordinates above zero; otherwise the callback gets
     * onResult(null) then onEnd and nothing is sent. The position is first copied into
     * cachedAddress, so the reply is combined with the coordinates that were sent rather than with
     * currentAddress, which a newer fix may change meanwhile.
     */
    public void reverseGeocode(final AddressCallback searchListener){
        if(searchListener!=null)
            searchListener.onStart();
        if(currentAddress==null){
            Logger.debug("RrkdLocationManager", "reverseCurrGeoCode mCurrentAddress = null");
            if(searchListener!=null){
                searchListener.onResult(null);
                searchListener.onEnd();
            }
        }else{
            Logger.debug("RrkdLocationManager", "reverseCurrGeoCode mCurrentAddress = "+currentAddress.toString());
            if(currentAddress.getLatitude()<=0.0 || currentAddress.getLongitude()<=0.0){
                if(searchListener!=null){
                    searchListener.onResult(null);
                    searchListener.onEnd();
                }
            }else{
                cachedAddress = new Address(currentAddress);
                
                CustomUrlRequest task = new CustomUrlRequest();
                task.setListener(new ResponseHandler(){
                    @Override
                    public void onSuccess(Object data) {
                        parseAddressJson((String) data);
                    }
                    // Takes province, city, county and address from the reply, where optString
                    // turns a missing field into an empty string. Position, type and time come
                    // from the copy in cachedAddress.
                    public void parseAddressJson(String json){
                        try {
                            JSONObject jo = new JSONObject(json);
                            Address a = new Address();
                            a.setProvince(jo.optString("province"));
                            a.setCity(jo.optString("city"));
                            a.setCounty(jo.optString("county"));
                            a.setAddress(jo.optString("address"));
                            a.setLatitude(cachedAddress.getLatitude());
                            a.setLongitude(cachedAddress.getLongitude());
                            a.setLocationType(cachedAddress.getLocationType());
                            a.setLocationTime(cachedAddress.getLocationTime());
                            Logger.debug("RrkdLocationManager", "从服务器获取到地址信息："+a.toString());
                            cachedAddress.clone(a);
                            // The city and address are saved even when the device has moved since
                            // the request.
                            saveCity(a.getCity());
                            saveAddress(a);
                            // currentAddress takes the looked-up text only if it still holds
                            // exactly the coordinates that were sent.
                            if(currentAddress!=null 
                                    && currentAddress.getLatitude()==cachedAddress.getLatitude()
                                    && currentAddress.getLongitude()==cachedAddress.getLongitude()){
                                updateCurrentAddress(a);
                            }
                            if(searchListener!=null)
                                searchListener.onResult(a);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(searchListener!=null)
                            searchListener.onEnd();
                    }
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        if(searchListener!=null)
                            searchListener.onEnd();
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
                task.addParam("lat", "" + cachedAddress.getLatitude());
                task.addParam("lon", "" + cachedAddress.getLongitude());
                task.addParam("reqName", "locationanaly");
                task.setUrl(ApiUrls.URL_LOCATION_ANALYSIS);
                task.post(context);
            }
        }
    }
    
    /**
     * For requestLocation: onStart at once, onLocated only for a successful fix, then onEnd.
     */
    public interface LocationCallback{
        public void onStart();
        public void onLocated(Address a);
        public void onEnd();
    }
    
    /**
     * For reverseGeocode: onStart, then onResult with the address or null, then onEnd. onResult is
     * skipped when the request fails or the reply cannot be parsed.
     */
    public interface AddressCallback{
        public void onStart();
        public void onResult(Address a);
        public void onEnd();
    }
    
}

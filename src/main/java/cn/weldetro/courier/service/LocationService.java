/*
 * Runs the location client as a foreground service, sorts each fix into success or failure, and
 * sends the result as a local broadcast ("location_success" with an Address, or "locaiton_fail").
 * Control arrives through onStartCommand or the three local broadcast actions registered in
 * onCreate; all of them lead to startLocation, stopLocation or requestLocation. Each fix goes
 * through the listener to isLocationValid, then to handleLocationSuccess or handleLocationFailure,
 * and both of those retune the scan interval. When a fix has no address text, the success
 * broadcast waits for an HTTP reverse-geocode reply instead of being sent at once.
 */
package cn.weldetro.courier.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.weldetro.common.util.DateFormatter;
import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.R;
import cn.weldetro.courier.AppConfig;
import cn.weldetro.courier.request.CustomUrlRequest;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.utils.GpsUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位服务
 */
@Deprecated
public class LocationService extends Service {

    /**
     * Wall-clock milliseconds of the last accepted fix, set together with lastLocation and used by
     * checkLocationJump to get the time gap.
     */
    private long lastLocationTime;
    private BDLocation lastLocation;

    /**
     * Base interval in seconds: startLocation multiplies it by 1000 for the client's scan span,
     * and adjustScanSpan scales it from there.
     */
    private int scanIntervalSeconds = 20; //上报间隔时间
    private LocationClient locationClient = null;
    private LocationClientOption locationOption;


    /**
     * Returns null, so the service cannot be bound; callers drive it through start intents and
     * local broadcasts only.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both branches use the same notification id; on API 18 and above the builder sets a small
        // icon on the notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(9438, new Notification());
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            startForeground(9438, builder.build());
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_action_location_start"); // 启动
        intentFilter.addAction("intent_action_location_stop"); // 停止
        intentFilter.addAction("intent_action_location_request"); // 主动请求定位
        // Registered on the local broadcast manager, so only broadcasts sent inside this app
        // through LocalBroadcastManager reach actionReceiver.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(actionReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        Logger.info("LocationService", "onStartCommand  定位服务启动");
        Logger.info("LocationService", "手机及APP信息:" + GpsUtils.getPhoneAndAppInfo());
        startLocation();
        // START_STICKY lets the system recreate the service after killing it, and onStartCommand
        // then calls startLocation again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("LocationService", "LocationService onDestroy");
        stopLocation();
        // Unregisters the receiver that onCreate registered; stopLocation runs first so the client
        // is stopped and dropped before that.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(actionReceiver);
    }


    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation dbLocation) {
            // Each fix from the location client comes through here, on success and on failure.
            if (isLocationValid(dbLocation)) {
                Logger.info("LocationService", "定位地址: " + dbLocation.getAddrStr() + "(lat=" + dbLocation.getLatitude() + "  lon=" + dbLocation.getLongitude() + ")");
                Logger.info("LocationService", "定位速度：" + dbLocation.getSpeed() + "   定位精度：" + dbLocation.getRadius());
                handleLocationSuccess(dbLocation);
            } else {
                Logger.info("LocationService", "定位失败:" + dbLocation.getLocType());
                handleLocationFailure(dbLocation);
            }
        }
    };



    /**
     * 验证定位是否有效
     */
    private boolean isLocationValid(BDLocation dbLocation) {
        // Starts as true, so any location type not listed in the switch below counts as a valid
        // fix; only the listed failure codes set it to false.
        boolean result = true;
        if (dbLocation == null) {
            result = false;
        }
        switch (dbLocation.getLocType()) {
            case BDLocation.TypeGpsLocation://61 GPS定位结果
                Logger.info("LocationService", "GPS定位成功");
                break;
            case BDLocation.TypeNetWorkLocation://	161 网络定位结果
                Logger.info("LocationService", "网络定位成功:  运营商信息=" + dbLocation.getOperators());
                break;
            case BDLocation.TypeOffLineLocation://	66 离线定位结果
                Logger.info("LocationService", "离线定位成功，离线定位结果也是有效的");
                break;
            case BDLocation.TypeServerError://	167 服务端网络定位失败
                result = false;
                Logger.info("LocationService", "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                break;
            case BDLocation.TypeNetWorkException://	63 网络不同导致定位失败，请检查网络是否通畅
                result = false;
                Logger.info("LocationService", "网络不同导致定位失败，请检查网络是否通畅");
                break;
            case BDLocation.TypeCriteriaException://	62 无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机
                result = false;
                Logger.info("LocationService", "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                break;
            case BDLocation.TypeOffLineLocationNetworkFail://	68 网络连接失败时，查找本地离线定位时对应的返回结果
                result = false;
                Logger.info("LocationService", "离线定位失败，请检查网络是否通畅");
                break;
            case BDLocation.TypeOffLineLocationFail://67	离线定位失败
                result = false;
                Logger.info("LocationService", "离线定位失败");
                break;
            case BDLocation.TypeNone:// 0
                result = false;
                Logger.info("LocationService", "定位失败：TypeNone");
                break;
        }
        return result;
    }

    /**
     * 处理定位成功
     * @param dbLocation 定位结果
     */
    private void handleLocationSuccess(BDLocation dbLocation) {
        // The scan span is retuned before filtering, so even a fix that the jump check rejected
        // would still change the interval.
        adjustScanSpan(dbLocation);

        //异常数据点过滤
        boolean isValid = true;
        // On the first fix after a fresh start there is no previous point, so no jump check runs.
        if (lastLocation != null) {
            isValid = checkLocationJump(lastLocation, dbLocation);
        }

        if (isValid) {
            //添加定位地址记录
            Address address = new Address();
            address.setLatitude(dbLocation.getLatitude());
            address.setLongitude(dbLocation.getLongitude());
            address.setLocationTime(DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss"));
            // With no address text, the fields are blanked and the broadcast is left to
            // reverseGeocode; if that request fails or returns early, nothing is broadcast for
            // this fix.
            if (TextUtils.isEmpty(dbLocation.getAddrStr())) {
                address.setProvince("");
                address.setCity("");
                address.setCounty("");
                address.setAddress("");
                address.setAdditionaladdress("");
                reverseGeocode(address);
            } else {
                address.setProvince(dbLocation.getProvince() == null ? "" : dbLocation.getProvince());
                address.setCity(dbLocation.getCity() == null ? "" : dbLocation.getCity());
                address.setCounty(dbLocation.getDistrict() == null ? "" : dbLocation.getDistrict());
                // Joins street and street number with no separator; when the number is empty, only
                // the street is used, or "" if the street is null.
                if (!TextUtils.isEmpty(dbLocation.getStreetNumber()))
                    address.setAddress(dbLocation.getStreet() + dbLocation.getStreetNumber());
                else
                    address.setAddress(dbLocation.getStreet() == null ? "" : dbLocation.getStreet());
                address.setAdditionaladdress(dbLocation.getAddrStr());
                broadcastLocationSuccess("定位成功", address);
            }

            // Only accepted fixes become the reference point for the next jump check.
            lastLocation = dbLocation;
            lastLocationTime = System.currentTimeMillis();
        }

    }


    /**
     * 处理定位失败
     * @param dbLocation 定位信息
     */
    private void handleLocationFailure(BDLocation dbLocation) {
        // Failures also retune the scan span; for a non-GPS type this resets it to the base 20 s.
        adjustScanSpan(dbLocation);
        broadcastLocationFailure("定位失败");
    }

    /**
     * 检查是否异常跳点（仅记录日志）
     * @param lastDbLocation 上一个定位点
     * @param newDbLocation 当前定位点
     * @return 数据是否有效
     *
     */
    private boolean checkLocationJump(BDLocation lastDbLocation, BDLocation newDbLocation) {
        //定位点类型为GPS点，不进行异常判定
        if (newDbLocation.getLocType() == BDLocation.TypeGpsLocation) {
            // GPS fixes skip the speed check and are always accepted.
            return true;
        }

        long locationTimeSpace = System.currentTimeMillis() - lastLocationTime;
        long locationTimeSpaceInSecond = locationTimeSpace / 1000;
        //上一定位超过5分钟不在计算范围内
        if (locationTimeSpaceInSecond / 60 > 5) {
            // Integer division means only gaps of 360 s or more skip the check: 359 s / 60 = 5,
            // which is not > 5, while 360 s / 60 = 6.
            return true;
        }

        LatLng lastLatLng = new LatLng(lastDbLocation.getLatitude(), lastDbLocation.getLongitude());
        LatLng newLatLng = new LatLng(newDbLocation.getLatitude(), newDbLocation.getLongitude());
        double locationSpace = DistanceUtil.getDistance(lastLatLng, newLatLng);

        // Distance in metres over whole seconds. A gap of 0 s gives Infinity (or NaN when the
        // distance is also 0) in floating point rather than an exception.
        double calculateSpeed = locationSpace / locationTimeSpaceInSecond;
        //速度大于122KM/H，属异常数据
        if (calculateSpeed > 34) {
            Logger.info("LocationService", "##############异常坐标点：两点定位时间差：" + locationTimeSpaceInSecond + "秒" + "   两点距离：" + locationSpace + "米");
        }

        return true;
    }


    /**
     * 根据定位数据调整定位频率（速度越快上报越频繁）
     * @param dbLocation 定位信息
     */
    private void adjustScanSpan(BDLocation dbLocation) {
        if (dbLocation != null) {
            if (dbLocation.getLocType() != BDLocation.TypeGpsLocation) {
                // Non-GPS fixes carry no usable speed, so the span goes back to the base 20 000
                // ms.
                locationOption.setScanSpan(scanIntervalSeconds * 1000);
                locationClient.setLocOption(locationOption);
            } else {
                if (dbLocation.getSpeed() < 1) {


                    // Nearly stationary: twice the base, 40 000 ms.
                    locationOption.setScanSpan(scanIntervalSeconds * 1000 * 2);
                    locationClient.setLocOption(locationOption);


                } else if (dbLocation.getSpeed() > 10) {

                    // Integer division happens first: 20 / 3 = 6, so the span is 6 000 ms, not 6
                    // 666 ms.
                    locationOption.setScanSpan(scanIntervalSeconds / 3 * 1000);
                    locationClient.setLocOption(locationOption);
                } else {


                    locationOption.setScanSpan(scanIntervalSeconds * 1000);
                    locationClient.setLocOption(locationOption);

                }
            }
        }
    }


    /**
     * 开始定位
     */
    private void startLocation() {
        // Client, option and listener registration are built only once per client lifetime;
        // stopLocation nulls the client, so the next call builds all of them again.
        if(locationClient == null) {
            locationClient = new LocationClient(getApplicationContext());
            locationOption = new LocationClientOption();

            //坐标类型
            locationOption.setCoorType("bd09ll");
            //高精度
            locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //定位结果是否包含地址信息
            locationOption.setIsNeedAddress(true);
            //应用名称
            locationOption.setProdName("");
            //是否需要手机GPS
            locationOption.setOpenGps(true);

            locationOption.setScanSpan(scanIntervalSeconds * 1000);

            locationClient.registerLocationListener(locationListener);
        }

        //是否允许模拟定位
        locationOption.setEnableSimulateGps(AppConfig.simulateGps);
        // The simulate flag is read from AppConfig and applied on every call, so a changed setting
        // reaches an already running client.
        locationClient.setLocOption(locationOption);
        // Guards against starting a client that is already running, since start intents and the
        // start broadcast can both arrive.
        if(!locationClient.isStarted()) {
            locationClient.start();
        }
    }


    /**
     * 停止定位
     */
    private void stopLocation() {
        if(locationClient != null) {
            locationClient.stop();
            // Nulling the client is what makes requestLocation and startLocation rebuild it next
            // time.
            locationClient = null;
        }

    }

    /**
     * 主动请求定位
     */
    private void requestLocation() {
        // A stopped service is restarted rather than asked for a single fix, so periodic fixes
        // resume too.
        if(locationClient == null)
            startLocation();
        else
            locationClient.requestLocation();
    }


    /**
     * 广播通知定位成功
     * @param message 提示信息
     * @param address 地址信息
     */
    private void broadcastLocationSuccess(String message, Address address) {
        Intent intent = new Intent("location_success");
        // The cast selects the Parcelable overload of putExtra, so Address must implement
        // Parcelable or this line throws ClassCastException.
        intent.putExtra("address", (Parcelable) address);
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * 广播通知定位失败
     * @param msg 提示信息
     */
    private void broadcastLocationFailure(String msg) {
        Intent intent = new Intent("locaiton_fail");
        intent.putExtra("message", msg);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }


    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions other than the three below are ignored.
            switch (intent.getAction()) {
                case "intent_action_location_start":
                    startLocation();
                    break;
                case "intent_action_location_stop":
                    stopLocation();
                    break;
                case "intent_action_location_request":
                    requestLocation();
                    break;
            }
        }
    };


    /**
     * 逆地址解析,获取省市区信息
     *
     * @param address 定位地址
     */
    public void reverseGeocode(final Address address) {
        // Coordinates below 1.0 on either axis (for example 0,0) get no request, so the caller's
        // fix is never broadcast.
        if (address == null || address.getLongitude() < 1.0 || address.getLatitude() < 1.0) {
            return;
        }

        CustomUrlRequest task = new CustomUrlRequest();
        task.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object o) {
                // The listener is passed the response body and treats it as a JSON string.
                parseReverseGeocodeResult((String) o);
            }

            @Override
            public void onStart() {
                super.onStart();
                Logger.info("LocationService", "从服务器请求经纬度反解析地址...");
            }

            public void parseReverseGeocodeResult(String result) {
                Logger.info("LocationService", "从服务器请求经纬度反解析地址：成功");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Address reverseGeocodeAddress = new Address();
                    // optString gives "" for a missing key and optDouble gives NaN, so a partial
                    // reply still produces an Address.
                    reverseGeocodeAddress.setProvince(jsonObject.optString("province"));
                    reverseGeocodeAddress.setCity(jsonObject.optString("city"));
                    reverseGeocodeAddress.setCounty(jsonObject.optString("county"));
                    reverseGeocodeAddress.setAddress(jsonObject.optString("address"));
                    reverseGeocodeAddress.setLatitude(jsonObject.optDouble("lat"));
                    reverseGeocodeAddress.setLongitude(jsonObject.optDouble("lon"));
                    // Type and time come from the original fix, since the reply holds only place
                    // fields and coordinates.
                    reverseGeocodeAddress.setLocationType(address.getLocationType());
                    reverseGeocodeAddress.setLocationTime(address.getLocationTime());
                    Logger.info("LocationService", "从服务器获取到地址信息：" + reverseGeocodeAddress.toString());

                    broadcastLocationSuccess("定位成功", reverseGeocodeAddress);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // When the reply is not valid JSON, the original address with its blanked
                    // place fields is broadcast instead.
                    broadcastLocationSuccess("定位成功", address);
                }
            }

            @Override
            public void onFailure(int errorNo, String msg) {
                // Only logs; no failure broadcast is sent, so listeners hear nothing for this fix.
                Logger.info("LocationService", "从服务器请求经纬度反解析地址：失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

        // Coordinates are sent as decimal strings made by string concatenation.
        task.addParam("lat", address.getLatitude() + "");
        task.addParam("lon", address.getLongitude() + "");
        task.addParam("reqName", "locationanaly");
        task.setUrl("https://fm.courier.example/DeliveryInterface/Interface/ohterInterface.php");
        task.post((Object) "LocationService");
    }


}

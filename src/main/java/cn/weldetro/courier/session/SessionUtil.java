/*
 * A process-wide front over LocationManager2. Address reads and one-shot location requests are
 * passed straight through, and updateLocation stores a new current address. uploadOnlineStatus
 * builds a request from an address plus extra parameters and posts it to the locate url. The
 * single instance is created lazily under the class lock.
 */
package cn.weldetro.courier.session;

import android.content.Context;

import java.util.Map;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.request.CustomUrlRequest;

/**
 * 当前位置: the located address and one-shot location requests, answered by LocationManager2.
 */
public class SessionUtil {

    /**
     * Created by the first getInstance call, with the LocationManager2 obtained from that call's
     * context. The context passed to any later call is ignored.
     */
    private static SessionUtil instance;
    private final LocationManager2 locationManager;

    private SessionUtil(Context context) {
        locationManager = LocationManager2.getInstance(context);
    }

    public static synchronized SessionUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SessionUtil(context);
        }
        return instance;
    }

    public Address getCurrentAddress() {
        return locationManager.getCurrentAddress();
    }

    public Address getLocationAddress() {
        return locationManager.getLocationAddress();
    }

    /**
     * One-shot: onLocated only when the next fix succeeds, onFinish always.
     */
    public void requestLocation(final LocationListener listener) {
        // An adapter between two callback interfaces: onStart and onLocated pass through
        // unchanged, and onEnd is forwarded as the listener's onFinish.
        locationManager.requestLocation(new LocationManager2.LocationCallback() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onLocated(Address a) {
                listener.onLocated(a);
            }

            @Override
            public void onEnd() {
                listener.onFinish();
            }
        });
    }

    /**
     * Keeps a located address as the current one; a failed fix (null) keeps the last one.
     */
    public static void updateLocation(Context context, Address address) {
        if (address != null) {
            LocationManager2.getInstance(context).updateCurrentAddress(address);
        }
    }

    /**
     * 上传在线状态: the position with the online flags, as the location upload sends it.
     */
    public static void uploadOnlineStatus(Address address, String city, Map<String, String> params,
                                          ResponseHandler<String> handler, String onlineTime, Object tag) {
        CustomUrlRequest task = new CustomUrlRequest();
        task.addParam("city", city);
        // address is dereferenced here without a null check, so callers must pass a located
        // address. Latitude and longitude are sent as the decimal strings String.valueOf gives.
        task.addParam("lat", String.valueOf(address.getLatitude()));
        task.addParam("lon", String.valueOf(address.getLongitude()));
        task.addParam("locationtype", String.valueOf(address.getLocationType()));
        task.addParam("locationtime", address.getLocationTime());
        task.addParam("onlinetime", onlineTime);
        // params must be non-null as well. An empty map adds nothing beyond the fixed fields.
        for (Map.Entry<String, String> param : params.entrySet()) {
            task.addParam(param.getKey(), param.getValue());
        }
        // reqName is added after the caller's map, so the fixed userLocate value is added after
        // any caller entry that uses the same name.
        task.addParam("reqName", "userLocate");
        task.setUrl(ApiUrls.USER_LOCATE_URL);
        task.setListener(handler);
        task.post(tag);
    }

    public interface LocationListener {
        void onStart();

        void onLocated(Address address);

        void onFinish();
    }
}

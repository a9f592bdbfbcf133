package cn.weldetro.courier.session;

import android.content.Context;

import cn.weldetro.courier.model.Address;

/**
 * 当前位置: the located address and one-shot location requests, answered by LocationManager2.
 */
public class SessionUtil {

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

    public interface LocationListener {
        void onStart();

        void onLocated(Address address);

        void onFinish();
    }
}

/*
 * Adapts the Baidu location client to the common location layer. start makes the client on the
 * first call and applies the options on every call, stop halts it but keeps it, and requestUpdate
 * asks for one more fix. Each fix from the listener goes through toLocation and is passed on by
 * report.
 */
package cn.weldetro.courier.provider;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import cn.weldetro.common.location.BaseLocationProvider;
import cn.weldetro.common.location.LocOptions;
import cn.weldetro.common.location.Location;

/**
 * The courier app's location provider for the common location layer (CoreService registers it):
 * fixes from the Baidu location client in bd09ll, turned into common Locations. GPS, network and
 * offline fixes carry coordinates; any other result is reported as a failed fix with its type.
 */
public class CourierLocationProvider extends BaseLocationProvider {
    /**
     * Created on the first start and kept after stop, so the listener is registered only once.
     */
    private LocationClient client;

    private final BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bd) {
            report(toLocation(bd));
        }
    };

    @Override
    public void start(LocOptions options) {
        // A later start reuses this client and only applies the new options.
        if (client == null) {
            client = new LocationClient(getContext());
            client.registerLocationListener(listener);
        }
        LocationClientOption option = new LocationClientOption();
        // Battery saving and device sensors map to their Baidu modes; any other mode gets high
        // accuracy.
        option.setLocationMode(options.mode == LocOptions.MODE_BATTERY_SAVING
                ? LocationClientOption.LocationMode.Battery_Saving
                : options.mode == LocOptions.MODE_DEVICE_SENSORS
                ? LocationClientOption.LocationMode.Device_Sensors
                : LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Intervals under one second go in as 0, e.g. 500 becomes 0 while 2500 stays 2500; the
        // cast assumes the interval fits an int.
        option.setScanSpan(options.interval >= 1000 ? (int) options.interval : 0);
        option.setIsNeedAddress(options.needAddress);
        option.setOpenGps(true);
        option.setProdName("rrkd");
        client.setLocOption(option);
        // The check stops an already running client from being started twice when only the options
        // change.
        if (!client.isStarted()) {
            client.start();
        }
    }

    @Override
    public void stop() {
        // Before any start this does nothing.
        if (client != null) {
            client.stop();
        }
    }

    @Override
    public void requestUpdate() {
        // Before start there is no client, so the request is dropped.
        if (client != null) {
            client.requestLocation();
        }
    }

    static Location toLocation(BDLocation bd) {
        Location location = new Location();
        location.setProvider("baidu");
        // The time is when the fix was received on the device, not a time taken from the fix.
        location.setTime(System.currentTimeMillis());
        int type = bd.getLocType();
        // Only these three types fill coordinates; every other type leaves them at Location's
        // defaults, marking a failed fix.
        if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation) {
            location.setLatitude(bd.getLatitude());
            location.setLongitude(bd.getLongitude());
            location.setSpeed(bd.getSpeed());
            location.setHasSpeed(bd.hasSpeed());
            // True only for offline fixes; GPS and network fixes are reported as online.
            location.setOffline(type == BDLocation.TypeOffLineLocation);
            location.setAddress(bd.getAddrStr());
            location.setProvince(bd.getProvince());
            location.setCity(bd.getCity());
            location.setDistrict(bd.getDistrict());
            location.setStreet(bd.getStreet());
            location.setStreetNumber(bd.getStreetNumber());
        }
        // Every fix, failed or not, carries its raw type, e.g. "locType=" followed by the number,
        // for diagnosing failures.
        location.setDescription("locType=" + type);
        return location;
    }
}

// Stand-in for the Baidu location SDK's LocationClient: reports the position that the host sets with setHostLocation
// (none until set) to its listeners on the main thread, on start, on requestLocation and every scan span
// (none below 1000 ms: one fix only); a new option while started runs from its span on.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation hostLocation;
    private static final List<LocationClient> started = new ArrayList<LocationClient>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean isStarted;

    private final Runnable scan = new Runnable() {
        public void run() {
            if (!isStarted) return;
            deliver();
            int span = option.getScanSpan();
            if (span >= 1000) handler.postDelayed(this, span);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    /**
     * Sets the position every client reports from now on (null: no position). Clients that are
     * started report the new one at once. For the host (run command, tests).
     */
    public static synchronized void setHostLocation(BDLocation location) {
        hostLocation = location == null ? null : new BDLocation(location);
        if (hostLocation != null) {
            for (LocationClient c : new ArrayList<LocationClient>(started)) c.requestLocation();
        }
    }

    /** A GPS fix at the given bd09ll coordinates, for setHostLocation. */
    public static void setHostLocation(double latitude, double longitude) {
        BDLocation l = new BDLocation();
        l.setLocType(BDLocation.TypeGpsLocation);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
        setHostLocation(l);
    }

    public static synchronized BDLocation getHostLocation() {
        return hostLocation == null ? null : new BDLocation(hostLocation);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
        if (isStarted) {
            handler.removeCallbacks(scan);
            if (this.option.getScanSpan() >= 1000) handler.postDelayed(scan, this.option.getScanSpan());
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        if (isStarted) return;
        isStarted = true;
        synchronized (LocationClient.class) {
            started.add(this);
        }
        handler.post(scan);
    }

    public void stop() {
        isStarted = false;
        synchronized (LocationClient.class) {
            started.remove(this);
        }
        handler.removeCallbacks(scan);
    }

    public boolean isStarted() {
        return isStarted;
    }

    /** Asks for one fix; 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        if (!isStarted) return 1;
        handler.post(new Runnable() {
            public void run() {
                deliver();
            }
        });
        return 0;
    }

    private void deliver() {
        BDLocation location = getHostLocation();
        if (location == null || !isStarted) return;
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(new BDLocation(location));
    }
}

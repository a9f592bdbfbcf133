package cn.weldetro.common.location;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pluggable location layer: providers registered per kind, started and stopped together with
 * one set of options. Each fix goes to the listener with the best fix so far (valid, from the
 * provider of highest priority, then the newest) and whether any provider has answered with a
 * valid fix since the last start or requestUpdate.
 */
public class LocationManager {

    public interface LocationListener {
        void onLocationResult(Location reportedLocation, Location bestLocation, boolean hasProviderRespond);
    }

    private static LocationManager instance;

    private final Map<Class<? extends BaseLocationProvider>, BaseLocationProvider> providers =
            new LinkedHashMap<Class<? extends BaseLocationProvider>, BaseLocationProvider>();
    private Context context;
    private LocationListener listener;
    private LocOptions options = new LocOptions();
    private Location bestLocation;
    private int bestPriority;
    private boolean responded;
    private boolean started;

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Makes a providerClass (public no-argument constructor) the provider of the given kind,
     * replacing the earlier one of that kind, and returns it so its priority can be set.
     */
    public synchronized BaseLocationProvider registerProvider(Class<? extends BaseLocationProvider> kind,
                                                              Class<? extends BaseLocationProvider> providerClass) {
        BaseLocationProvider provider;
        try {
            provider = providerClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot create location provider " + providerClass.getName(), e);
        }
        provider.attach(context, this);
        BaseLocationProvider old = providers.put(kind, provider);
        if (old != null && started) {
            old.stop();
        }
        if (started) {
            provider.start(options);
        }
        return provider;
    }

    public synchronized void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public synchronized void setOptions(LocOptions options) {
        this.options = options == null ? new LocOptions() : options;
    }

    /** Starts every provider with the current options; a running one is restarted with them. */
    public void start() {
        List<BaseLocationProvider> list;
        synchronized (this) {
            started = true;
            responded = false;
            list = new ArrayList<BaseLocationProvider>(providers.values());
        }
        for (BaseLocationProvider p : list) {
            p.stop();
            p.start(options);
        }
    }

    public void stop() {
        List<BaseLocationProvider> list;
        synchronized (this) {
            started = false;
            list = new ArrayList<BaseLocationProvider>(providers.values());
        }
        for (BaseLocationProvider p : list) {
            p.stop();
        }
    }

    public void requestUpdate() {
        List<BaseLocationProvider> list;
        synchronized (this) {
            responded = false;
            list = new ArrayList<BaseLocationProvider>(providers.values());
        }
        for (BaseLocationProvider p : list) {
            p.requestUpdate();
        }
    }

    public synchronized Location getBestLocation() {
        return bestLocation;
    }

    void onProviderResult(BaseLocationProvider provider, Location location) {
        LocationListener l;
        Location best;
        boolean hasResponded;
        synchronized (this) {
            if (location != null && location.isValid()) {
                responded = true;
                if (bestLocation == null || provider.getPriority() > bestPriority
                        || (provider.getPriority() == bestPriority && location.getTime() >= bestLocation.getTime())
                        || location.getTime() - bestLocation.getTime() > 2 * Math.max(options.interval, 1000)) {
                    bestLocation = location;
                    bestPriority = provider.getPriority();
                }
            }
            if (options.debug) {
                Log.d("LocationManager", provider.getClass().getSimpleName() + " reported " + location);
            }
            l = listener;
            best = bestLocation;
            hasResponded = responded;
        }
        if (l != null) {
            l.onLocationResult(location, best, hasResponded);
        }
    }
}

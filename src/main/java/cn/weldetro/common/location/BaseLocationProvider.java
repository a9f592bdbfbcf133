package cn.weldetro.common.location;

import android.content.Context;

/**
 * A source of fixes for LocationManager. Subclasses need a public no-argument constructor (the
 * manager creates them), locate in start/requestUpdate and hand each fix, or failed fix, to
 * report(). A provider with a higher priority wins over fresher fixes of lower ones.
 */
public abstract class BaseLocationProvider {
    private Context context;
    private LocationManager manager;
    private int priority;

    final void attach(Context context, LocationManager manager) {
        this.context = context;
        this.manager = manager;
    }

    protected Context getContext() {
        return context;
    }

    public BaseLocationProvider setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    /** Starts locating with the options: one fix when options.interval is 0, else one per interval. */
    public abstract void start(LocOptions options);

    public abstract void stop();

    /** Asks for one fix now. */
    public abstract void requestUpdate();

    protected void report(Location location) {
        if (manager != null) {
            manager.onProviderResult(this, location);
        }
    }
}

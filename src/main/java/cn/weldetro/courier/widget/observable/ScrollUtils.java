package cn.weldetro.courier.widget.observable;

/**
 * Small helpers for scroll-driven effects.
 */
public final class ScrollUtils {

    private ScrollUtils() {
    }

    /** The value held within [minValue, maxValue]. */
    public static float clamp(float value, float minValue, float maxValue) {
        return Math.min(maxValue, Math.max(minValue, value));
    }
}

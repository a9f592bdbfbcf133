/*
 * Packs latitude and longitude into a two-element array, latitude at index 0, parsing them from
 * strings when needed.
 */
package cn.weldetro.courier.util;

import android.text.TextUtils;

public class LocationUtils {
    public static double[] toLatLngArray(double mLatitude, double mLogitude) {
        return new double[] {
                mLatitude, mLogitude
        };
    }

    public static double[] parseLatLngArray(String mLatitude, String mLogitude) {
        double dLat = 0;
        double dLon = 0;
        // Missing values stay 0. Both parses share one try block, so ("abc", "30.5") yields [0,
        // 0], because the latitude failure skips the longitude parse.
        try {
            if (!TextUtils.isEmpty(mLatitude)) {
                dLat = Double.parseDouble(mLatitude);
            }
            if (!TextUtils.isEmpty(mLogitude)) {
                dLon = Double.parseDouble(mLogitude);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return new double[] {
                dLat, dLon
        };
    }
}

/*
 * Converts a latitude/longitude pair between two map coordinate systems by working in polar form.
 * The radius and angle of (lon, lat) get small sine and cosine corrections, then fixed offsets of
 * 0.0065 in longitude and 0.006 in latitude are added. bd09ToGcj02 undoes the same steps in
 * reverse order.
 */
package cn.weldetro.common.modules.map;

/**
 * 坐标转换工具类
 */
public class CoordinateConverter {

    private static double xPi = 52.35987755982988;

    public static double[] gcj02ToBd09(double gg_lat, double gg_lon){
        double x = gg_lon, y = gg_lat;
        double z =Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;

        // Results come back as [lat, lon], matching the parameter order.
        double[] location = new double[2];
        location[0] = bd_lat;
        location[1] = bd_lon;

        return location;
    }

    public static double[] bd09ToGcj02(double bd_lat,double bd_lon){
        // This is an approximate inverse, because the corrections are computed from the shifted
        // point rather than the original one.
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        double gg_lon = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);

        double[] location = new double[2];
        location[0] = gg_lat;
        location[1] = gg_lon;

        return location;
    }


}

/*
 * Starts route planning in one of three installed map apps by building that app's URI from start
 * and end coordinates, names and travel mode. Each method checks that the app is installed and
 * that the input is usable, then builds the URI. It starts the activity only if some app can
 * resolve the intent, and shows a long Toast instead on every failure. The singleton holds no
 * state, so the methods can be called in any order.
 */
package cn.weldetro.common.modules.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.weldetro.common.util.AndroidUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.OpenClientUtil;

import java.net.URISyntaxException;

public class MapNavigator {
    private static MapNavigator instance;

    /**
     * Lazily created, without synchronization.
     */
    public static MapNavigator getInstance() {
        if (instance == null) {
            instance = new MapNavigator();
        }
        return instance;
    }

    private MapNavigator() {
    }

    // Tencent Map
    public boolean isTencentMapInstalled(Context mContext){
        return AndroidUtils.isPackageInstalled(mContext,"com.tencent.map");
    }

    public void openBaiduNavigation(Context context, LatLng startPnt,
                                    String startName,
                                    LatLng endPnt,
                                    String endName, String travelType) {
        // A version of 0 from the Baidu SDK is taken to mean the app is missing.
        if (OpenClientUtil.getBaiduMapVersion(context) == 0)
        {
            Toast.makeText(context,"未安装百度地图APP,请先安装百度地图APP!",Toast.LENGTH_LONG).show();
            return;
        }
        // Each end needs coordinates or a name; either one alone is enough.
        if (startPnt == null && TextUtils.isEmpty(startName))
        {
            Toast.makeText(context,"路径规划起始地为空！", Toast.LENGTH_LONG).show();
            return;
        }
        if (endPnt == null && TextUtils.isEmpty(endName))
        {
            Toast.makeText(context,"路径规划目的地为空！", Toast.LENGTH_LONG).show();
            return;
        }

        // Each end is written as latlng:lat,lon, as name:X, or as both joined by |. For example,
        // coordinates (1.5, 2.5) with name A give latlng:1.5,2.5|name:A.
        StringBuffer sBuffer1 = new StringBuffer("intent://map/direction?origin=");

        if (startPnt != null)
            sBuffer1.append("latlng:").append(startPnt.latitude).append(",").append(startPnt.longitude);

        if (!TextUtils.isEmpty(startName) && startPnt != null)
            sBuffer1.append("|");

        if (!TextUtils.isEmpty(startName))
            sBuffer1.append("name:").append(startName);

        sBuffer1.append("&destination=");

        if (endPnt != null)
            sBuffer1.append("latlng:").append(endPnt.latitude).append(",").append(endPnt.longitude);

        if (!TextUtils.isEmpty(endName) && endPnt != null)
            sBuffer1.append("|");

        if (!TextUtils.isEmpty(endName))
            sBuffer1.append("name:").append(endName);

        // Names and travelType are appended as they are, without URL encoding, and a null
        // travelType becomes the text null. The #Intent;...;end suffix makes parseUri produce an
        // intent with scheme bdapp, bound to the Baidu map package.
        sBuffer1.append("&mode=").append(travelType).append("&src=示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

        String uri = sBuffer1.toString();

        Intent intent;
        try {
            intent = Intent.parseUri(uri, 0);
            if(intent == null)return;
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
            return;
        }

        // Checking resolution first avoids an ActivityNotFoundException from startActivity.
        if (AndroidUtils.canResolveIntent(context,intent))
            context.startActivity(intent);
        else
            Toast.makeText(context,"未找到请求的应用！", Toast.LENGTH_LONG).show();
    }

    public void openTencentNavigation(Context context, double startLat, double startLon, final String startName,
                                      double destinationLat, double destinationLon, final String destinationName,
                                      final String travelType) {
        // 腾讯地图
        if (!isTencentMapInstalled(context)) {
            Toast.makeText(context,"未安装腾讯地图！", Toast.LENGTH_LONG).show();
            return;
        }

        StringBuffer sBuffer = new StringBuffer("qqmap://map/routeplan?");
        // An empty or null travel type falls back to walk.
        String finalTravelType = TextUtils.isEmpty(travelType)? "walk" : travelType;
        sBuffer.append("type=").append(finalTravelType);
        if (!TextUtils.isEmpty(startName))
            sBuffer.append("&from=").append(startName);

        // A coordinate pair is sent only when both values are nonzero. A point with latitude or
        // longitude exactly 0 is left out, and the app then relies on the name.
        if (startLat != 0 && startLon != 0)
            sBuffer.append("&fromcoord=").append(startLat).append(",").append(startLon);

        if (destinationLat != 0 && destinationLon != 0)
            sBuffer.append("&tocoord=").append(destinationLat).append(",").append(destinationLon);

        if (!TextUtils.isEmpty(destinationName))
            sBuffer.append("&to=").append(destinationName);

        Intent tencentNavIntent = new Intent();

        tencentNavIntent.setData(Uri.parse(sBuffer.toString()));

        // Binding the package keeps other apps that handle qqmap links from receiving the route.
        tencentNavIntent.setPackage("com.tencent.map");

        if (AndroidUtils.canResolveIntent(context,tencentNavIntent))
            context.startActivity(tencentNavIntent);
        else
            Toast.makeText(context, "未找到请求的应用！", Toast.LENGTH_LONG).show();
    }

    //高德地图
    public void openAutonaviNavigation(Context context, double startLat, double startLon, String startName,
                                       double destinationLat, double destinationLon, final String destinationName,
                                       String dev, String navStyle, String travelType) {

        // Either package name passes this check, while the intent built below is bound to
        // com.autonavi.minimap alone.
        if (AndroidUtils.isPackageInstalled(context,"com.autonavi.minimap") || AndroidUtils.isPackageInstalled(context,"com.autonavi.minimap.custom"))
        {
            StringBuffer sBuffer = new StringBuffer("androidamap://route?sourceApplication=示例应用");

            // These tokens are written into the URI template and later swapped for real values
            // with String.replace, which rewrites every occurrence. A value substituted earlier
            // that contains a later token's text is rewritten too.
            final String startLatitude = "startLatitude";
            final String startLongitude = "startLongitude";
            final String startName2 = "startName";
            final String destinationLatitude = "destinationLatitude";
            final String destinationLongitude = "destinationLongitude";
            final String destinationName2 = "destinationName";
            final String DEV_REPLAYCEMENT = "DEV_REPLAYCEMENT";
            final String METHOD_REPLACEMENT = "METHOD_REPLACEMENT";
            final String TYPE_REPLACEMENT = "TYPE_REPLACEMENT";

            sBuffer.append("&slat=")
                    .append(startLatitude)
                    .append("&slon=")
                    .append(startLongitude)
                    .append("&sname=")
                    .append(startName2)
                    .append("&dlat=")
                    .append(destinationLatitude)
                    .append("&dlon=")
                    .append(destinationLongitude)
                    .append("&dname=")
                    .append(destinationName2)
                    .append("&dev=")
                    .append(DEV_REPLAYCEMENT)
                    .append("&m=")
                    .append(METHOD_REPLACEMENT)
                    .append("&t=")
                    .append(TYPE_REPLACEMENT);

            String uri = sBuffer.toString();

            // Both names are required here even when coordinates are given; otherwise only a Toast
            // is shown.
            if (!TextUtils.isEmpty(startName) && !TextUtils.isEmpty(destinationName)) {
                uri = uri.replace(startLatitude, String.valueOf(startLat));
                uri = uri.replace(startLongitude, String.valueOf(startLon));
                if (!TextUtils.isEmpty(startName))
                    uri = uri.replace(startName2, startName);

                uri = uri.replace(destinationLatitude, String.valueOf(destinationLat));
                uri = uri.replace(destinationLongitude, String.valueOf(destinationLon));
                if (!TextUtils.isEmpty(destinationName))
                    uri = uri.replace(destinationName2, destinationName);

                // dev, navStyle and travelType go in verbatim, and String.replace throws
                // NullPointerException if any of them is null.
                uri = uri.replace(DEV_REPLAYCEMENT, dev);
                uri = uri.replace(METHOD_REPLACEMENT, navStyle);
                uri = uri.replace(TYPE_REPLACEMENT, travelType);

                // A VIEW intent in the DEFAULT category carries the androidamap URI, and the
                // setPackage call below limits it to one app.
                Intent routePlanIntent = new Intent("android.intent.action.VIEW");
                routePlanIntent.addCategory("android.intent.category.DEFAULT");

                routePlanIntent.setData(Uri.parse(uri));
                routePlanIntent.setPackage("com.autonavi.minimap");

                if (AndroidUtils.canResolveIntent(context, routePlanIntent))
                    context.startActivity(routePlanIntent);
                else
                    Toast.makeText(context, "未找到请求的应用！", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(context, "路径规划起始地或目的地为空！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "未检测到高德地图，请先安装高德地图！", Toast.LENGTH_LONG).show();
        }
    }

}

/*
 * Opens a third-party map app to route the courier from the current location to an order's pickup
 * or delivery address. navigate checks which addresses are present and then shows a
 * GPSSelectedDialog. The dialog's selection callback reads the current address from the
 * application's location manager, sets coordinate types for the chosen app, and hands off to the
 * common map module's open*Navigation methods. Baidu receives coordinates as they are, while
 * Autonavi and Tencent receive points that have first gone through translateToGCJ_02.
 */
package cn.weldetro.courier.navigation;

import android.content.Context;
import android.content.Intent;

import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.ui.dialog.GPSSelectedDialog;
import cn.weldetro.courier.ui.webview.DownloadableWebViewActivity;
import cn.weldetro.courier.util.EventTracker;

import com.baidu.mapapi.model.LatLng;

/**
 * 打开其他地图应用（百度地图，腾讯地图， 高德地图）navigator
 */
public class MapNavigator {
    /**
     * Created on the first getInstance call and reused after that; it holds no other state.
     */
    private static MapNavigator instance;

    private MapNavigator() {
    }

    public static MapNavigator getInstance() {
        if (instance == null) {
            instance = new MapNavigator();
        }
        return instance;
    }

    /**
     * from or to may be null, but the one that the order type navigates to must be given: from for
     * type 1, to for any other type.
     */
    public void navigate(final Context context, final Address from, final Address to,
                         final int orderType) {
        // The tap is tracked before any validation, so it is counted even when a toast stops
        // navigation.
        EventTracker.onEvent(context, "tap_to_navigate");
        boolean isDistributionOrBring;
        // The order type is passed unchanged to GPSSelectedDialog as its location argument.
        int location = orderType;
        // The dialog's flag is true only when both addresses exist. Exactly one address still lets
        // navigation continue, and no address stops it with a toast.
        if (from != null && to != null) {
            isDistributionOrBring = true;
        } else if (from != null || to != null) {
            isDistributionOrBring = false;
        } else {
            Toasts.showLong(context, "取货地址、收货地地址为空");
            return;
        }

        // The toast names the missing address that the order type navigates to.
        if (from == null && orderType == 1) {
            Toasts.showLong(context, "取货地址为空");
            return;
        }
        if (to == null && orderType != 1) {
            Toasts.showLong(context, "收货地址为空");
            return;
        }

        final GPSSelectedDialog gpsDialog = new GPSSelectedDialog(context,
                isDistributionOrBring, location);
        gpsDialog.setCancelable(true);
        gpsDialog.setCanceledOnTouchOutside(true);
        // type picks the map app (1 Baidu, 2 Tencent, 3 Autonavi), and locationAB picks the
        // target: 1 means from and any other value means to.
        gpsDialog.setOnMapSelectedListener(new GPSSelectedDialog.OnMapSelectedListener() {
            @Override
            public void onMapSelected(int type, int locationAB) {
                Address currentAddress = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
                // Returning here skips dismiss, so the dialog stays open and the courier can
                // choose again once a location is available.
                if (currentAddress == null) {
                    Toasts.showLong(context, "获取当前地址失败，请稍后重试！");
                    return;
                }
                // The current address is labelled BAIDU_09 before the switch, and the GCJ-02
                // checks in cases 3 and 2 rely on that label to translate it.
                currentAddress.setCoordinateType(Address.CoordinateType.BAIDU_09);
                switch (type) {
                    case 1:
                        EventTracker.onEvent(context, "baiduMap");
                        // Baidu is given the current position without any coordinate translation.
                        LatLng currentBaiduLatlon = new LatLng(currentAddress.getLatitude(),
                                currentAddress.getLongitude());
                        if (locationAB == 1) {
                            LatLng alatlon = new LatLng(from.getLatitude(), from.getLongitude());
                            cn.weldetro.common.modules.map.MapNavigator.getInstance().openBaiduNavigation(context,
                                    currentBaiduLatlon, currentAddress.getAddress(), alatlon, from.getAddress(), "walking");
                        } else {
                            LatLng blatlon = new LatLng(to.getLatitude(), to.getLongitude());
                            cn.weldetro.common.modules.map.MapNavigator.getInstance().openBaiduNavigation(context,
                                    currentBaiduLatlon, currentAddress.getAddress(), blatlon, to.getAddress(), "walking");
                        }
                        break;
                    case 3:
                        EventTracker.onEvent(context, "gaodeMap");
                        if (currentAddress.getCoordinateType() == Address.CoordinateType.BAIDU_09) {
                            currentAddress.translateToGCJ_02();
                        }
                        if (locationAB == 1) {
                            // Marking from as BAIDU_09 first makes the following check call
                            // translateToGCJ_02 on it before its latitude and longitude are read
                            // for Autonavi.
                            from.setCoordinateType(Address.CoordinateType.BAIDU_09);
                            if (from.getCoordinateType() == Address.CoordinateType.BAIDU_09) {
                                from.translateToGCJ_02();
                            }
                            cn.weldetro.common.modules.map.MapNavigator.getInstance().openAutonaviNavigation(context,
                                    currentAddress.getLatitude(), currentAddress.getLongitude(),
                                    currentAddress.getAddress(), from.getLatitude(),
                                    from.getLongitude(), from.getAddress(), "0", "0", "4");
                        } else {
                            // The delivery address gets the same labelling and translation as the
                            // pickup branch.
                            to.setCoordinateType(Address.CoordinateType.BAIDU_09);
                            if (to.getCoordinateType() == Address.CoordinateType.BAIDU_09) {
                                to.translateToGCJ_02();
                            }
                            cn.weldetro.common.modules.map.MapNavigator.getInstance().openAutonaviNavigation(context,
                                    currentAddress.getLatitude(), currentAddress.getLongitude(),
                                    currentAddress.getAddress(), to.getLatitude(),
                                    to.getLongitude(), to.getAddress(), "0", "0", "4");
                        }
                        break;
                    case 2:
                        EventTracker.onEvent(context, "tencentMap");
                        // Tencent is checked for installation first. When it is missing, a
                        // download web page opens in DownloadableWebViewActivity and no navigation
                        // starts.
                        boolean isInstalled = cn.weldetro.common.modules.map.MapNavigator.getInstance()
                                .isTencentMapInstalled(context);
                        if (isInstalled) {
                            if (currentAddress.getCoordinateType() == Address.CoordinateType.BAIDU_09) {
                                currentAddress.translateToGCJ_02();
                            }
                            if (locationAB == 1) {
                                from.setCoordinateType(Address.CoordinateType.BAIDU_09);
                                if (from.getCoordinateType() == Address.CoordinateType.BAIDU_09) {
                                    from.translateToGCJ_02();
                                }
                                cn.weldetro.common.modules.map.MapNavigator.getInstance().openTencentNavigation(context,
                                        currentAddress.getLatitude(), currentAddress.getLongitude(),
                                        currentAddress.getAddress(), from.getLatitude(),
                                        from.getLongitude(), from.getAddress(), "walk");
                            } else {
                                to.setCoordinateType(Address.CoordinateType.BAIDU_09);
                                if (to.getCoordinateType() == Address.CoordinateType.BAIDU_09) {
                                    to.translateToGCJ_02();
                                }
                                cn.weldetro.common.modules.map.MapNavigator.getInstance().openTencentNavigation(context,
                                        currentAddress.getLatitude(), currentAddress.getLongitude(),
                                        currentAddress.getAddress(), to.getLatitude(),
                                        to.getLongitude(), to.getAddress(), "walk");
                            }
                        } else {
                            Intent intent = new Intent(context, DownloadableWebViewActivity.class);
                            intent.putExtra("extral_web_url",
                                    "http://3gimg.qq.com/map_site_cms/download/index.html?cid=YOUR_CHANNEL_ID&appid=mobilemap&logid=YOUR_LOG_ID");
                            context.startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
                // Reached for every app choice, including unknown types, so the dialog closes
                // whether or not navigation started.
                gpsDialog.dismiss();
            }
        });
        gpsDialog.show();
    }
}

/*
 * Shows a map with an optional walking route between two points passed in the intent, markers for
 * nearby orders and the courier's own position, and can close itself after a countdown. initViews
 * reads the extras, initData builds the views and starts a once-per-second countdown when
 * CloseTime is positive, and initListeners starts locating. When the map reports it has loaded,
 * the walking route search and the nearby-order request are started, and both draw onto the same
 * BaiduMap. onDestroy stops pending countdown ticks and the route search before destroying the map
 * view.
 */
package cn.weldetro.courier.ui.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.courier.R;
import cn.weldetro.courier.request.NearMapPointRequest;
import cn.weldetro.courier.util.MapMarkerUtils;
import cn.weldetro.courier.util.MapMarkerUtils.MapMarkerInfo;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.FightNearbyListMapPoint;
import cn.weldetro.courier.model.LocationMarker;
import cn.weldetro.courier.model.OrderMapPoint;
import cn.weldetro.courier.ui.base.SimpleMapActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示地图位置（支持步行路线、倒计时自动关闭）
 */
public class ShowMapRouteCloseTimeActivity extends SimpleMapActivity {

    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationMarker routeFrom;
    private LocationMarker routeTo;
    /**
     * Points to mark on the map; it starts from the intent extra (possibly null) and
     * loadNearbyOrders appends order points to it.
     */
    private ArrayList<LocationMarker> markers;

    private TextView closeTimeView;
    /**
     * Seconds left before the screen closes itself; 0 or less from the intent hides the countdown
     * entirely.
     */
    private int closeTime;
    private Handler countdownHandler;
    private RoutePlanSearch routeSearch;

    /**
     * Receives the result of locateCurrent: onLocated stores the fix (null means it failed), and
     * onEnd draws the position marker, which showCurrentLocation skips on its own when the fix is
     * null.
     */
    private MapLocationCallback locationListener = new MapLocationCallback() {

        @Override
        public void onLocated(Address location) {
            currentAddress = location;
            if (currentAddress == null) {
                showToast("定位失败，请检测网络连接或定位权限设置！");
            }
        }

        @Override
        public void onEnd() {
            dismissLoading();
            showCurrentLocation();
        }

        @Override
        public void onStart() {
            showLoadingWithMessage("");
        }

    };

    private void updateCloseTimeText() {
        closeTimeView.setText(closeTime + "秒");
    }

    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitleWithBack("地图导航", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // actionBar comes from the base class and is dereferenced here, so it must already exist
        // when this runs.
        actionBar.setCustomView(actionbarLayout);
        return false;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // Without extras the fields keep their defaults: null route points and markers and a
        // closeTime of 0, which hides the countdown.
        if (intent != null && getIntent().getExtras() != null) {
            routeFrom = (LocationMarker) intent.getExtras().getSerializable("route_from");
            routeTo = (LocationMarker) intent.getExtras().getSerializable("route_to");
            markers = (ArrayList<LocationMarker>) intent.getExtras().getSerializable("mraker");
            closeTime = intent.getExtras().getInt("CloseTime");
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_show_map);

        View layout_close_time = findViewById(R.id.layout_close_time);
        // The first tick is posted one second out; each later tick is posted by CountdownHandler
        // itself.
        if (closeTime > 0) {
            closeTimeView = findViewById(R.id.tv_close_time);
            closeTimeView.setText(closeTime + "秒");
            countdownHandler = new CountdownHandler();
            countdownHandler.sendEmptyMessageDelayed(0, 1000);

            findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            layout_close_time.setVisibility(View.VISIBLE);
        } else {
            layout_close_time.setVisibility(View.GONE);
        }

        mapView = findViewById(R.id.mapview);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();

        // Route planning and the order request are deferred until the map reports it has loaded,
        // so their overlays and camera moves act on a ready map.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                planWalkingRoute();
                loadNearbyOrders();
            }
        });

        // Returning false leaves marker taps to the map's default handling.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker arg0) {
                return false;
            }
        });

        // currentAddress is filled by the location callback, so this centering only happens if an
        // address already existed when the views were built; later fixes are drawn by
        // showCurrentLocation.
        if (currentAddress != null) {
            MapStatus ms = new MapStatus.Builder()
                    .target(new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude()))
                    .zoom(16f)
                    .build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        }

    }

    @Override
    protected void initListeners() {
        locateCurrent(locationListener);
    }

    /**
     * 显示当前位置的Marker覆盖物
     */
    protected void showCurrentLocation() {
        // The location callback may arrive after the user has left, so nothing is drawn on a
        // finishing activity.
        if (isFinishing() || currentAddress == null) {
            return;
        }
        LatLng latLng = new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude());

        MapMarkerInfo marker = new MapMarkerInfo(latLng, R.drawable.icon_now, "");
        MapMarkerUtils.showSimpleMarker(this, baiduMap, marker, false);
    }

    /**
     * A latitude or longitude of exactly 0 on either end counts as unset, so no search starts and
     * routeSearch stays null.
     */
    protected void planWalkingRoute() {
        if (routeFrom == null || routeTo == null
                || routeFrom.latitude == 0 || routeFrom.longitude == 0
                || routeTo.latitude == 0 || routeTo.longitude == 0) {
            return;
        }

        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {

                // A null result or any error code shows the same toast; only a search with
                // NO_ERROR reaches the drawing branch.
                if (result == null ||
                        result.error != SearchResult.ERRORNO.NO_ERROR) {
                    showToast("未搜索到行走路线");
                } else {
                    if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                        showToast("未搜索到行走路线");
                    } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                        //路线信息
                        WalkingRouteLine walkingRouteLine = result.getRouteLines().get(0);
                        //构建路线覆盖物
                        RouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
                        // Only the first returned route line is drawn, using WalkingRouteOverlay
                        // so its ends carry the icons of routeFrom and routeTo.
                        overlay.setRouteLine(walkingRouteLine);
                        overlay.addToMap();
                        overlay.zoomToOverlays();
                    }
                }
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult result) {

            }
        });

        LatLng fromLatLng = new LatLng(routeFrom.latitude, routeFrom.longitude);
        LatLng toLatLng = new LatLng(routeTo.latitude, routeTo.longitude);
        PlanNode stNode = PlanNode.withLocation(fromLatLng);
        PlanNode enNode = PlanNode.withLocation(toLatLng);

        routeSearch.walkingSearch(
                new WalkingRoutePlanOption()
                        .from(stNode)
                        .to(enNode));
    }

    protected void showMarkers() {
        if (markers == null) {
            return;
        }

        // Each LocationMarker becomes a MapMarkerInfo with the same position, icon and title.
        List<MapMarkerInfo> tencentMapMarkers = new ArrayList<>();
        int size = markers.size();
        for (int i = 0; i < size; i++) {
            tencentMapMarkers.add(toMapMarker(markers.get(i)));
        }

        List<MapMarkerInfo> markerList = new ArrayList<>();

        int length = tencentMapMarkers.size();
        // Merges markers with exactly equal coordinates: for each index i not yet absorbed, later
        // indices j with the same latitude and longitude are recorded in sift and counted, and
        // only marker i is kept. Example: positions A, B, A, A give [A titled "3", B], because
        // indices 2 and 3 are put in sift and skipped. A merged group keeps the first marker's
        // icon, and the comparison is exact double equality.
        HashMap<Integer, Integer> sift = new HashMap<>();
        for (int i = 0; i < length; i++) {
            if (!sift.containsKey(i)) {
                MapMarkerInfo marker = tencentMapMarkers.get(i);
                int count = 1;
                for (int j = length - 1; j > i; j--) {
                    MapMarkerInfo mapPoint = tencentMapMarkers.get(j);
                    if (marker.getPosition().latitude == mapPoint.getPosition().latitude
                            && marker.getPosition().longitude == mapPoint.getPosition().longitude) {
                        sift.put(j, j);
                        count += 1;
                    }
                }

                // A lone marker keeps its own title; only a group gets its count as the title.
                if (count > 1) {
                    marker.setTitle(count + "");
                    markerList.add(marker);
                } else {
                    markerList.add(marker);
                }
            }
        }

        MapMarkerUtils.showMarkers(this, baiduMap, markerList, false);

        // The bounds cover every valid marker plus both route ends, and canScale keeps build()
        // from running when no point was included.
        boolean canScale = false;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        int markerSize = markerList.size();
        for (int i = 0; i < markerSize; i++) {
            MapMarkerInfo mapMarker = markerList.get(i);
            LatLng point = mapMarker.getPosition();
            if (MapMarkerUtils.isValidLatLng(point)) {
                canScale = true;
                builder.include(point);
            }
        }

        // 设置自动缩放时，显示路线起点和终点
        if (routeFrom != null && routeFrom.latitude != 0 && routeFrom.longitude != 0) {
            canScale = true;
            builder.include(new LatLng(routeFrom.latitude, routeFrom.longitude));
        }
        if (routeTo != null && routeTo.latitude != 0 && routeTo.longitude != 0) {
            canScale = true;
            builder.include(new LatLng(routeTo.latitude, routeTo.longitude));
        }

        if (canScale) {
            LatLngBounds bounds = builder.build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }

    }

    /**
     * Requests nearby order points and turns them into markers: each waiting order adds a pickup
     * and a delivery marker, and each order in delivery adds only its delivery marker. All of them
     * are appended after any markers from the intent.
     */
    private void loadNearbyOrders() {

        NearMapPointRequest task = new NearMapPointRequest();
        task.setListener(new ResponseHandler<FightNearbyListMapPoint>() {

            @Override
            public void onSuccess(FightNearbyListMapPoint result) {
                // markers is still null when the intent carried none.
                if (markers == null) {
                    markers = new ArrayList<>();
                }

                List<OrderMapPoint> waitList = result.getWaitFastLists();
                if (waitList != null && waitList.size() > 0) {
                    int size = waitList.size();
                    for (int i = 0; i < size; i++) {
                        OrderMapPoint orderMapPoint = waitList.get(i);
                        markers.add(new LocationMarker(orderMapPoint.getSendlat(), orderMapPoint.getSendlon(), R.drawable.icon_marker_quhuo, ""));
                        markers.add(new LocationMarker(orderMapPoint.getReceivelat(), orderMapPoint.getReceivelon(), R.drawable.icon_marker_shouhuo, ""));
                    }
                }
                List<OrderMapPoint> sendingLists = result.getSendingFastLists();
                if (sendingLists != null && sendingLists.size() > 0) {
                    int size = sendingLists.size();
                    for (int i = 0; i < size; i++) {
                        OrderMapPoint orderMapPoint = sendingLists.get(i);
                        markers.add(new LocationMarker(orderMapPoint.getReceivelat(), orderMapPoint.getReceivelon(), R.drawable.icon_marker_shouhuo, ""));
                    }
                }

                // showMarkers redraws from the whole list, so the intent markers are shown along
                // with the new ones.
                showMarkers();
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onFailure(int statusCode, String result) {
                // On failure the error text is shown and any markers from the intent are still
                // drawn.
                showToast(result);
                showMarkers();
            }

        });
        task.post(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ticks keeps CountdownHandler from updating views or calling finish
        // after destruction.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(0);
            countdownHandler = null;
        }

        // routeSearch exists only if planWalkingRoute got past its coordinate checks.
        if (routeSearch != null) {
            routeSearch.destroy();
            routeSearch = null;
        }

        mapView.onDestroy();
    }

    protected MapMarkerInfo toMapMarker(LocationMarker marker) {
        LatLng latLng = new LatLng(marker.latitude, marker.longitude);
        MapMarkerInfo tm = new MapMarkerInfo(latLng, marker.icon, marker.title);
        return tm;
    }

    /**
     * Route overlay whose start and end markers use the icons carried by routeFrom and routeTo; it
     * is only built after planWalkingRoute has checked that both are non-null.
     */
    private class WalkingRouteOverlay extends RouteOverlay {

        public WalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(routeFrom.icon);
        }

        @Override
        public BitmapDescriptor getEndMarker() {
            return BitmapDescriptorFactory.fromResource(routeTo.icon);
        }
    }

    /**
     * Each tick lowers closeTime, schedules the next tick and updates the label; the tick that
     * finds closeTime at 0 finishes the activity. Example: starting at 3, the label reads 2, 1 and
     * 0 one second apart and finish runs one second after 0 appears, four seconds in all.
     */
    private class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (closeTime > 0) {
                        closeTime -= 1;
                        countdownHandler.sendEmptyMessageDelayed(0, 1000);

                        updateCloseTimeText();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    }
}

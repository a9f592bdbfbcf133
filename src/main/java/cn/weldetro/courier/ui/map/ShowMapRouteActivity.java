/*
 * Shows a map with the courier's current position, a walking route between two points passed in
 * the launching intent, and the pickup and delivery points of nearby orders. Intent extras supply
 * the route ends and a starting marker list. Once the map has loaded, the route search and the
 * nearby-point request both start, and the request's points are appended to that same marker list
 * before every marker is drawn. Markers at identical coordinates are merged into one marker titled
 * with their count, and the camera is fitted to the markers plus the route ends. The location
 * lookup runs separately and adds a current-position marker when it ends.
 */
package cn.weldetro.courier.ui.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
 * 地图查看：加载当前位置和全部取送货点，显示步行路线
 */

public class ShowMapRouteActivity extends SimpleMapActivity {
    /**
     * Route start and end. Their icons also serve as the route overlay's start and end markers,
     * and a latitude or longitude of exactly 0 counts as absent.
     */
    private LocationMarker routeFrom;
    private LocationMarker routeTo;
    /**
     * Points to draw as markers. It is seeded from the intent and extended by loadNearbyPoints, so
     * it can still be null before the request succeeds.
     */
    private ArrayList<LocationMarker> mraker;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Created only when both route ends are usable, so it stays null otherwise, which is why
     * onDestroy checks it.
     */
    private RoutePlanSearch routeSearch;

    /**
     * Wraps the location lookup started in initListeners with a loading indicator.
     */
    private MapLocationCallback locationListener = new MapLocationCallback() {
        @Override
        public void onLocated(Address address) {
            // Stores the result even when it is null, so a failed lookup also clears any earlier
            // position before the toast appears.
            currentAddress = address;
            if (currentAddress == null) {
                showToast("\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u68c0\u6d4b\u7f51\u7edc\u8fde\u63a5\u6216\u5b9a\u4f4d\u6743\u9650\u8bbe\u7f6e\uff01");
            }
        }

        @Override
        public void onEnd() {
            dismissLoading();
            // Runs after the loader is dismissed whether or not location succeeded;
            // showCurrentLocationMarker itself skips a null address.
            showCurrentLocationMarker();
        }

        @Override
        public void onStart() {
            showLoadingWithMessage("");
        }

    };

    @Override
    protected boolean shouldShowActionBar() {
        // Installs a custom title layout whose click handler closes the screen, then returns
        // false.
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("\u5730\u56fe\u5bfc\u822a", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setCustomView(actionbarLayout);
        return false;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // Without extras all three fields stay null: no route is planned and only the server's
        // nearby points get drawn.
        if (intent != null && getIntent().getExtras() != null) {
            routeFrom = (LocationMarker) intent.getExtras().getSerializable("route_from");
            routeTo = (LocationMarker) intent.getExtras().getSerializable("route_to");
            // Unchecked cast; the extra must hold a list of LocationMarker, or a wrong element
            // type surfaces later in toMapMarker.
            mraker = (ArrayList<LocationMarker>) intent.getExtras().getSerializable("mraker");
        }
    }
    @Override
    protected void initData() {
        setContentView(R.layout.activity_show_map);
        findViewById(R.id.layout_close_time).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        // Route planning and the nearby request wait for the map to load, because both add
        // overlays and move the camera on baiduMap.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                planWalkingRoute();
                loadNearbyPoints();
            }
        });
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker arg0) {
                // Returning false leaves marker clicks unconsumed.
                return false;
            }
        });
        // Centers at zoom 16 only if a position is already known at this point; a later location
        // fix adds a marker but never moves the camera.
        if (!(currentAddress == null)) {
            MapStatus ms = new MapStatus.Builder().target(new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude()))
                    .zoom(16).build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        }
    }
    @Override
    protected void initListeners() {
        locateCurrent(locationListener);
    }

    /**
     * 显示当前位置
     */
    protected void showCurrentLocationMarker() {
        // Location can finish after the user has left, so nothing is drawn once the activity is
        // finishing.
        if (!isFinishing()) {
            if (!(currentAddress == null)) {
                LatLng latLng = new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude());
                MapMarkerInfo marker = new MapMarkerInfo(latLng, R.drawable.icon_now, "");
                MapMarkerUtils.showSimpleMarker(this, baiduMap, marker, false);
            }

        }
    }

    /**
     * 规划路线
     */
    protected void planWalkingRoute() {
        // A coordinate of exactly 0 is treated as unset, so a route end lying on the equator or
        // the prime meridian skips planning entirely.
        if (routeFrom != null && routeTo != null && routeFrom.latitude != 0 && routeFrom.longitude != 0 && routeTo.latitude != 0
                && routeTo.longitude != 0) {
            routeSearch = RoutePlanSearch.newInstance();
            OnGetRoutePlanResultListener routePlanResultListener = new OnGetRoutePlanResultListener() {

                @Override
                public void onGetWalkingRouteResult(WalkingRouteResult result) {
                    // Any result other than NO_ERROR, including a null result, shows the not-found
                    // toast and draws nothing.
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        showToast("\u672a\u641c\u7d22\u5230\u884c\u8d70\u8def\u7ebf");
                    } else {
                        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                            // 起终点或途经点地址有岐义
                            showToast("\u672a\u641c\u7d22\u5230\u884c\u8d70\u8def\u7ebf");
                        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                            // Only the first proposed route line is drawn, and the overlay then
                            // zooms the camera to fit that line.
                            WalkingRouteLine walkingRouteLine = result.getRouteLines().get(0);
                            RouteOverlay overlay = new RouteIconOverlay(baiduMap);
                            overlay.setRouteLine(walkingRouteLine);
                            overlay.addToMap();
                            overlay.zoomToOverlays();
                        }
                    }
                }

                // Only walking searches are issued, so the other result callbacks are left empty.
                @Override
                public void onGetTransitRouteResult(TransitRouteResult arg0) {
                }

                @Override
                public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
                }

                @Override
                public void onGetBikingRouteResult(BikingRouteResult arg0) {
                }
            };

            routeSearch.setOnGetRoutePlanResultListener(routePlanResultListener);
            PlanNode stNode = PlanNode.withLocation(new LatLng(routeFrom.latitude, routeFrom.longitude));
            PlanNode enNode = PlanNode.withLocation(new LatLng(routeTo.latitude, routeTo.longitude));
            // The search is asynchronous, and its result arrives in the listener registered above.
            routeSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
        }
    }

    /**
     * 显示全部取送货点，坐标相同的点合并为一个并以数量为标题
     */
    protected void showMarkers() {
        // With a null list nothing is drawn and the camera is not moved, even when route ends
        // exist.
        if (mraker != null) {
            List<MapMarkerInfo> mapMakers = new ArrayList<MapMarkerInfo>();
            int count = mraker.size();
            for (int i = 0; i < count; i++) {
                mapMakers.add(toMapMarker(mraker.get(i)));
            }
            List<MapMarkerInfo> siftedMarkers = new ArrayList<MapMarkerInfo>();
            int len = mapMakers.size();
            // Acts as a set of indexes already merged into an earlier marker; the values simply
            // repeat the keys.
            HashMap<Integer, Integer> refer = new HashMap<Integer, Integer>();
            int sameNumber = 1;
            // Example: positions A, B, A, A at indexes 0 to 3. At i=0 the inner loop walks j=3, 2,
            // 1, marks 3 and 2, and sameNumber reaches 3, so A is titled "3". At i=1, B is kept
            // with its own title, and indexes 2 and 3 are skipped. The result is two markers.
            for (int i = 0; i < len; i++) {
                if (refer.containsKey(i))// 包含 跳过
                    continue;
                MapMarkerInfo mapMarker = mapMakers.get(i);
                for (int j = len - 1; j > i; j--) {
                    MapMarkerInfo maker = mapMakers.get(j);
                    // Exact double comparison, so points differing only in their last digit remain
                    // separate markers.
                    if (mapMarker.getPosition().latitude == maker.getPosition().latitude && mapMarker.getPosition().longitude == maker.getPosition().longitude) {
                        refer.put(j, j);
                        sameNumber++;
                    }
                }
                // sameNumber is reset to 1 only after a merge; otherwise it is already 1, so each
                // group starts counting from one.
                if (sameNumber > 1) {
                    // The kept marker is the earliest in list order, so its icon stands for the
                    // whole group, for example a pickup icon covering a delivery at the same spot.
                    mapMarker.setTitle(sameNumber + "");
                    siftedMarkers.add(mapMarker);
                    sameNumber = 1;
                } else
                    siftedMarkers.add(mapMarker);
            }
            // 加载图标
            MapMarkerUtils.showMarkers(this, baiduMap, siftedMarkers, false);
            // 设置范围
            boolean validPoints = false;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (MapMarkerInfo mapMarker : siftedMarkers) {
                LatLng latLng = mapMarker.getPosition();
                // Points with invalid positions are still drawn above but are left out of the
                // bounds.
                if (MapMarkerUtils.isValidLatLng(latLng)) {
                    validPoints = true;
                    builder.include(latLng);
                }
            }

            // 添加起点到范围中
            if (routeFrom != null && routeFrom.latitude != 0 && routeFrom.longitude != 0) {
                validPoints = true;
                builder.include(new LatLng(routeFrom.latitude, routeFrom.longitude));
            }
            // 添加终点到范围中
            if (routeTo != null && routeTo.latitude != 0 && routeTo.longitude != 0) {
                validPoints = true;
                builder.include(new LatLng(routeTo.latitude, routeTo.longitude));
            }

            // 有有效点时设置位置范围
            if (validPoints) {
                final LatLngBounds bounds = builder.build();
                // 地图缩放到点的适当大小
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
            }
        }
    }

    /**
     * 查询周围点
     */
    private void loadNearbyPoints() {
        // On failure the handler shows the error and draws whatever markers the intent supplied;
        // on success it appends the server's points and then draws.
        NearMapPointRequest task = new NearMapPointRequest();
        task.setListener(new ResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error) {
                showToast(error);
                showMarkers();
            }

            @Override
            public void onSuccess(Object obj) {
                // The cast assumes this request always delivers a FightNearbyListMapPoint.
                FightNearbyListMapPoint fightNearbyListMapPoint = (FightNearbyListMapPoint) obj;
                handleNearbyPoints(fightNearbyListMapPoint);
            }

            public void handleNearbyPoints(FightNearbyListMapPoint fightNearbyListMapPoint) {
                if (mraker == null)
                    mraker = new ArrayList<LocationMarker>();
                // Each waiting order adds two markers: pickup at its send coordinates and delivery
                // at its receive coordinates.
                List<OrderMapPoint> waitlist = fightNearbyListMapPoint.getWaitFastLists();
                if (waitlist != null && waitlist.size() > 0) {
                    int len = waitlist.size();
                    for (int i = 0; i < len; i++) {
                        OrderMapPoint waitMarker = waitlist.get(i);
                        mraker.add(new LocationMarker(waitMarker.getSendlat(), waitMarker.getSendlon(), R.drawable.icon_marker_quhuo, ""));
                        mraker.add(new LocationMarker(waitMarker.getReceivelat(), waitMarker.getReceivelon(), R.drawable.icon_marker_shouhuo, ""));
                    }
                }
                // Orders already being delivered add only their delivery point.
                List<OrderMapPoint> sendingList = fightNearbyListMapPoint.getSendingFastLists();
                if (sendingList != null && sendingList.size() > 0) {
                    int len = sendingList.size();
                    for (int i = 0; i < len; i++) {
                        OrderMapPoint sendingMarker = sendingList.get(i);
                        mraker.add(new LocationMarker(sendingMarker.getReceivelat(), sendingMarker.getReceivelon(), R.drawable.icon_marker_shouhuo, ""));
                    }
                }
                // The new points are appended to the intent's list, so showMarkers merges intent
                // markers and nearby ones together.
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
        });
        task.post(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity lifecycle forwarded to it; these overrides pass resume,
        // pause, state saving and destroy through to it.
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
        // Releases the route search only if planWalkingRoute created one.
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        mapView.onDestroy();
    }

    /**
     * 将位置点转换为地图标记
     */
    protected MapMarkerInfo toMapMarker(LocationMarker item) {
        // Copies coordinates, icon and title unchanged without validating them, so a point at 0,0
        // becomes a marker there.
        LatLng latLng = new LatLng(item.latitude, item.longitude);
        MapMarkerInfo tm = new MapMarkerInfo(latLng, item.icon, item.title);
        return tm;
    }

    /**
     * Route overlay whose start and end icons come from the route ends. It is only built after
     * planWalkingRoute has checked that both ends are non-null.
     */
    private class RouteIconOverlay extends RouteOverlay {
        public RouteIconOverlay(BaiduMap baiduMap) {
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

}

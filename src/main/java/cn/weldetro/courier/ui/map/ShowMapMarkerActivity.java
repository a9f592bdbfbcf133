/*
 * Displays a map of order points for one order state taken from the launching intent, plus a
 * marker for the courier's position. With order_state 1, the default, it fetches points through
 * WaitMapPointRequest and marks their send ends. Any other state uses MapPointRequest and marks
 * receive ends. Points sharing exact coordinates at that end collapse into one count marker. The
 * fetched list is kept so that a tapped marker's stored index can open a dialog whose mode follows
 * the same state.
 */
package cn.weldetro.courier.ui.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.OrderMapPoint;
import cn.weldetro.courier.request.MapPointRequests;
import cn.weldetro.courier.ui.base.SimpleMapActivity;
import cn.weldetro.courier.ui.dialog.OrderMapPointDialog;
import cn.weldetro.courier.util.AppUtils;
import cn.weldetro.courier.util.MapMarkerUtils;
import cn.weldetro.courier.widget.ActionBarLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowMapMarkerActivity extends SimpleMapActivity {
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Starts at 1 and changes only in initViews. It selects the request, the marker end and the
     * dialog mode, so all three always agree.
     */
    private int orderState = 1;
    /**
     * Holds the list from the last showMarkers call; marker indices are positions in it.
     */
    private List<OrderMapPoint> orderMapPoints;
    private OrderMapPointDialog orderMapPointDialog;

    /**
     * onStart shows loading, and onLocated stores the address, showing a toast on null. onEnd
     * hides loading and draws the my-location marker if an address exists.
     */
    private SimpleMapActivity.MapLocationCallback locationListener = new SimpleMapActivity.MapLocationCallback() {
        @Override
        public void onLocated(Address address) {
            currentAddress = address;
            if (currentAddress == null) {
                showToast("定位失败，请检测网络连接或定位权限设置！");
            }
        }

        @Override
        public void onEnd() {
            dismissLoading();
            showMyLocation();
        }

        @Override
        public void onStart() {
            showLoadingWithMessage("");
        }
    };

    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitleWithBackListener("查看地图", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setCustomView(actionbarLayout);
        return true;
    }

    /**
     * Reads order_state only when the intent carries extras. Without extras, or without that key,
     * orderState stays 1.
     */
    @Override
    protected void initViews() {
        Intent i = getIntent();
        if (i == null || getIntent().getExtras() == null) {
            return;
        }

        orderState = i.getIntExtra("order_state", 1);
    }

    /**
     * Order points load only once the map reports it has loaded. The zoom-16 centring happens only
     * if currentAddress is already set when this runs.
     */
    @Override
    protected void initData() {
        setContentView(R.layout.activity_show_map);
        mapView = (MapView) this.findViewById(R.id.mapview);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                loadOrderPoints();
            }
        });

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showOrderDialog(marker);
                return false;
            }
        });
        if (currentAddress != null) {
            MapStatus ms = new MapStatus.Builder()
                    .target(new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude()))
                    .zoom(16.0F)
                    .build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        }
    }

    /**
     * Ignores markers with no bundle, with index -1 (count markers are built with -1) or with an
     * index outside the stored list. The dialog mode comes from orderState rather than from the
     * marker, because every marker here is for the same end.
     */
    private void showOrderDialog(Marker marker) {
        Bundle info = marker.getExtraInfo();
        if (info != null) {
            int position = info.getInt("index", -1);
            if (position != -1 && orderMapPoints != null && position < orderMapPoints.size()) {
                if (orderState == 1) {
                    orderMapPointDialog = new OrderMapPointDialog(this, orderMapPoints.get(position), 1);
                } else {
                    orderMapPointDialog = new OrderMapPointDialog(this, orderMapPoints.get(position), 2);
                }
                orderMapPointDialog.show();
            }
        }
    }

    @Override
    protected void initListeners() {
        locateCurrent(locationListener);
    }

    /**
     * The two branches differ only in request type and share the same handler logic. The response
     * is cast straight to a list of points, so a null list reaches showMarkers, which stores null
     * and draws nothing.
     */
    private void loadOrderPoints() {
        if (orderState == 1) {
            MapPointRequests.WaitMapPointRequest task = new MapPointRequests.WaitMapPointRequest();
            task.setListener(new ResponseHandler() {
                @Override
                public void onSuccess(Object obj) {
                    handleResult((List<OrderMapPoint>) obj);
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

                public void handleResult(List<OrderMapPoint> result) {
                    showMarkers(result);
                }

                @Override
                public void onFailure(int errorType, String content) {
                    showToast(content);
                }
            });
            task.post(this);
        } else {
            MapPointRequests.MapPointRequest task = new MapPointRequests.MapPointRequest();
            task.setListener(new ResponseHandler() {
                @Override
                public void onSuccess(Object obj) {
                    handleResult((List<OrderMapPoint>) obj);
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

                public void handleResult(List<OrderMapPoint> result) {
                    showMarkers(result);
                }

                @Override
                public void onFailure(int errorType, String content) {
                    showToast(content);
                }
            });

            task.post(this);
        }
    }

    private void showMyLocation() {
        if (isFinishing() || currentAddress == null) {
            return;
        }
        LatLng location = new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude());
        MapMarkerUtils.MapMarkerInfo markerInfo = new MapMarkerUtils.MapMarkerInfo(location, R.drawable.icon_now, "我的位置");
        MapMarkerUtils.showSimpleMarker(this, baiduMap, markerInfo, false);
    }

    /**
     * A single sift map is enough here because each point adds at most one marker. A point already
     * folded into an earlier one is therefore skipped entirely by the continue.
     */
    private void showMarkers(List<OrderMapPoint> orderMapPoints) {
        this.orderMapPoints = orderMapPoints;
        if (orderMapPoints != null) {
            List<MapMarkerUtils.MapMarkerInfo> markerList = new ArrayList<>();
            int size = orderMapPoints.size();
            HashMap<Integer, Integer> sift = new HashMap<>();
            for (int i = 0; i < size; i++) {
                if (sift.containsKey(i)) {
                    continue;
                }
                OrderMapPoint p = orderMapPoints.get(i);
                String residualtime = AppUtils.formatRemainingTime(p.getRemaintimes());
                // State 1 merges on send coordinates. For example, if points 1 and 4 share a send
                // location, at i=1 the count reaches 2, index 4 goes into sift and one quhuo
                // marker labelled "2" is added; at i=4 the loop continues past it.
                if (orderState == 1) {
                    if (!TextUtils.isEmpty(p.getSendaddress())) {
                        int count = 1;
                        for (int j = size - 1; j > i; j--) {
                            OrderMapPoint temp = orderMapPoints.get(j);
                            if (p.getSendlat() == temp.getSendlat() && p.getSendlon() == temp.getSendlon()) {
                                sift.put(j, j);
                                count++;
                            }
                        }

                        //有重合的地址
                        if (count > 1) {
                            // The -1 placed where a point index would go is the value
                            // showOrderDialog skips.
                            markerList.add(new MapMarkerUtils.MapMarkerInfo(new LatLng(p.getSendlat(), p.getSendlon()), R.drawable.icon_marker_quhuo, count + "", -1));
                        } else {
                            // Single markers carry the point index i and the remaining-time label,
                            // with no remark.
                            markerList.add(new MapMarkerUtils.MapMarkerInfo(new LatLng(p.getSendlat(), p.getSendlon()), R.drawable.icon_marker_quhuo, residualtime, i));
                        }
                    }
                } else {
                    // Any state other than 1 applies the same merging to receive coordinates,
                    // using the shouhuo icon.
                    if (!TextUtils.isEmpty(p.getReceiveaddress())) {
                        int count = 1;
                        for (int j = size - 1; j > i; j--) {
                            OrderMapPoint temp = orderMapPoints.get(j);

                            if (p.getReceivelat() == temp.getReceivelat() && p.getReceivelon() == temp.getReceivelon()) {
                                sift.put(j, j);
                                count++;
                            }
                        }

                        //有重合的地址
                        if (count > 1) {
                            markerList.add(new MapMarkerUtils.MapMarkerInfo(new LatLng(p.getReceivelat(), p.getReceivelon()), R.drawable.icon_marker_shouhuo, count + "", -1));
                        } else {
                            markerList.add(new MapMarkerUtils.MapMarkerInfo(new LatLng(p.getReceivelat(), p.getReceivelon()), R.drawable.icon_marker_shouhuo, residualtime, i));
                        }
                    }
                }
            }
            // All collected markers are drawn in one call after the loop.
            MapMarkerUtils.showMarkers(this, baiduMap, markerList, false);
        }
    }

    /**
     * Forwarding lifecycle events keeps the MapView's pause, resume, state saving and teardown in
     * step with the activity.
     */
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
        mapView.onDestroy();
    }
}

/*
 * Displays a map with markers for the send and receive ends of order points fetched by
 * NearMapPointRequest, plus a marker for the courier's current position. Order points are
 * requested only after the map reports it has loaded. The handler joins the wait and sending lists
 * into one indexed list and draws one marker per distinct end coordinate. Points that share exact
 * coordinates are folded into a single count marker. The joined list is kept in orderMapPoints so
 * that a tapped marker's stored index and remark can open a dialog for that point. Location lookup
 * runs separately through locateCurrent and ends by placing the my-location marker.
 */
package cn.weldetro.courier.ui.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.FightNearbyListMapPoint;
import cn.weldetro.courier.model.OrderMapPoint;
import cn.weldetro.courier.request.NearMapPointRequest;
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

public class ShowMapAllMarkerActivity extends SimpleMapActivity {
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Holds the list from the last showMarkers call. Marker indices are positions in this list, so
     * it must be replaced together with the markers drawn from it.
     */
    private List<OrderMapPoint> orderMapPoints;
    private OrderMapPointDialog orderMapPointDialog;

    /**
     * Callback for locateCurrent. onStart shows a loading indicator, and onLocated stores the
     * result in currentAddress, showing a toast when it is null. onEnd hides the indicator and
     * draws the my-location marker, which showMyLocation skips when no address was found.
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

    /**
     * Installs a custom action bar view whose back listener finishes the activity, then returns
     * true.
     */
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

    @Override
    protected void initViews() {
    }

    /**
     * Inflates the layout and hides the map's scale and zoom controls. Order points load only from
     * the map-loaded callback, so markers are added only once the map has finished loading. Marker
     * taps go to showOrderDialog.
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

        // The map centres at zoom 16 only if a location is already known at this point. A fix that
        // arrives later through the callback adds a marker but does not move the camera.
        if (currentAddress != null) {
            MapStatus ms = new MapStatus.Builder()
                    .target(new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude()))
                    .zoom(16.0F)
                    .build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        }
    }

    /**
     * Opens a dialog only when the marker's extra bundle holds an index other than -1 that lies
     * inside orderMapPoints. Count markers are built with -1 where single markers pass a point
     * index. A remark of "1" (send end) selects dialog mode 1; any other remark, including none,
     * selects mode 2.
     */
    private void showOrderDialog(Marker marker) {
        Bundle info = marker.getExtraInfo();
        if (info != null) {
            int position = info.getInt("index", -1);
            if (position != -1) {
                String remark = info.getString("remark");
                if (orderMapPoints != null && position < orderMapPoints.size()) {
                    if (remark != null && remark.equals("1")) {
                        orderMapPointDialog = new OrderMapPointDialog(this, orderMapPoints.get(position), 1);
                    } else {
                        orderMapPointDialog = new OrderMapPointDialog(this, orderMapPoints.get(position), 2);
                    }
                    orderMapPointDialog.show();
                }
            }
        }
    }

    /**
     * Starts the location lookup, whose progress and result are handled by locationListener.
     */
    @Override
    protected void initListeners() {
        locateCurrent(locationListener);
    }

    /**
     * The handler toggles the loading indicator around the request and shows the failure text as a
     * toast.
     */
    private void loadOrderPoints() {
        NearMapPointRequest task = new NearMapPointRequest();
        task.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                handleResult((FightNearbyListMapPoint) obj);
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

            // Appends the wait list first and then the sending list, skipping either when null or
            // empty. For example, with 3 waiting and 2 sending points, the sending points get
            // indices 3 and 4, and those are the indices their markers store.
            public void handleResult(FightNearbyListMapPoint result) {
                ArrayList<OrderMapPoint> mMarkers = new ArrayList<>();
                List<OrderMapPoint> waitList = result.getWaitFastLists();
                if (waitList != null && waitList.size() > 0) {
                    mMarkers.addAll(waitList);
                }
                List<OrderMapPoint> sendingLists = result.getSendingFastLists();
                if (sendingLists != null && sendingLists.size() > 0) {
                    mMarkers.addAll(sendingLists);
                }
                showMarkers(mMarkers);
            }

            @Override
            public void onFailure(int errorType, String content) {
                showToast(content);
            }
        });
        task.post(this);
    }

    /**
     * onEnd calls this even when location failed, so a missing address or a finishing activity
     * simply adds nothing.
     */
    private void showMyLocation() {
        if (isFinishing() || currentAddress == null) {
            return;
        }
        LatLng location = new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude());
        MapMarkerUtils.MapMarkerInfo markerInfo = new MapMarkerUtils.MapMarkerInfo(location, R.drawable.icon_now, "我的位置");
        MapMarkerUtils.showSimpleMarker(this, baiduMap, markerInfo, false);
    }

    /**
     * Stores the list before drawing so that marker indices always match it; a null list is stored
     * as null and nothing is drawn. Each point can add up to two markers, one for its send end and
     * one for its receive end, and the two ends are merged independently.
     */
    private void showMarkers(List<OrderMapPoint> orderMapPoints) {
        this.orderMapPoints = orderMapPoints;
        if (orderMapPoints != null) {
            List<MapMarkerUtils.MapMarkerInfo> markerList = new ArrayList<>();
            int size = orderMapPoints.size();
            // Keys are indices whose send (sift) or receive (siftReceive) end is already folded
            // into an earlier point's marker; the values are never read.
            HashMap<Integer, Integer> sift = new HashMap<>();
            HashMap<Integer, Integer> siftReceive = new HashMap<>();
            for (int i = 0; i < size; i++) {
                OrderMapPoint p = orderMapPoints.get(i);
                // The remaining-time label is used only by single markers; merged markers show
                // their count instead.
                String residualtime = AppUtils.formatRemainingTime(p.getRemaintimes());
                // A send end is skipped when its address is empty or an earlier point already
                // counted it. The inner loop compares every later point's send coordinates with
                // plain ==, marking and counting each exact match. For example, if points 0, 2 and
                // 3 share a send location, point 0 gets one marker labelled "3", and points 2 and
                // 3 get no send marker.
                if (!TextUtils.isEmpty(p.getSendaddress()) && !sift.containsKey(i)) {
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
                        // Passes -1 in place of a point index, which is the value showOrderDialog
                        // ignores.
                        markerList.add(new MapMarkerUtils.MapMarkerInfo(new LatLng(p.getSendlat(), p.getSendlon()), R.drawable.icon_marker_quhuo, count + "", -1));
                    } else {
                        // 没有重合的地址
                        if (p.getDatatype() == 2) {
                            // A point with datatype 2 uses the bang icon when dgtype is 2 and the
                            // mai icon otherwise; all other points use quhuo. Remark "1" tags the
                            // send end for showOrderDialog.
                            if (p.getDgtype() == 2) {
                                markerList.add(new MapMarkerUtils.MapMarkerInfo(new LatLng(p.getSendlat(), p.getSendlon()), R.drawable.icon_marker_bang, residualtime, i, "1"));
                            } else {
                                markerList.add(new MapMarkerUtils.MapMarkerInfo(new LatLng(p.getSendlat(), p.getSendlon()), R.drawable.icon_marker_mai, residualtime, i, "1"));
                            }
                        } else {
                            markerList.add(new MapMarkerUtils.MapMarkerInfo(new LatLng(p.getSendlat(), p.getSendlon()), R.drawable.icon_marker_quhuo, residualtime, i, "1"));
                        }
                    }
                }

                // Receive ends follow the same merging rule through siftReceive, whether or not
                // this point's send end was folded into another marker.
                if (!TextUtils.isEmpty(p.getReceiveaddress()) && !siftReceive.containsKey(i)) {
                    int count = 1;
                    for (int j = size - 1; j > i; j--) {
                        OrderMapPoint temp = orderMapPoints.get(j);
                        if (p.getReceivelat() == temp.getReceivelat() && p.getReceivelon() == temp.getReceivelon()) {
                            siftReceive.put(j, j);
                            count++;
                        }
                    }
                    //有重合的地址
                    if (count > 1) {
                        markerList.add(new MapMarkerUtils.MapMarkerInfo(new LatLng(p.getReceivelat(), p.getReceivelon()), R.drawable.icon_marker_shouhuo, count + "", -1));
                    } else {
                        // 没有重合的地址
                        if (p.getDatatype() == 2) {
                            // The icon choice matches the send end, except that the non-bang cases
                            // use shouhuo; remark "2" tags the receive end.
                            if (p.getDgtype() == 2) {
                                markerList.add(new MapMarkerUtils.MapMarkerInfo(new LatLng(p.getReceivelat(), p.getReceivelon()), R.drawable.icon_marker_bang, residualtime, i, "2"));
                            } else {
                                markerList.add(new MapMarkerUtils.MapMarkerInfo(new LatLng(p.getReceivelat(), p.getReceivelon()), R.drawable.icon_marker_shouhuo, residualtime, i, "2"));
                            }
                        } else {
                            markerList.add(new MapMarkerUtils.MapMarkerInfo(new LatLng(p.getReceivelat(), p.getReceivelon()), R.drawable.icon_marker_shouhuo, residualtime, i, "2"));
                        }
                    }
                }
            }
            // All markers are handed to the map in one call once both passes are complete.
            MapMarkerUtils.showMarkers(this, baiduMap, markerList, false);
        }
    }

    /**
     * Each lifecycle event is forwarded to the MapView so the map pauses, resumes, saves its state
     * and releases its resources together with the activity.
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

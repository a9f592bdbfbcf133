/*
 * Shows a Baidu map centred on the courier's location and overlays a heat map built from points
 * fetched from the server. Once the map has loaded, or when the locate button is pressed, the
 * inherited locateCurrent runs with mapLoadListener. Its end callback places the location marker
 * and requests heat map points. A non-empty point list is turned into a HeatMap on a background
 * AsyncTask and added to the map only while the activity is resumed. Custom zoom buttons step the
 * zoom by one level and are enabled against the map's zoom limits whenever the map status changes.
 */
package cn.weldetro.courier.ui.map;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.weldetro.common.modules.http.HttpCallback;
import cn.weldetro.common.ui.activity.LifecycleState;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.net.task.HeatMapDataTask;
import cn.weldetro.courier.ui.base.SimpleMapActivity;
import cn.weldetro.courier.util.MapMarkerUtils;
import cn.weldetro.courier.util.PermissionCheckUtils;
import cn.weldetro.courier.widget.ActionBarLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Gradient;
import com.baidu.mapapi.map.HeatMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class ShowHeatMapActivity extends SimpleMapActivity implements View.OnClickListener {

    private BaiduMap baiduMap;
    private MapStatus mapStatus;
    private MapView mapView;
    private ImageButton zoomInButton, zoomOutButton;
    /**
     * Zoom limits are read once from the map in initViews and compared with the current zoom in
     * updateZoomButtons.
     */
    private float maxZoomLevel, minZoomLevel;
    /**
     * Latest heat map build task; onPause cancels it if it is still running.
     */
    private HeatMapTask heatMapTask;

    @Override
    protected void initData() {

    }

    @Override
    protected View createTitleBar() {

        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitleAndBack(getString(R.string.heat_map_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return actionbarLayout;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_show_heat_map);
        mapView = (MapView) findViewById(R.id.mapview);
        baiduMap = mapView.getMap();

        mapView.showScaleControl(false);
        mapView.showZoomControls(false);

        mapView.showScaleControl(true);
        mapView.showZoomControls(false);
        // Locating starts only after the map reports it has loaded.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                locateCurrent(mapLoadListener);
            }
        });

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });


        // If an address is already known, the camera animates to it at zoom level 17 before any
        // new location fix.
        if (currentAddress != null) {
            MapStatus ms = new MapStatus.Builder()
                    .target(new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude()))
                    .zoom(17f)
                    .build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        }

        // The submit button acts as a relocate button and reruns the same locate flow.
        ImageButton btn_submit = (ImageButton) findViewById(R.id.btn_submit);
        btn_submit.setVisibility(View.VISIBLE);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locateCurrent(mapLoadListener);
            }
        });
        zoomInButton = (ImageButton) findViewById(R.id.ib_zoom_in);
        zoomOutButton = (ImageButton) findViewById(R.id.ib_zoom_out);

        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);

        baiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);

        // The limits must be read before updateZoomButtons, which compares against them; this
        // first call sets the buttons for the initial zoom.
        maxZoomLevel = baiduMap.getMaxZoomLevel();
        minZoomLevel = baiduMap.getMinZoomLevel();

        updateZoomButtons();
    }

    /**
     * Callbacks of the locate flow: onStart shows the loading dialog, onLocated stores the result
     * in currentAddress, and onEnd closes the dialog, draws the marker and loads the heat map data
     * even when locating failed.
     */
    private SimpleMapActivity.MapLocationCallback mapLoadListener = new SimpleMapActivity.MapLocationCallback() {
        @Override
        public void onLocated(Address address) {
            // A null result overwrites any earlier address, so the marker step then shows the
            // failure toast.
            currentAddress = address;
            if (currentAddress == null) {
                showToast("定位失败，请检测网络连接或定位权限设置！");
            }
        }

        @Override
        public void onEnd() {
            dismissLoading();
            showLocationMarker();

            //开启读取热力图数据任务
            loadHeatMapData();
        }

        @Override
        public void onStart() {
            showLoadingWithMessage("");
        }
    };


    @Override
    protected void afterInitViews() {
        // This only warns when coarse location permission is missing; no permission request is
        // made here.
        if (!PermissionCheckUtils.checkPermission(this, "android.permission.ACCESS_COARSE_LOCATION")) {
            showToast("获取定位地址失败，请检测定位权限是否关闭！");
        }
    }

    private void showLocationMarker() {
        // Nothing is drawn once the activity is finishing.
        if (!isFinishing()) {
            // Both address branches place the same icon_now marker at the address coordinates;
            // only a null address leads to the failure toast.
            if (currentAddress != null && !TextUtils.isEmpty(currentAddress.getAddress())) {
                LatLng latLng = new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude());
                MapMarkerUtils.MapMarkerInfo marker = new MapMarkerUtils.MapMarkerInfo(latLng,
                        R.drawable.icon_now, "");
                MapMarkerUtils.showMarker(ShowHeatMapActivity.this, this.baiduMap, marker, true);
            } else if (currentAddress != null) {
                LatLng latLng = new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude());
                MapMarkerUtils.MapMarkerInfo marker = new MapMarkerUtils.MapMarkerInfo(latLng,
                        R.drawable.icon_now, "");
                MapMarkerUtils.showMarker(ShowHeatMapActivity.this, this.baiduMap, marker, true);
            } else {
                Toast.makeText(this, getString(R.string.location_defeated),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadHeatMapData() {
        // The request uses the location manager's current location, not the currentAddress from
        // the locate flow.
        HeatMapDataTask task = new HeatMapDataTask(RrkdApplication.getInstance().getLocationManager().getCurrent());
        task.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                onPointsLoaded((List<LatLng>) response);
            }

            public void onPointsLoaded(List<LatLng> data) {
                // A null or empty point list starts no task and leaves the map without a heat map.
                if (data != null && data.size() > 0) {
                    heatMapTask = new HeatMapTask(data);
                    heatMapTask.execute(1000);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                // Failures are only logged; the user sees no message.
                Log.e(tag, "onFailure: " + statusCode + " : " + errorMessage);
            }
        });
        task.sendRequest(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle calls are forwarded to the MapView here and in onPause, onSaveInstanceState
        // and onDestroy, as the Baidu MapView requires.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // Cancelling a running AsyncTask means onPostExecute is not delivered, so no heat map is
        // added after the pause.
        if (heatMapTask != null && heatMapTask.getStatus() == AsyncTask.Status.RUNNING) {
            heatMapTask.cancel(true);
        }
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

    @Override
    public void onClick(View view) {
        // Each click zooms one level from the current status; for example, zoom 17 becomes 18 for
        // zoom-in. updateZoomButtons then re-checks the limits.
        mapStatus = baiduMap.getMapStatus();
        switch (view.getId()) {
            case R.id.ib_zoom_in:
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mapStatus.zoom + 1));
                updateZoomButtons();
                break;
            case R.id.ib_zoom_out:
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mapStatus.zoom - 1));
                updateZoomButtons();
                break;
            default:
                break;
        }
        mapStatus = baiduMap.getMapStatus();
    }

    private void updateZoomButtons() {
        float zoom = baiduMap.getMapStatus().zoom;
        // For example, with limits 3 and 21, a zoom of 21 disables zoom-in and keeps zoom-out
        // enabled; the >= and <= comparisons also cover values beyond a limit.
        if (zoom >= maxZoomLevel) {
            zoomInButton.setEnabled(false);
        } else {
            zoomInButton.setEnabled(true);
        }
        if (zoom <= minZoomLevel) {
            zoomOutButton.setEnabled(false);
        } else {
            zoomOutButton.setEnabled(true);
        }
    }

    /**
     * Only onMapStatusChange is handled, so pinch and drag zooming also keep the button states
     * current.
     */
    BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeStart(MapStatus status) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus status, int reason) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {

        }

        @Override
        public void onMapStatusChange(MapStatus status) {
            updateZoomButtons();
        }
    };

    //创建热力图并渲染
    private class HeatMapTask extends AsyncTask<Integer, Integer, HeatMap> {

        /**
         * Points received from the server; buildHeatMap returns null when the list is empty.
         */
        private List<LatLng> points;

        public HeatMapTask(List<LatLng> data) {
            this.points = data;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Builds the heat map on a background thread; AsyncTask hands the result to onPostExecute
         * on the main thread.
         */
        @Override
        protected HeatMap doInBackground(Integer... params) {
            return buildHeatMap(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgress(values);
        }

        protected void onProgress(Integer... values) {

        }

        protected HeatMap buildHeatMap(Integer... params) {
            // Two-colour gradient with the first colour at intensity 0.2 and the second at 1.0,
            // drawn with a radius of 50 around every point.
            int[] DEFAULT_GRADIENT_COLORS = {
                    ContextCompat.getColor(ShowHeatMapActivity.this, R.color.color_FFCA11),
                    ContextCompat.getColor(ShowHeatMapActivity.this, R.color.color_FE3300)};
            Gradient gradient = new Gradient(DEFAULT_GRADIENT_COLORS,
                    new float[]{0.2f, 1.0f});
            return points == null || points.size() == 0 ? null :
                    new HeatMap.Builder().data(points).radius(50).gradient(gradient).build();
        }

        @Override
        protected void onPostExecute(HeatMap result) {
            applyHeatMap(result);
        }

        protected void applyHeatMap(HeatMap result) {
            // The heat map is added only if the activity is still resumed when the build finishes;
            // otherwise the result is dropped.
            if (result != null && getState() == LifecycleState.RESUME) {
                baiduMap.addHeatMap(result);
            }
            cancel(true);
        }
    }

}

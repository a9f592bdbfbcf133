/*
 * Shows the courier's current position on a map with its street address, and reports that position
 * to the server. Locating starts once the map has loaded and again on each tap of the submit
 * button. The shared locationListener stores the fix in currentAddress, and when locating ends,
 * showLocation updates the address label and the marker. A fix is sent by uploadLocation only when
 * it already carries non-empty address text, and it is tagged with the city from the application's
 * location manager.
 */
package cn.weldetro.courier.ui.map;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.request.CustomUrlRequest;
import cn.weldetro.courier.util.MapMarkerUtils;
import cn.weldetro.courier.util.MapMarkerUtils.MapMarkerInfo;
import cn.weldetro.courier.util.PermissionCheckUtils;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.ui.base.SimpleMapActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/**
 * 显示当前位置地图
 */
public class ShowMyLocationActivity extends SimpleMapActivity {

    private MapView mapView;
    private BaiduMap baiduMap;
    private TextView addressView;

    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitleWithBack("位置信息", new View.OnClickListener() {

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

    @Override
    protected void initData() {
        setContentView(R.layout.activity_show_map_location);

        mapView = findViewById(R.id.mapview);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();

        // Locating waits for the map to load, so the marker placed by showLocation lands on a
        // ready map.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                locateCurrent(locationListener);
            }
        });

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker arg0) {
                return false;
            }
        });

        if (currentAddress != null) {
            MapStatus ms = new MapStatus.Builder()
                    .target(new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude()))
                    .zoom(16f)
                    .build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        }

        addressView = findViewById(R.id.tv_location);
        Button btn_submit = findViewById(R.id.btn_submit);
        // The submit button is made visible and acts as a retry: each tap starts a fresh location
        // request.
        btn_submit.setVisibility(View.VISIBLE);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locateCurrent(locationListener);
            }
        });
    }

    @Override
    protected void initListeners() {
        // This only warns; locating still starts once the map loads.
        if (!PermissionCheckUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            showToast("获取定位地址失败，请检测定位权限是否关闭！");
        }
    }

    /**
     * onEnd calls showLocation whether or not onLocated received a fix, so the label always
     * reflects the last attempt.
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
            showLocation();
        }

        @Override
        public void onStart() {
            showLoadingWithMessage("");
        }

    };

    private void showLocation() {
        if (isFinishing()) {
            return;
        }

        // There are three outcomes. No fix shows a retry hint; a fix without address text shows a
        // pending message and a marker but uploads nothing; a fix with address text is shown,
        // uploaded and marked.
        if (currentAddress == null || TextUtils.isEmpty(currentAddress.getAddress())) {
            if (currentAddress != null) {

                addressView.setText("地址解析中...");

                LatLng latLng = new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude());
                MapMarkerInfo marker = new MapMarkerInfo(latLng, R.drawable.icon_now, "");
                MapMarkerUtils.showMarker(this, baiduMap, marker, true);
            } else {
                addressView.setText("获取当前位置失败，请点击重试！");
            }
            return;
        }

        addressView.setText(currentAddress.getAddress());
        uploadLocation(currentAddress, RrkdApplication.getInstance().getLocationManager().getCity());

        LatLng latLng = new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude());
        MapMarkerInfo marker = new MapMarkerInfo(latLng, R.drawable.icon_now, "");
        MapMarkerUtils.showMarker(this, baiduMap, marker, true);
    }

    private void uploadLocation(Address location, String city) {
        Logger.debug(tag, "开始定位位置上传");

        // The upload sends the coordinates as decimal strings, the fix's location type and time,
        // isonline fixed to "1" and an empty onlinetime.
        CustomUrlRequest task = new CustomUrlRequest();
        task.addParam("city", city);
        task.addParam("lat", String.valueOf(location.getLatitude()));
        task.addParam("lon", String.valueOf(location.getLongitude()));
        task.addParam("locationtype", String.valueOf(location.getLocationType()));
        task.addParam("locationtime", location.getLocationTime());
        task.addParam("isonline", "1");
        task.addParam("onlinetime", "");

        task.addParam("reqName", "userLocate");
        task.setUrl(ApiUrls.LOCATION_BASE_URL);
        // Results are only logged, so a failed upload neither alerts the user nor retries.
        task.setListener(new ResponseHandler<String>() {

            @Override
            public void onSuccess(String result) {
                Logger.debug(tag, "uploadHttpReuqest - " + result);
            }

            @Override
            public void onFailure(int statusCode, String result) {
                Logger.debug(tag, "uploadHttpReuqest" + statusCode + " - " + result);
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
        mapView.onDestroy();
    }
}

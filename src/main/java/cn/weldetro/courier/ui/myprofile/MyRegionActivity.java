/*
 * Shows the courier's assigned area on a map. loadData requests the region configuration. If at
 * least one region comes back, the first region's polyline string is parsed into vertices, drawn
 * as a filled polygon and the camera is moved to the vertices' mean. With no region, or on
 * failure, a marker at currentAddress is drawn and the camera centred on it. A map-loaded callback
 * also places that marker without moving the camera. The fence and trace listeners only log or
 * show toasts.
 */
package cn.weldetro.courier.ui.myprofile;

import android.graphics.Color;
import android.view.View;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.R;
import cn.weldetro.courier.net.task.FenceConfigTask;
import cn.weldetro.courier.model.RegionSphereInfo;
import cn.weldetro.courier.ui.base.SimpleMapActivity;
import cn.weldetro.courier.util.MapMarkerUtils;
import cn.weldetro.courier.widget.ActionBarLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.fence.CreateFenceResponse;
import com.baidu.trace.api.fence.DeleteFenceResponse;
import com.baidu.trace.api.fence.FenceListResponse;
import com.baidu.trace.api.fence.HistoryAlarmResponse;
import com.baidu.trace.api.fence.MonitoredStatusByLocationResponse;
import com.baidu.trace.api.fence.MonitoredStatusResponse;
import com.baidu.trace.api.fence.OnFenceListener;
import com.baidu.trace.api.fence.UpdateFenceResponse;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的专属商圈
 */
public class MyRegionActivity extends SimpleMapActivity {

    private MapView mapView;

    private int zoomLevel = 11;
    private long fenceId=150348;
    private String polygonFenceTag="server_polygon_fence";
    private String traceName = "myTrace";
    /**
     * Latitude comes first, then longitude, as in the constructor call.
     */
    private LatLng defaultLocation=new LatLng(39.915119,116.403963);
    private double defaultRadius=1500;
    private int packInterval=100;

    /**
     * The coordinate type named for the trace SDK.
     */
    private CoordType coordType = CoordType.bd09ll;

    /**
     * Public and null until something assigns them.
     */
    public LBSTraceClient traceClient = null;
    public Trace trace = null;


    /**
     * Parsed vertices are appended with addAll, so a second successful load would add to the ones
     * already held.
     */
    private  List<LatLng> fenceVertices=new ArrayList<LatLng>();//围栏多边形点集合

    /**
     * Every fence callback only logs; creation is logged as a success only when the status is 0.
     */
    OnFenceListener fenceListener = new OnFenceListener() {
        @Override
        public void onCreateFenceCallback(CreateFenceResponse createFenceResponse) {
            Logger.debug(tag, "CreateFenceResponse..."+createFenceResponse.getStatus());
            if(createFenceResponse.getStatus()==0){
                Logger.debug(tag,"onCreateFenceCallback...Success...");
            }
        }

        @Override
        public void onUpdateFenceCallback(UpdateFenceResponse updateFenceResponse) {
            Logger.debug(tag, "onUpdateFenceCallback...");
        }

        @Override
        public void onDeleteFenceCallback(DeleteFenceResponse deleteFenceResponse) {
            Logger.debug(tag, "onDeleteFenceCallback...");
        }

        @Override
        public void onFenceListCallback(FenceListResponse fenceListResponse) {
            Logger.debug(tag, "onFenceListCallback...");
        }

        @Override
        public void onMonitoredStatusCallback(MonitoredStatusResponse monitoredStatusResponse) {
            Logger.debug(tag, "onMonitoredStatusCallback...");
        }

        @Override
        public void onMonitoredStatusByLocationCallback(MonitoredStatusByLocationResponse monitoredStatusByLocationResponse) {
            Logger.debug(tag, "onMonitoredStatusByLocationCallback...");
        }

        @Override
        public void onHistoryAlarmCallback(HistoryAlarmResponse historyAlarmResponse) {
            Logger.debug(tag, "onHistoryAlarmCallback...");
        }
    };


    /**
     * Each trace callback is shown as a toast with its code and message.
     */
    OnTraceListener traceListener = new OnTraceListener() {
        @Override
        public void onBindServiceCallback(int errorNo, String message) {
            showToast(String.format("onBindServiceCallback, errorNo:%d, message:%s ", errorNo, message));
        }

        @Override
        public void onStartTraceCallback(int i, String s) {
            showToast("onStartTraceCallback-code="+i+"msg="+s);
        }

        @Override
        public void onStopTraceCallback(int i, String s) {
            showToast("onStopTraceCallback-code="+i+"msg="+s);
        }

        @Override
        public void onStartGatherCallback(int i, String s) {
            showToast("onStartGatherCallback-code="+i+"msg="+s);
        }

        @Override
        public void onStopGatherCallback(int i, String s) {
            showToast("onStopGatherCallback-code="+i+"msg="+s);
        }

        @Override
        public void onPushCallback(byte b, PushMessage pushMessage) {
            showToast("onPushCallback-messageType="+b+"pushMessage="+pushMessage.getMessage());
        }
    };

    @Override
    protected void initData() {


    }



    @Override
    protected View createTitleBar() {
        ActionBarLayout actionBarLayout = new ActionBarLayout(this);
        actionBarLayout.setupTitle("我的专属商圈", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title click behaves like the system back action.
                onBackPressed();
            }
        });
        return actionBarLayout;
    }


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_myregion);
        mapView = (MapView) this.findViewById(R.id.mv_myregion_mapview);
    }

    @Override
    protected void loadData(){

        mapView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Logger.debug(tag, "onMapLoaded...");
               // Draws the current-location marker once the map is ready but leaves the camera
               // where it is.
               drawMarker(new com.baidu.mapapi.model.LatLng(currentAddress.getLatitude(),currentAddress.getLongitude()),false);
            }
        });

        FenceConfigTask fenceConfigDataTask = new FenceConfigTask();

        fenceConfigDataTask.setListener(new ResponseHandler<List<RegionSphereInfo.DataBean>>() {
            @Override
            public void onSuccess(List<RegionSphereInfo.DataBean> regionInfos) {
                // A null or empty list falls to the else branch, which draws a centred marker.
                if (regionInfos!=null&&regionInfos.size()>0){
                    // Only the first region is drawn.
                    String polyline = regionInfos.get(0).getPolyline();

                    ArrayList<LatLng> polylines= new ArrayList<LatLng>();

                    // The format is "lat,lng|lat,lng|...". The pipe is escaped because split takes
                    // a regex, so "30.1,120.2|30.3,120.4" gives vertices (30.1,120.2) and
                    // (30.3,120.4). Each entry must hold two numeric parts, or the parse throws
                    // inside this callback.
                    String[] pls= polyline.split("\\|");
                    for (String s : pls) {
                        String[] ll = s.split(",");
                        LatLng latLng = new LatLng(Double.valueOf(ll[0]),Double.valueOf(ll[1]));
                        polylines.add(latLng);
                    }

                     fenceVertices.addAll(polylines);

                    // The vertices are copied into the map SDK's own LatLng type, which the
                    // drawing calls take.
                    List<com.baidu.mapapi.model.LatLng> mapVertexes=new ArrayList<com.baidu.mapapi.model.LatLng>();
                    for (LatLng ll : fenceVertices) {
                        mapVertexes.add(new com.baidu.mapapi.model.LatLng(ll.getLatitude(), ll.getLongitude()));
                    }

                    //绘制多边形
                    drawPolygon(mapVertexes);

                }else{
                    //绘制当前位置的Marker
                    drawMarker(new com.baidu.mapapi.model.LatLng(currentAddress.getLatitude(),currentAddress.getLongitude()),true);
                }
            }

            @Override
            public void onFailure(int errorId, String errorMsg) {
                // The server message is shown, then the same centred marker as for an empty list.
                showToast(errorMsg);
                //绘制当前位置的Marker
                drawMarker(new com.baidu.mapapi.model.LatLng(currentAddress.getLatitude(),currentAddress.getLongitude()),true);
            }
        });
        fenceConfigDataTask.post(this);

    }


    /** 绘制Marker */
    private void drawMarker(com.baidu.mapapi.model.LatLng latLng, boolean center) {

        // Uses the icon_now image with an empty title.
        MapMarkerUtils.MapMarkerInfo marker = new MapMarkerUtils.MapMarkerInfo(latLng, R.drawable.icon_now, "");

        MapMarkerUtils.showSimpleMarker(MyRegionActivity.this, mapView.getMap(), marker, false);

        // Only the fallback paths centre the camera, at zoom 16, on the marker.
        if (center) {

            MapStatus ms = new MapStatus.Builder().target(marker.getPosition()).zoom(16).build();
            mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));

        }
    }

    /** 绘制多边形*/
    private void drawPolygon(List<com.baidu.mapapi.model.LatLng> mapVertexes) {

        // The stroke width equals the vertex count, so a 4-vertex fence gets width 4. The fill
        // uses the stroke's RGB 4A90E2 with alpha 0x1F, about 12% opacity.
        PolygonOptions polygonOptions = new PolygonOptions().points(mapVertexes).stroke(new Stroke(mapVertexes.size(), Color.argb(0xFF, 0x4A, 0x90, 0xE2))).fillColor(0x1F4A90E2);

        mapView.getMap().addOverlay(polygonOptions);

        // The camera goes to the vertex mean at zoom 16, the same zoom as the marker view.
        MapStatus ms = new MapStatus.Builder().target(getCenter(mapVertexes)).zoom(16).build();

        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    }


    /** The mean of the fence vertices, where the camera is centred. */
    private static com.baidu.mapapi.model.LatLng getCenter(List<com.baidu.mapapi.model.LatLng> vertexes) {
        // A plain average of the coordinates, not an area centroid: the square
        // (0,0),(0,2),(2,2),(2,0) gives (1,1), and an empty list yields NaN from 0.0/0.
        double lat = 0, lng = 0;
        for (com.baidu.mapapi.model.LatLng vertex : vertexes) {
            lat += vertex.latitude;
            lng += vertex.longitude;
        }
        return new com.baidu.mapapi.model.LatLng(lat / vertexes.size(), lng / vertexes.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is released after the base class has finished its own teardown.
        mapView.onDestroy();
    }

}

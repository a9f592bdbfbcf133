/*
 * Shows a map with a list of location markers plus a start and an end point, fits the camera to
 * them and draws a walking route between start and end. setRoute stores the three inputs, and the
 * map-loaded callback reads them. Whichever of the two happens last triggers the marker display,
 * the camera fit and the route search, and calling setRoute again after load runs all three again.
 * The host forwards onResume and onPause to the map view.
 */
package cn.weldetro.courier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.weldetro.courier.model.LocationMarker;
import cn.weldetro.courier.ui.map.RouteOverlay;
import cn.weldetro.courier.util.MapMarkerUtils;
import cn.weldetro.courier.util.MapMarkerUtils.MapMarkerInfo;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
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

public class FightMapLineView extends FrameLayout {
	/** 直播经纬度坐标 */
	private LocationMarker startMarker;
	/** 目的地经纬度坐标 */
	private LocationMarker endMarker;
	/** 所有标记点(直播所到点) */
	private ArrayList<LocationMarker> markers;

	/** 是否已经将Map加载完成 */
	private boolean mapLoaded;

	/** 地图 */
	private MapView mapView;
	/** 百度地图操作的对象 */
	private BaiduMap baiduMap;

	public FightMapLineView(Context context) {
		super(context);
		initMap(context);
	}

	public FightMapLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMap(context);
	}

	public FightMapLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initMap(context);
	}

	/** 直播路程描绘 */
	public void setRoute(ArrayList<LocationMarker> markers,
			LocationMarker fromMarker, LocationMarker toMarker) {
		this.markers = markers;
		this.startMarker = fromMarker;
		this.endMarker = toMarker;

		// Before load, the stored values are drawn later by onMapLoaded instead of here.
		if (mapLoaded) {
			fitMapToMarkers();
			searchWalkingRoute();
		}
	}

	/** 此地图只用于展示行走的轨迹 */
	private void initMap(Context context) {
		mapView = new MapView(context);
		baiduMap = mapView.getMap();
		mapView.showScaleControl(false);
		mapView.showZoomControls(false);

		// 监听地图加载事件
		mapView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				mapLoaded = true;
				fitMapToMarkers();
				searchWalkingRoute();
			}
		});

		addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	private void searchWalkingRoute() {// 步行路线查询
		// A zero latitude or longitude counts as a missing coordinate, so a route is requested
		// only when both ends have nonzero values.
		if (startMarker != null && endMarker != null
				&& startMarker.latitude != 0 && startMarker.longitude != 0
				&& endMarker.latitude != 0 && endMarker.longitude != 0) {
			// Each call creates a new search, which is destroyed inside the walking callback once
			// its result arrives.
			final RoutePlanSearch routeSearch = RoutePlanSearch.newInstance();
			routeSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
						@Override
						public void onGetWalkingRouteResult(WalkingRouteResult result) {
							routeSearch.destroy();
							// Only an error-free result is drawn, using its first route line; the
							// overlay then zooms to that route, which can replace the camera
							// position set by fitMapToMarkers.
							if (result != null
									&& result.error == SearchResult.ERRORNO.NO_ERROR
									&& result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
								if (result.error == SearchResult.ERRORNO.NO_ERROR) {
									WalkingRouteLine walkingRouteLine 
										= (WalkingRouteLine) result.getRouteLines().get(0);
									RouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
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
						public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
							
						}
					});
			
			PlanNode stNode = PlanNode.withLocation(new LatLng(startMarker.latitude, startMarker.longitude));
			PlanNode enNode = PlanNode.withLocation(new LatLng(endMarker.latitude, endMarker.longitude));
			routeSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
		}
	}

	/** 将地图中心移动并调整zoom到所有可见点。 */
	protected void fitMapToMarkers() {
		// With a null marker list, nothing is shown and the camera does not move, even if start
		// and end are set.
		if (markers != null) {
			List<MapMarkerInfo> tencentMapMarkers = new ArrayList<MapMarkerInfo>();
			for (int i = 0, size = markers.size(); i < size; i++) {
				tencentMapMarkers.add(toMapMarker(markers.get(i)));
			}

			// 去除重复的坐标点
			List<MapMarkerInfo> markerList = new ArrayList<MapMarkerInfo>();
			// Each point not yet marked as a duplicate claims all later points with exactly equal
			// coordinates, recorded in sift and skipped. For example, points A, B, A, A keep the
			// first A titled "3", plus B.
			int length = tencentMapMarkers.size();
			HashMap<Integer, Integer> sift = new HashMap<Integer, Integer>();
			for (int i = 0; i < length; i++) {
				if (!sift.containsKey(i)) {
					MapMarkerInfo marker = tencentMapMarkers.get(i);
					int count = 1;
					for (int j = length - 1; j > i; j--) {
						MapMarkerInfo mapPoint = tencentMapMarkers.get(j);
						if (marker.getPosition().latitude == mapPoint.getPosition().latitude
								&& marker.getPosition().longitude == mapPoint.getPosition().longitude) {
							sift.put(j, j);
							count++;
						}
					}
					if (count > 1) {
						// 将重叠点的标题替换成重叠的数量
						marker.setTitle(count + "");
						markerList.add(marker);
					} else {
						markerList.add(marker);
					}
				}
			}
			// Only the deduplicated list is shown, so each distinct coordinate gets a single
			// marker.
			MapMarkerUtils.showMarkers(getContext(), baiduMap, markerList, false);

			// Stays false unless at least one point went into the builder, so the camera moves
			// only when the bounds contain something.
			boolean canScale = false;
			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			for (int i = 0, markerSize = markerList.size(); i < markerSize; i++) {
				MapMarkerInfo mapMarker = markerList.get(i);
				LatLng point = mapMarker.getPosition();
				// Only valid points widen the bounds. Start and end below are added when they have
				// coordinates.
				if (MapMarkerUtils.isValidLatLng(point)) {
					canScale = true;
					builder.include(point);
				}
			}

			if (startMarker != null && startMarker.latitude != 0 && startMarker.longitude != 0) {
				canScale = true;
				builder.include(new LatLng(startMarker.latitude, startMarker.longitude));
			}
			if (endMarker != null && endMarker.latitude != 0 && endMarker.longitude != 0) {
				canScale = true;
				builder.include(new LatLng(endMarker.latitude, endMarker.longitude));
			}

			if (canScale && baiduMap != null) {
				LatLngBounds bounds = builder.build();
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
			}
		}
	}

	/**
	 * Copies position, icon and title into the marker form the map utilities take.
	 */
	protected MapMarkerInfo toMapMarker(LocationMarker marker) {
		LatLng latLng = new LatLng(marker.latitude, marker.longitude);
		MapMarkerInfo tm = new MapMarkerInfo(latLng, marker.icon, marker.title);
		return tm;
	}

	/** 百度地图提供生命周期管理 */
	public void onResume() {
		mapView.onResume();
	}

	public void onPause() {
		mapView.onPause();
	}
	
	/**
	 * Turns off the view's enabled state and the map's my-location layer.
	 */
	public void disableMap(){
		mapView.setEnabled(false);
		mapView.getMap().setMyLocationEnabled(false);
	}

	// 步行路线样式
	private class WalkingRouteOverlay extends RouteOverlay {
		/**
		 * The route's start and end pins use the icons of the current start and end fields at the
		 * time RouteOverlay asks for them.
		 */
		public WalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(FightMapLineView.this.startMarker.icon);
		}

		@Override
		public BitmapDescriptor getEndMarker() {
			return BitmapDescriptorFactory.fromResource(FightMapLineView.this.endMarker.icon);
		}
	}
}

/*
 * Draws markers on a Baidu map and moves the camera to them. Each marker image is a view with an
 * icon and optional title, inflated from a layout and turned into a bitmap. MapMarkerInfo carries
 * position, icon and title, plus a tag and remark stored in the marker's extra Bundle for later
 * lookup. Helpers parse coordinate strings, measure distance and find the centre of a bounding
 * box. A point is treated as valid only when both latitude and longitude are strictly positive;
 * other points are not drawn.
 */
package cn.weldetro.courier.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.courier.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.Serializable;
import java.util.List;

public class MapMarkerUtils {

    /**
     * With a null map or an invalid position nothing happens, and existing overlays stay because
     * clearing comes after the check.
     */
    public static void showMarker(Context context, BaiduMap mMapView, MapMarkerInfo infos, boolean removeExist) {
        if (mMapView != null && isValidLatLng(infos.getPosition())) {
            if (removeExist) {
                mMapView.clear();
            }
            Marker marker = (Marker) mMapView.addOverlay(createMarkerOptions(context, infos.getPosition(), infos.getIcon(), infos.getTitle()));
            Bundle bd = new Bundle();
            // The tag is stored under "index" so a marker click handler can map it back to its
            // source item.
            bd.putInt("index", infos.getTag());
            marker.setExtraInfo(bd);

            // The camera centres on the marker at a fixed zoom of 16.
            MapStatus ms = new MapStatus.Builder()
		        .target(infos.getPosition())
		        .zoom(16)
		        .build();
            mMapView.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        }
    }

    /**
     * 简单的显示地址
     */
    public static void showSimpleMarker(Context context, BaiduMap mMapView, MapMarkerInfo infos, boolean removeExist) {
        // Unlike showMarker, the camera does not move and the extra Bundle stays empty, so no
        // "index" is available.
        if (mMapView != null && isValidLatLng(infos.getPosition())) {
            if (removeExist) {
                mMapView.clear();
            }
            Marker marker = (Marker) mMapView.addOverlay(createMarkerOptions(context, infos.getPosition(), infos.getIcon(), infos.getTitle()));
            Bundle bd = new Bundle();
            marker.setExtraInfo(bd);
        }
    }
    
    
    public static void showMarkers(Context context, BaiduMap mMapView, List<MapMarkerInfo> infos, boolean removeExist) {
    	if (mMapView != null) {
			
		
	        // Clearing happens before the list is checked, so an empty or null list with
	        // removeExist true still empties the map.
	        if (removeExist) {
	            mMapView.clear();
	        }
	        if (infos != null && infos.size() > 0) {
	            LatLngBounds.Builder builder = new LatLngBounds.Builder();
	            int size = infos.size();
	            for (int i = 0; i < size; i ++) {
	                MapMarkerInfo mapMarker = infos.get(i);
	                LatLng point = mapMarker.getPosition();
	                // Invalid points are neither drawn nor added to the bounds.
	                if (isValidLatLng(point)) {
	                    Marker marker = (Marker) mMapView.addOverlay(createMarkerOptions(context, point, mapMarker.getIcon(), mapMarker.getTitle()));
	                    Bundle bd = new Bundle();
	                    bd.putInt("index", mapMarker.getTag());
	                    // Only this method stores the remark alongside the tag.
	                    bd.putString("remark", mapMarker.getRemark());
	                    marker.setExtraInfo(bd);
	
	                    builder.include(point);
	                }
	            }
	            // The view is fitted to the included points.
	            if (mMapView != null) {
	                // For example, markers at (30,120) and (31,121) give bounds from (30,120) to
	                // (31,121), and the camera animates to fit that box.
	                LatLngBounds bounds = builder.build();
	                mMapView.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
	            }
	        }
		}
    }
    
    /**
     * The centre of the box that holds all the points (e.g. of a fence outline).
     */
    public static LatLng getCenter(List<LatLng> points) {
        // The result is the midpoint of the bounding box, not the mean. Points (30,120), (30,121)
        // and (32,120) give (31,120.5), while the mean would be about (30.67,120.33).
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        return builder.build().getCenter();
    }

    public static MarkerOptions createMarkerOptions(Context context, LatLng point, int icon, String title) {
    	View carouselView = createMarkerView(context, icon, title);
    	// Markers are visible and cannot be dragged.
    	MarkerOptions options = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromView(carouselView))
        .visible(true).draggable(false);
    	return options;
    }
    
    public static View createMarkerView(Context context, int icon, String title) {
    	// The view is inflated without a parent because it only serves as the source for a bitmap.
    	View view = LayoutInflater.from(context).inflate(R.layout.layout_map_marker, null);
        View layout_title = view.findViewById(R.id.layout_title);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(icon);
        if (!TextUtils.isEmpty(title)){
        	tv_title.setText(title);
            // Only this exact title text gets orange; every other non-empty title is gray.
            if (title.equals("超时啦!")) {
                tv_title.setTextColor(context.getResources().getColor(R.color.orange));
            } else {
            	tv_title.setTextColor(context.getResources().getColor(R.color.gray_414141));
            }
            layout_title.setVisibility(View.VISIBLE);
        } else {
            // With a null or empty title the whole title area is removed, so only the icon shows.
            layout_title.setVisibility(View.GONE);
        }
    	return view;
    }
    
    
    public static double distanceBetween(LatLng current, LatLng end) {
        return DistanceUtil.getDistance(current, end);
    }
    
    
    /**
     * Returns null if either string is not a number; for example, ("30.5", "abc") gives null. A
     * null string is not caught and throws.
     */
    public static LatLng parseLatLng(String slat, String slng) {
    	LatLng point = null;
    	try {
			double lat = Double.valueOf(slat);
			double lng = Double.valueOf(slng);
			point = new LatLng(lat, lng);
		} catch (NumberFormatException ne) {
			ne.printStackTrace();
		}
    	return point;
    }
    
    public static boolean isValidLatLng(LatLng point) {
    	// The point must not be null. A zero coordinate fails, as does any southern or western
    	// coordinate; for example, (0, 120) is invalid.
    	if (point.latitude > 0 && point.longitude > 0) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Fields the caller leaves out default to a tag of 0 and a null remark. Title is the only
     * field that can change after construction.
     */
    public static class MapMarkerInfo implements Serializable {

        public MapMarkerInfo(LatLng position, int icon, String title) {
            this.position = position;
            this.icon = icon;
            this.title = title;
        }

        public MapMarkerInfo(LatLng position, int icon, String title, int tag) {
            this.position = position;
            this.icon = icon;
            this.title = title;
            this.tag = tag;
        }

        public MapMarkerInfo(LatLng position, int icon, String title, int tag, String remark) {
            this.position = position;
            this.icon = icon;
            this.title = title;
            this.tag = tag;
            this.remark = remark;
        }

        private LatLng position;
        private int icon;
        private String title;
        /**
         * Written into the marker Bundle under "index" by showMarker and showMarkers.
         */
        private int tag;
        private String remark;

        public LatLng getPosition() {
            return position;
        }

        public int getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTag() {
            return tag;
        }

		public String getRemark() {
			return remark;
		}
    }

}

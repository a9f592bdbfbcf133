/*
 * Turns a walking route into map overlay options: the waypoints of all steps are joined into one
 * polyline, and start and end markers use icons from the subclass. The OverlayManager base reads
 * getOverlayOptions, and the click handlers check membership in its overlays list, so they claim
 * only clicks on elements held there.
 */
package cn.weldetro.courier.ui.map;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线覆盖物：一条连接各步途经点的折线，加上起点和终点图标。
 * Subclasses give the start and end icons.
 */
public abstract class RouteOverlay extends OverlayManager {

    /**
     * Null until setRouteLine; while null there are no options.
     */
    private WalkingRouteLine routeLine = null;

    public RouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * Setting the line does not redraw; it takes effect the next time getOverlayOptions is read.
     */
    public void setRouteLine(WalkingRouteLine line) {
        routeLine = line;
    }

    public abstract BitmapDescriptor getStartMarker();

    public abstract BitmapDescriptor getEndMarker();

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        if (routeLine == null) {
            // Returns null, not an empty list, when no route is set.
            return null;
        }
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        List<LatLng> points = new ArrayList<LatLng>();
        // A null step list or null waypoint list is skipped; points join in step order.
        if (routeLine.getAllStep() != null) {
            for (WalkingRouteLine.WalkingStep step : routeLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        // A polyline needs at least two points.
        if (points.size() >= 2) {
            // Width 10 and blue with alpha 178 of 255, about 70% opaque.
            options.add(new PolylineOptions().points(points).width(10).color(Color.argb(178, 0, 78, 255)));
        }
        // Each marker is added only when its node and its location are both present.
        if (routeLine.getStarting() != null && routeLine.getStarting().getLocation() != null) {
            options.add(new MarkerOptions().position(routeLine.getStarting().getLocation()).icon(getStartMarker()));
        }
        if (routeLine.getTerminal() != null && routeLine.getTerminal().getLocation() != null) {
            options.add(new MarkerOptions().position(routeLine.getTerminal().getLocation()).icon(getEndMarker()));
        }
        return options;
    }

    /** Clicks on this route's own markers are consumed. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false for markers not in overlays leaves those clicks to other handlers.
        return overlays.contains(marker);
    }

    /** Clicks on this route's line are consumed. */
    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return overlays.contains(polyline);
    }
}

// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: builds camera changes (status, bounds, point, zoom).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus current, float minZoom, float maxZoom) {
                return new MapStatus(status.target, clamp(status.zoom, minZoom, maxZoom), status.rotate, status.overlook);
            }
        };
    }

    /** Centres on the bounds and picks the zoom level at which their larger span fits one screen width of 256-pixel tiles. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus current, float minZoom, float maxZoom) {
                double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                        bounds.northeast.longitude - bounds.southwest.longitude);
                float zoom = span <= 0 ? maxZoom : (float) (Math.log(360.0 / span) / Math.log(2));
                return new MapStatus(bounds.getCenter(), clamp(zoom, minZoom, maxZoom), current.rotate, current.overlook);
            }
        };
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus current, float minZoom, float maxZoom) {
                return new MapStatus(current.target, clamp(zoom, minZoom, maxZoom), current.rotate, current.overlook);
            }
        };
    }

    static float clamp(float zoom, float min, float max) {
        return Math.max(min, Math.min(max, zoom));
    }
}

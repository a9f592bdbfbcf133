/*
 * Keeps a set of overlays drawn on a Baidu map so a subclass can draw and remove them as a group.
 * addToMap clears anything drawn before, gathers the subclass's options into pendingOptions and
 * adds each one to the map, storing the returned Overlay in overlays. clearOverlays removes those
 * stored overlays and empties both lists, and zoomToOverlays fits the view around the Marker
 * overlays among them. Every public method returns at once when the map given to the constructor
 * is null.
 */
package cn.weldetro.courier.ui.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类管理覆盖物，可以在这里添加、移除覆盖物
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    BaiduMap map = null;
    private List<OverlayOptions> pendingOptions = null;
    /**
     * Overlays placed by addToMap, in the same order as their options; clearOverlays removes
     * exactly these from the map.
     */
    List<Overlay> overlays = null;

    /**
     * 通过一个BaiduMap 对象构造
     *
     * @param map
     */
    public OverlayManager(BaiduMap map) {
        this.map = map;
        // Field initializers leave both lists null, so they are created here on every construction
        // and the other methods can iterate them without null checks.
        if (pendingOptions == null) {
            pendingOptions = new ArrayList<OverlayOptions>();
        }
        if (overlays == null) {
            overlays = new ArrayList<Overlay>();
        }
    }

    /**
     * 覆写此方法设置要管理的Overlay列表
     *
     * @return 管理的overlay列表
     */
    public abstract List<OverlayOptions> getOverlayOptions();


    /**
     * 将所有Overlay 添加到地图上
     */
    public final void addToMap() {
        if (map == null) {
            return;
        }

        // Clearing first means a second addToMap replaces the earlier drawing rather than
        // duplicating it, and it empties pendingOptions so only the options gathered now are
        // added.
        clearOverlays();

        List<OverlayOptions> overlayOptions = getOverlayOptions();
        if (overlayOptions != null) {
            pendingOptions.addAll(getOverlayOptions());
        }

        for (OverlayOptions overlayOptions2 : pendingOptions) {
            overlays.add(map.addOverlay(overlayOptions2));
        }
    }

    /**
     * 将所有Overlay 从 地图上消除
     */
    public final void clearOverlays() {
        if (map == null) {
            return;
        }
        for (Overlay overlay : overlays) {
            overlay.remove();
        }

        pendingOptions.clear();
        overlays.clear();
    }

    /**
     * 缩放地图，使所有Overlay都在合适的视野内 注： 该方法只对Marker类型的overlay有效
     */
    public void zoomToOverlays() {

        if (map == null || overlays.size() <= 0) {
            return;
        }

        boolean isinclude = false;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                isinclude = true;
                builder.include(((Marker) overlay).getPosition());
            }
        }

        // If no overlay is a Marker the builder has no points, so the view is left unchanged.
        if (!isinclude) {
            return;
        }

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        if (mapStatusUpdate != null) {
            map.setMapStatus(mapStatusUpdate);
        }
    }


}

// Stand-in for the Baidu map SDK's PolylineOptions: describes a Polyline.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = new ArrayList<LatLng>();
    private int width = 5;
    private int color = 0xFF000000;
    private int zIndex;
    private Bundle extraInfo;

    /**
     * Lists of any length are taken here, while the SDK throws IllegalArgumentException for fewer
     * than two points.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay newOverlay() {
        Polyline p = new Polyline();
        p.points = points;
        p.width = width;
        p.color = color;
        p.zIndex = zIndex;
        p.extraInfo = extraInfo;
        return p;
    }
}

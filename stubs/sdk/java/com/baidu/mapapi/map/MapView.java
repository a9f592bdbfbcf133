// Stand-in for the Baidu map SDK's MapView: a plain empty view (no map is drawn) that holds a BaiduMap keeping markers, overlays and status.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private boolean scaleControlShown = true;
    private boolean zoomControlsShown = true;
    private boolean resumed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (SDKInitializer.getContext() == null) SDKInitializer.initialize(context);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        // Reports the map as loaded on the next main-loop turn without loading any tiles, whereas
        // the SDK waits until the map has really loaded.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                map.onLoaded();
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public boolean isScaleControlShown() {
        return scaleControlShown;
    }

    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    /** Nothing runs in the background of this stand-in, so resuming and pausing only record the state. */
    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void onSaveInstanceState(Bundle outState) {
        MapStatus s = map.getMapStatus();
        outState.putDouble("mapview_lat", s.target.latitude);
        outState.putDouble("mapview_lng", s.target.longitude);
        outState.putFloat("mapview_zoom", s.zoom);
    }

    public void onDestroy() {
        resumed = false;
        map.clear();
    }
}

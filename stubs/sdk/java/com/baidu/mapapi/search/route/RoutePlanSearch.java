// Stand-in for the Baidu map SDK's RoutePlanSearch: answers a walking search with one straight line between the request's ends, on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    /** Average walking speed used for the duration, metres per second. */
    private static final double WALKING_SPEED = 1.2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (destroyed || option == null || option.from == null || option.to == null) return false;
        final WalkingRouteResult result;
        LatLng from = option.from.getLocation(), to = option.to.getLocation();
        if (from == null || to == null) {
            result = new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, Collections.<WalkingRouteLine>emptyList());
        } else {
            int distance = (int) Math.round(DistanceUtil.getDistance(from, to));
            RouteNode start = new RouteNode(from, "");
            RouteNode end = new RouteNode(to, "");
            List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
            steps.add(new WalkingRouteLine.WalkingStep(start, end, distance, ""));
            List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();
            // The duration is the straight-line distance at the fixed walking speed, so 600 m
            // gives round(600 / 1.2) = 500 s, whereas the Baidu SDK reports the time its route
            // service computes for a real path.
            lines.add(new WalkingRouteLine(start, end, steps, distance, (int) Math.round(distance / WALKING_SPEED)));
            result = new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
        }
        handler.post(new Runnable() {
            public void run() {
                if (!destroyed && listener != null) listener.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}

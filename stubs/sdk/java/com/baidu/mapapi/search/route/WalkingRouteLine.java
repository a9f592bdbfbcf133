// Stand-in for the Baidu map SDK's WalkingRouteLine: a walking route of steps between a starting and a terminal node.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteLine {
    private final RouteNode starting;
    private final RouteNode terminal;
    private final List<WalkingStep> steps;
    private final int distance;
    private final int duration;

    WalkingRouteLine(RouteNode starting, RouteNode terminal, List<WalkingStep> steps, int distance, int duration) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = steps;
        this.distance = distance;
        this.duration = duration;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<WalkingStep> getAllStep() {
        return steps;
    }

    /** Metres. */
    public int getDistance() {
        return distance;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    public static class WalkingStep {
        private final RouteNode entrance;
        private final RouteNode exit;
        private final List<LatLng> wayPoints;
        private final int distance;
        private final String instructions;

        WalkingStep(RouteNode entrance, RouteNode exit, int distance, String instructions) {
            this.entrance = entrance;
            this.exit = exit;
            this.wayPoints = new ArrayList<LatLng>();
            // Way points are only the entrance and exit, one straight segment, whereas the Baidu
            // SDK gives the full polyline of the walked path.
            wayPoints.add(entrance.getLocation());
            wayPoints.add(exit.getLocation());
            this.distance = distance;
            this.instructions = instructions;
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }

        public int getDistance() {
            return distance;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}

// Stand-in for the Baidu map SDK's heat-map Gradient: colours and their start points.
package com.baidu.mapapi.map;

public class Gradient {
    final int[] colors;
    final float[] startPoints;

    public Gradient(int[] colors, float[] startPoints) {
        if (colors.length != startPoints.length) throw new IllegalArgumentException("colors and startPoints differ in length");
        this.colors = colors.clone();
        this.startPoints = startPoints.clone();
    }
}

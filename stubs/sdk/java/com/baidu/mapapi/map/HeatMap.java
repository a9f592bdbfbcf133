// Stand-in for the Baidu map SDK's HeatMap: keeps the weighted points, radius and gradient of a heat layer (nothing is drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HeatMap {
    final List<LatLng> data;
    final int radius;
    final Gradient gradient;
    BaiduMap map;

    HeatMap(List<LatLng> data, int radius, Gradient gradient) {
        this.data = data;
        this.radius = radius;
        this.gradient = gradient;
    }

    public List<LatLng> getData() {
        return data;
    }

    public void removeHeatMap() {
        if (map != null) map.removeHeatMap(this);
        map = null;
    }

    public static class Builder {
        private List<LatLng> data;
        private int radius = 12;
        private Gradient gradient = new Gradient(new int[]{0xFF00FF00, 0xFFFF0000}, new float[]{0.2f, 1.0f});

        public Builder data(Collection<LatLng> data) {
            if (data == null || data.isEmpty()) throw new IllegalArgumentException("no data for the heat map");
            this.data = new ArrayList<LatLng>(data);
            return this;
        }

        /**
         * Any radius is kept here, while the SDK accepts only 10 to 50 and throws outside that
         * range.
         */
        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder gradient(Gradient gradient) {
            this.gradient = gradient;
            return this;
        }

        public HeatMap build() {
            if (data == null) throw new IllegalStateException("no data for the heat map");
            return new HeatMap(data, radius, gradient);
        }
    }
}

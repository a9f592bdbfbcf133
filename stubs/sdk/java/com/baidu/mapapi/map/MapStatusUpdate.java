// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of camera that BaiduMap applies to its status.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
    abstract MapStatus apply(MapStatus current, float minZoom, float maxZoom);
}

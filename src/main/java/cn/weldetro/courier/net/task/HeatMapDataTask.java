/*
 * Sends the courier's position and city and reads back the order points for the heat map.
 */
package cn.weldetro.courier.net.task;

import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单热力图: the order points around the courier's position, from the "data" list of
 * {lat, lon}.
 */
public class HeatMapDataTask extends BaseRequest<List<LatLng>> {

    public HeatMapDataTask(Address address) {
        // With no address, only reqName is sent, and the server gets no position.
        if (address != null) {
            params.put("lat", String.valueOf(address.getLatitude()));
            params.put("lon", String.valueOf(address.getLongitude()));
            params.put("city", address.getCity());
        }
        params.put("reqName", "heatMap");
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_ORDER;
    }

    @Override
    public List<LatLng> parseResponse(String json) {
        List<LatLng> points = new ArrayList<LatLng>();
        try {
            JSONArray data = new JSONObject(json).optJSONArray("data");
            // A missing "data" array leaves the loop at once, so the result is an empty list.
            for (int i = 0; data != null && i < data.length(); i++) {
                // An element that is not an object throws here; the points read before it stay in
                // the list.
                JSONObject point = data.getJSONObject(i);
                // optDouble gives NaN for a missing "lat" or "lon", so such a point is still
                // added.
                points.add(new LatLng(point.optDouble("lat"), point.optDouble("lon")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Never null: parse errors give an empty or partial list.
        return points;
    }
}

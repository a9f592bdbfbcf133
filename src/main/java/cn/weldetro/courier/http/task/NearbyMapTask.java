package cn.weldetro.courier.http.task;

import cn.weldetro.courier.request.NearMapPointRequest;

/**
 * 附近订单地图点, as NearMapPointRequest.
 */
public class NearbyMapTask extends NearMapPointRequest {
}

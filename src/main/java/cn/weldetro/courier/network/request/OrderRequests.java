package cn.weldetro.courier.network.request;

/**
 * 订单请求, as request.OrderRequests (BuyEntryRequest, OrderEntryRequest, ...).
 */
public class OrderRequests extends cn.weldetro.courier.request.OrderRequests {
}

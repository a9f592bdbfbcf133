/*
 * Holds waitFastLists and sendingFastLists of OrderMapPoint behind getters and setters; both are
 * null until set, and each setter keeps the caller's list rather than a copy.
 */
package cn.weldetro.courier.model;

import java.util.List;

public class FightNearbyListMapPoint {
    private List<OrderMapPoint> waitFastLists;
    private List<OrderMapPoint> sendingFastLists;

    public List<OrderMapPoint> getWaitFastLists() {
        return waitFastLists;
    }

    public void setWaitFastLists(List<OrderMapPoint> waitFastLists) {
        this.waitFastLists = waitFastLists;
    }

    public List<OrderMapPoint> getSendingFastLists() {
        return sendingFastLists;
    }

    public void setSendingFastLists(List<OrderMapPoint> sendingFastLists) {
        this.sendingFastLists = sendingFastLists;
    }
}

/*
 * A request holder for an order problem report. When it is serialised through its getters, the
 * keys come out as reqName, order_id, ordertype and imgs, underscores included.
 */
package cn.weldetro.courier.retrofit.bean.reqbean;

import java.util.List;

/**
 * 上报异常订单 (reportproblem): the order and the urls of the photos taken as evidence.
 */
public class ReqOrderException {
    /**
     * Has no default. The caller sets the operation name, because no other field of this bean says
     * which call the body is for.
     */
    private String reqName;
    private String order_id;
    private String ordertype;
    /**
     * Stays null until setImgs is called, and the list is held as given, not copied.
     */
    private List<String> imgs;

    public String getReqName() {
        return reqName;
    }

    public void setReqName(String reqName) {
        this.reqName = reqName;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

}

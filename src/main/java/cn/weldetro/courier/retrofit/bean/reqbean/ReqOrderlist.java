/*
 * A request holder with only the operation name, which the caller sets before the bean is sent.
 */
package cn.weldetro.courier.retrofit.bean.reqbean;

/**
 * 可上报异常的订单列表 (deliveryList).
 */
public class ReqOrderlist {
    private String reqName;

    public String getReqName() {
        return reqName;
    }

    public void setReqName(String reqName) {
        this.reqName = reqName;
    }

}

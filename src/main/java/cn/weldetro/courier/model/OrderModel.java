/*
 * Adds int constants for order types, payment types, order states and exception codes to BaseBean.
 * getExceptionMsg maps each exception code to its display text. The constants are plain ints, so
 * nothing limits a value to a listed code, and callers compare raw ints.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;

public class OrderModel extends BaseBean {

    public static final int TYPE_EXPRESS = 1;
    public static final int TYPE_SHOP = 2;
    public static final int TYPE_CANSONG = 3;
    public static final int TYPE_PINDAN = 4;

    /**
     * Has the same value, 1, as TYPE_EXPRESS, so an int alone does not show which group it belongs
     * to.
     */
    public static final int TYPE_RECOMM_PROD = 1;

    /**
     * Payment codes are 1, 2, 4 and 5; no constant here has the value 3.
     */
    public static final int TYPE_PAY_CASH = 1;
    public static final int TYPE_PAY_REACH_PAY = 2;
    public static final int TYPE_PAY_ONLINE_PAY = 4;
    public static final int TYPE_PAY_WX_PAY = 5;


    /**
     * Proxy-order states run 0 to 5 in the order declared.
     */
    public static final int STATE_PROXY_ORDER_CANCEL = 0;
    public static final int STATE_PROXY_ORDER_PUBLIC = 1;
    public static final int STATE_PROXY_ORDER_SHOPPING = 2;
    public static final int STATE_PROXY_ORDER_DELIVER = 3;
    public static final int STATE_PROXY_ORDER_SIGN = 4;
    public static final int STATE_PROXY_ORDER_OK = 5;


    /**
     * Delivery states run 1 to 10, then 11, then 200.
     */
    public static final int STATE_DELIVER_FIGHT_ORDER_CONFIRM = 1;
    public static final int STATE_DELIVER_FIGHT_ORDER_REFUSE = 2;
    public static final int STATE_DELIVER_FIGHT_ORDER_FIGHTTING = 3;
    public static final int STATE_DELIVER_WAIT_ORDER_WAITTING = 4;
    public static final int STATE_DELIVER_WAIT_ORDER_CANCEL = 5;
    public static final int STATE_DELIVER_WAIT_ORDER_PICKUP = 6;
    public static final int STATE_DELIVER_ORDER_DELIVER = 7;
    public static final int STATE_DELIVER_EXCEPTION_ORDER_GOODS = 8;
    public static final int STATE_DELIVER_ORDER_CONFIRM = 9;
    public static final int STATE_DELIVER_FINISH_ORDER_OK = 10;
    /**
     * This constant and STATE_DELIVER_WAIT_ORDER_POWER are both 11. A status of 11 therefore
     * equals both, and the two cannot appear as separate case labels in one switch.
     */
    public static final int STATE_DELIVER_EXCEPTION_ORDER_DELIVER = 11;
    public static final int STATE_DELIVER_WAIT_ORDER_POWER = 11;
    /**
     * 200 lies far outside the 1 to 11 range of the other delivery states.
     */
    public static final int STATE_DELIVER_PAY_ORDER_NOT_PAY = 200;

    /**
     * Pickup-stage exception codes run 801 to 804.
     */
    public static final int EXCEPTION_WAIT_CONTACT_LOSE = 801;
    public static final int EXCEPTION_WAIT_GOODS_INCONFORMITY = 802;
    public static final int EXCEPTION_WAIT_DELAYED_NEED = 803;
    public static final int EXCEPTION_WAIT_OTHER = 804;

    /**
     * Delivery-stage exception codes run 901 to 905; they are declared out of numeric order, but
     * the switch matches on value.
     */
    public static final int EXCEPTION_DELIVER_CONTACT_LOSE = 901;
    public static final int EXCEPTION_DELIVER_GOODS_LOSE = 903;
    public static final int EXCEPTION_DELIVER_LOCATION_MAP = 905;
    public static final int EXCEPTION_DELIVER_DELAYED_NEED = 902;
    public static final int EXCEPTION_DELIVER_OTHER = 904;

    /**
     * A switch with no default. Any code not listed, including state values such as 0 or 11,
     * returns null, so callers that display the result must handle null. For example, 902 returns
     * the delay text while 900 returns null. Codes 804 and 904 return identical text.
     */
    public static String getExceptionMsg(int exType) {
        String exMsg = null;
        switch (exType) {
            case EXCEPTION_WAIT_CONTACT_LOSE:
                exMsg = "联系不上发货人";
                break;
            case EXCEPTION_WAIT_GOODS_INCONFORMITY:
                exMsg = "商家所给货物与实际不符";
                break;
            case EXCEPTION_WAIT_DELAYED_NEED:
                exMsg = "买不到所需货物，需要延时";
                break;
            case EXCEPTION_WAIT_OTHER:
                exMsg = "其他";
                break;
            case EXCEPTION_DELIVER_CONTACT_LOSE:
                exMsg = "联系不上收货人";
                break;
            case EXCEPTION_DELIVER_GOODS_LOSE:
                exMsg = "货物遗失无法送货";
                break;
            case EXCEPTION_DELIVER_LOCATION_MAP:
                exMsg = "定位问题无法签收";
                break;
            case EXCEPTION_DELIVER_DELAYED_NEED:
                exMsg = "需要延时送货";
                break;
            case EXCEPTION_DELIVER_OTHER:
                exMsg = "其他";
                break;
        }
        return exMsg;
    }
}

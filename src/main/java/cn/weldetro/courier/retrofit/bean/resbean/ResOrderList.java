/*
 * A reply holder for the orders a problem can be reported on. It pairs the inherited success and
 * msg with a list of entries. Each entry has an id, a number, a type and a local check flag.
 */
package cn.weldetro.courier.retrofit.bean.resbean;

import java.util.List;

/**
 * The deliveryList reply: the courier's orders that an exception can be reported for.
 */
public class ResOrderList extends ResBaseSuccess {
    /**
     * Null until set, so a reply without a list leaves getList returning null rather than an empty
     * list.
     */
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public static class ListEntity {
        private String order_id;
        private String order_num;
        private String ordertype;
        /**
         * Selection state rather than order data. Each new entry starts false and is flipped
         * through setIschecked.
         */
        private boolean ischecked;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public String getOrdertype() {
            return ordertype;
        }

        public void setOrdertype(String ordertype) {
            this.ordertype = ordertype;
        }

        public boolean isIschecked() {
            return ischecked;
        }

        public void setIschecked(boolean ischecked) {
            this.ischecked = ischecked;
        }

    }

}

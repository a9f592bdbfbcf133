/*
 * Holds one page of sincerity history on top of BaseBean: the page index and a list of Data rows.
 * Each row carries a date, an order number, a remark and an integer score.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;
import java.util.List;

/**
 * One page of the sincerity (credit score) history.
 */
public class SincerityAccountHistoryBean extends BaseBean {
    /**
     * The page number as received; this class neither counts nor advances pages.
     */
    private int pageindex;
    /**
     * Has no initializer, so it is null when a reply has no rows; check before iterating.
     */
    private List<Data> data;

    public int getPageindex() {
        return pageindex;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private String date;
        private String ordernum;
        private String remark;
        /**
         * Kept as int while date and ordernum stay text, so callers format it themselves.
         */
        private int score;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getOrdernum() {
            return ordernum;
        }

        public void setOrdernum(String ordernum) {
            this.ordernum = ordernum;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

    }

}

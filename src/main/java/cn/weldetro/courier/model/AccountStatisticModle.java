/*
 * Holds the expenditure statistic of a period: its start, its end and the summed amount, all kept
 * as text.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;

/**
 * The expenditure statistic of a period (REQ_ACCOUNT_STATISTIC).
 */
public class AccountStatisticModle extends BaseBean {
    private String start;
    private String end;
    /**
     * A string, not a number, so parse it before any arithmetic.
     */
    private String sumamount;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getSumamount() {
        return sumamount;
    }

    public void setSumamount(String sumamount) {
        this.sumamount = sumamount;
    }

}

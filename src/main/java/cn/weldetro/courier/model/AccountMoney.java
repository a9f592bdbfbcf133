/*
 * Holds one page of the wallet's money records. These are the page index and page count, and a
 * list of days. Each day has its year, date and list of income or outgo kinds, each kind with a
 * description and an amount.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;
import java.util.List;

/**
 * One page of the wallet's money records (REQ_ACCOUNT_MONEY): days, each with its kinds of income
 * and outgo.
 */
public class AccountMoney extends BaseBean {
    private int pageindex;
    private int pagecount;
    private List<MoneyInfoEntry> data;

    public int getPageindex() {
        return pageindex;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public List<MoneyInfoEntry> getData() {
        return data;
    }

    public void setData(List<MoneyInfoEntry> data) {
        this.data = data;
    }

    /**
     * Static nested, so each day entry is created without an AccountMoney instance.
     */
    public static class MoneyInfoEntry {
        private String years;
        private String date;
        /**
         * The kinds of this day, under the name datakids.
         */
        private List<Kinds> datakids;

        public String getYears() {
            return years;
        }

        public void setYears(String years) {
            this.years = years;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<Kinds> getDatakids() {
            return datakids;
        }

        public void setDatakids(List<Kinds> datakids) {
            this.datakids = datakids;
        }

    }

    /**
     * One income or outgo line of a day.
     */
    public static class Kinds {
        private String description;
        /**
         * Kept as text, so any sum or comparison must parse it first.
         */
        private String amount;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

    }

}

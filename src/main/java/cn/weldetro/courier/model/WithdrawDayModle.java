/*
 * Says whether withdrawal is allowed now, with the next allowed date and a tip, on top of whatever
 * BaseBean and HttpState add.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;

public class WithdrawDayModle extends BaseBean {

    private boolean isWithdrawDay;//true 可以提现,false 不可以提现
    /**
     * The date is kept as a string and is never parsed here.
     */
    private String nextWithdrawDay;//下一次提现日期
    private String tip;//提示语

    public boolean isWithdrawDay() {
        return isWithdrawDay;
    }

    /**
     * The setter takes the flag as given; the getter returns false until it is set.
     */
    public void setIsWithdrawDay(boolean isWithdrawDay) {
        this.isWithdrawDay = isWithdrawDay;
    }

    public String getNextWithdrawDay() {
        return nextWithdrawDay;
    }

    public void setNextWithdrawDay(String nextWithdrawDay) {
        this.nextWithdrawDay = nextWithdrawDay;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}

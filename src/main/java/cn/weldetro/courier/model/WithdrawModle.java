/*
 * Holds withdrawal figures (the current balance, a withdrawal amount and the maximum for a single
 * withdrawal) as unparsed strings, on top of BaseBean and HttpState.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;

public class WithdrawModle extends BaseBean {

    private String balance;//当前余额 //可提现金额
    /**
     * No comment of its own; it is stored and returned exactly as given.
     */
    private String withdrawalamount;
    private String maxWithDraw;//单次最大提现金额
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getWithdrawalamount() {
        return withdrawalamount;
    }

    public void setWithdrawalamount(String withdrawalamount) {
        this.withdrawalamount = withdrawalamount;
    }

    public String getMaxWithDraw() {
        return maxWithDraw;
    }

    public void setMaxWithDraw(String maxWithDraw) {
        this.maxWithDraw = maxWithDraw;
    }
}

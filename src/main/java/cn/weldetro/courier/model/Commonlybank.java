package cn.weldetro.courier.model;

import java.io.Serializable;

/**
 * A bank card or bank of the withdraw screens: bank code and name, holder and card number, and
 * whether the list shows it selected.
 */
public class Commonlybank implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bankcode;
    private String bankname;
    private String acctname;
    private String cardno;
    private boolean selected;

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getAcctname() {
        return acctname;
    }

    public void setAcctname(String acctname) {
        this.acctname = acctname;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}

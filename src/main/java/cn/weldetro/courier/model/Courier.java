/*
 * Plain holder for a courier's company profile: number, company name, address, phone, balance and
 * an emergency contact with phone. Each value is a String with a getter and setter and no checks,
 * so null or empty values pass through unchanged. It extends BaseBean and adds no logic of its
 * own.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;

/**
 * The courier's company profile (getApplyCourier).
 */
public class Courier extends BaseBean {
    private String couriernum;
    private String companyname;
    private String address;
    private String tel;
    /**
     * The balance is held as text rather than as a number, so any arithmetic must parse it first
     * and handle an empty or null value there.
     */
    private String balanceprice;
    private String emergency_contact;
    private String emergency_phone;

    public String getCouriernum() {
        return couriernum;
    }

    public void setCouriernum(String couriernum) {
        this.couriernum = couriernum;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getBalanceprice() {
        return balanceprice;
    }

    public void setBalanceprice(String balanceprice) {
        this.balanceprice = balanceprice;
    }

    public String getEmergency_contact() {
        return emergency_contact;
    }

    public void setEmergency_contact(String emergency_contact) {
        this.emergency_contact = emergency_contact;
    }

    public String getEmergency_phone() {
        return emergency_phone;
    }

    public void setEmergency_phone(String emergency_phone) {
        this.emergency_phone = emergency_phone;
    }

}

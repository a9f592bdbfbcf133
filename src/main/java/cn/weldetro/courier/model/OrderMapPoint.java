/*
 * Holds one order's map data: ids, send and receive addresses with coordinates, and text for
 * remaining time, dates and distance. The four coordinates are stored as strings and converted on
 * every access. Each setter takes a double and stores String.valueOf of it, and each getter passes
 * the stored string to AppUtils.parseDouble. All other fields are returned exactly as set.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.util.AppUtils;

import java.io.Serializable;

public class OrderMapPoint implements Serializable {
    private int datatype;
    private String orderid;
    private String packsid ;
    private String sendaddress;
    /**
     * The four coordinate fields are strings, so they can hold text as received. A value set in
     * code round-trips: setSendlon(121.5) stores "121.5", and getSendlon parses that text back.
     */
    private String sendlon;
    private String sendlat;
    private String receiveaddress;
    private String receivelon;
    private String receivelat;
    /**
     * remaintimes, senddate, piecesdate and distance stay plain text, with no parsing in either
     * direction.
     */
    private String remaintimes ;
    private String senddate;
    private String piecesdate;
    private String distance;
    private int dgtype;

    public int getDatatype() {
        return datatype;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPacksid() {
        return packsid;
    }

    public void setPacksid(String packsid) {
        this.packsid = packsid;
    }

    public String getSendaddress() {
        return sendaddress;
    }

    public void setSendaddress(String sendaddress) {
        this.sendaddress = sendaddress;
    }

    /**
     * Parses the stored text on every call; a null or malformed value yields whatever
     * AppUtils.parseDouble returns for it.
     */
    public double getSendlon() {
        return AppUtils.parseDouble(sendlon);
    }

    /**
     * Stores Java's text form of the double, which is the form the matching getter parses back.
     */
    public void setSendlon(double sendlon) {
        this.sendlon = String.valueOf(sendlon);
    }

    public double getSendlat() {
        return AppUtils.parseDouble(sendlat);
    }

    public void setSendlat(double sendlat) {
        this.sendlat = String.valueOf(sendlat);
    }

    public String getReceiveaddress() {
        return receiveaddress;
    }

    public void setReceiveaddress(String receiveaddress) {
        this.receiveaddress = receiveaddress;
    }

    public double getReceivelon() {
        return AppUtils.parseDouble(receivelon);
    }

    public void setReceivelon(double receivelon) {
        this.receivelon = String.valueOf(receivelon);
    }

    public double getReceivelat() {
        return AppUtils.parseDouble(receivelat);
    }

    public void setReceivelat(double receivelat) {
        this.receivelat = String.valueOf(receivelat);
    }

    public String getRemaintimes() {
        return remaintimes;
    }

    public void setRemaintimes(String remaintimes) {
        this.remaintimes = remaintimes;
    }

    public String getSenddate() {
        return senddate;
    }

    public void setSenddate(String senddate) {
        this.senddate = senddate;
    }

    public String getPiecesdate() {
        return piecesdate;
    }

    public void setPiecesdate(String piecesdate) {
        this.piecesdate = piecesdate;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getDgtype() {
        return dgtype;
    }

    public void setDgtype(int dgtype) {
        this.dgtype = dgtype;
    }
}

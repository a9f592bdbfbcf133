/*
 * Holds one order of the courier's own lists as a Serializable record, where status, money, dates
 * and coordinates are text and counts are ints. The static getStatus(int) sorts numeric status
 * codes into four OrderStatus groups; it reads no field, so callers holding the text status must
 * parse it first, while a Pindan child's int status can go in directly. The nested Pindan list
 * carries each child's own status, address, coordinates and reached flag. Apart from getStatus, no
 * method does more than read or write one field.
 */
package cn.weldetro.courier.model;

import java.io.Serializable;
import java.util.List;

/**
 * One order of the courier's own lists (waiting for pickup, delivering), parsed by fastjson from
 * takeDeliveryList. A pin-dan order (datatype 4) carries its children in packschilds;
 * OrderListUtils turns each child into an entry of its own.
 */
public class OrderListEntry implements Serializable {
    /**
     * Fixed at 1 so Java serialization keeps accepting older copies after fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String goodsid;
    private String packsid;
    private int datatype;
    private int dgtype;
    private String goodsname;
    private String goodsmoney;
    /**
     * Payment state is text here while paytypenum is an int, so the two are compared in different
     * ways.
     */
    private String ispay;
    private int paytypenum;
    private String platform;
    private String phone;
    /**
     * Text, while getStatus takes an int; Integer.parseInt throws on null or non-numeric text, so
     * parse with care before mapping.
     */
    private String status;
    private String sendaddress;
    /**
     * Coordinates are text; parse them before putting them on a map.
     */
    private String sendlat;
    private String sendlon;
    private String receiveaddress;
    private String receivelat;
    private String receivelon;
    private String receivetime;
    /**
     * A plain int with no unit enforced; it reads 0 when unset.
     */
    private int residualtime;
    /**
     * Dates stay as the server's text; nothing here parses or compares them.
     */
    private String signdate;
    private String claimpickupdate;
    /**
     * Kept as text rather than boolean, so a check must compare strings, and the value is null
     * when the key was absent.
     */
    private String needcurrentadd;
    private String needreceivephone;
    private String voiceurl;
    private String voicetime;
    private boolean reached;
    private boolean sendtoself;
    /**
     * These two fields are set only through their setters; nothing in this class derives them from
     * packschilds, so they stay false and 0 unless a caller fills them.
     */
    private boolean packsChild;
    private int packsChildIndex;
    /**
     * Has no initializer, so it is null for an order without children; check before iterating.
     */
    private List<Pindan> packschilds;

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getPacksid() {
        return packsid;
    }

    public void setPacksid(String packsid) {
        this.packsid = packsid;
    }

    public int getDatatype() {
        return datatype;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }

    public int getDgtype() {
        return dgtype;
    }

    public void setDgtype(int dgtype) {
        this.dgtype = dgtype;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodsmoney() {
        return goodsmoney;
    }

    public void setGoodsmoney(String goodsmoney) {
        this.goodsmoney = goodsmoney;
    }

    public String getIspay() {
        return ispay;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }

    public int getPaytypenum() {
        return paytypenum;
    }

    public void setPaytypenum(int paytypenum) {
        this.paytypenum = paytypenum;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSendaddress() {
        return sendaddress;
    }

    public void setSendaddress(String sendaddress) {
        this.sendaddress = sendaddress;
    }

    public String getSendlat() {
        return sendlat;
    }

    public void setSendlat(String sendlat) {
        this.sendlat = sendlat;
    }

    public String getSendlon() {
        return sendlon;
    }

    public void setSendlon(String sendlon) {
        this.sendlon = sendlon;
    }

    public String getReceiveaddress() {
        return receiveaddress;
    }

    public void setReceiveaddress(String receiveaddress) {
        this.receiveaddress = receiveaddress;
    }

    public String getReceivelat() {
        return receivelat;
    }

    public void setReceivelat(String receivelat) {
        this.receivelat = receivelat;
    }

    public String getReceivelon() {
        return receivelon;
    }

    public void setReceivelon(String receivelon) {
        this.receivelon = receivelon;
    }

    public String getReceivetime() {
        return receivetime;
    }

    public void setReceivetime(String receivetime) {
        this.receivetime = receivetime;
    }

    public int getResidualtime() {
        return residualtime;
    }

    public void setResidualtime(int residualtime) {
        this.residualtime = residualtime;
    }

    public String getSigndate() {
        return signdate;
    }

    public void setSigndate(String signdate) {
        this.signdate = signdate;
    }

    public String getClaimpickupdate() {
        return claimpickupdate;
    }

    public void setClaimpickupdate(String claimpickupdate) {
        this.claimpickupdate = claimpickupdate;
    }

    public String getNeedcurrentadd() {
        return needcurrentadd;
    }

    public void setNeedcurrentadd(String needcurrentadd) {
        this.needcurrentadd = needcurrentadd;
    }

    public String getNeedreceivephone() {
        return needreceivephone;
    }

    public void setNeedreceivephone(String needreceivephone) {
        this.needreceivephone = needreceivephone;
    }

    public String getVoiceurl() {
        return voiceurl;
    }

    public void setVoiceurl(String voiceurl) {
        this.voiceurl = voiceurl;
    }

    public String getVoicetime() {
        return voicetime;
    }

    public void setVoicetime(String voicetime) {
        this.voicetime = voicetime;
    }

    public boolean isReached() {
        return reached;
    }

    public void setReached(boolean reached) {
        this.reached = reached;
    }

    public boolean isSendtoself() {
        return sendtoself;
    }

    public void setSendtoself(boolean sendtoself) {
        this.sendtoself = sendtoself;
    }

    public boolean isPacksChild() {
        return packsChild;
    }

    public void setPacksChild(boolean packsChild) {
        this.packsChild = packsChild;
    }

    public int getPacksChildIndex() {
        return packsChildIndex;
    }

    public void setPacksChildIndex(int packsChildIndex) {
        this.packsChildIndex = packsChildIndex;
    }

    public List<Pindan> getPackschilds() {
        return packschilds;
    }

    public void setPackschilds(List<Pindan> packschilds) {
        this.packschilds = packschilds;
    }

    /**
     * Declared after the other accessors; defaults to false.
     */
    private boolean isclaimpickup;
    
    /**
     * The getter is named exactly like the field, without a get or is prefix, while its setter is
     * setIsclaimpickup.
     */
    public boolean isclaimpickup() {
        return isclaimpickup;
    }
    
    public void setIsclaimpickup(boolean isclaimpickup) {
        this.isclaimpickup = isclaimpickup;
    }
    
    /** Where an order of this status code stands for the courier. */
    public enum OrderStatus {
        /**
         * STATUS_OTHER is the catch-all group for any code the mapping does not list.
         */
        STATUS_WAIT_PICKUP, STATUS_IN_DELIVERING, STATUS_FINISHED, STATUS_OTHER
    }
    
    /**
     * Maps a status code (see OrderModel.STATE_DELIVER_*) to its OrderStatus: 4 and 6 wait for
     * pickup, 7 and 11 are being delivered, 9 and 10 are signed or done.
     */
    public static OrderStatus getStatus(int status) {
        // Paired case labels fall through to share one return, and the OrderModel constants must
        // be compile-time constants for this switch to compile. Example:
        // OrderModel.STATE_DELIVER_ORDER_DELIVER returns STATUS_IN_DELIVERING, and
        // OrderModel.STATE_DELIVER_FINISH_ORDER_OK returns STATUS_FINISHED.
        switch (status) {
            case OrderModel.STATE_DELIVER_WAIT_ORDER_WAITTING:
            case OrderModel.STATE_DELIVER_WAIT_ORDER_PICKUP:
                return OrderStatus.STATUS_WAIT_PICKUP;
            case OrderModel.STATE_DELIVER_ORDER_DELIVER:
            case OrderModel.STATE_DELIVER_EXCEPTION_ORDER_DELIVER:
                return OrderStatus.STATUS_IN_DELIVERING;
            case OrderModel.STATE_DELIVER_ORDER_CONFIRM:
            case OrderModel.STATE_DELIVER_FINISH_ORDER_OK:
                return OrderStatus.STATUS_FINISHED;
            // Any code not listed above lands here, so unknown or unset codes return a value
            // instead of throwing.
            default:
                return OrderStatus.STATUS_OTHER;
        }
    }
    /**
     * One child of a pin-dan order. Its status is an int that can be passed straight to
     * getStatus(int), and its coordinates stay text like the parent's.
     */
    public static class Pindan implements Serializable {
        private static final long serialVersionUID = 1L;

        private String goodsid;
        private int status;
        private String receiveaddress;
        private String sendlat;
        private String sendlon;
        private String receivelat;
        private String receivelon;
        /**
         * Int with no unit enforced here; it reads 0 when unset.
         */
        private int remaintimes;
        /**
         * Text time, not parsed here.
         */
        private String handletime;
        /**
         * Each child has its own reached flag, separate from the parent's, and it defaults to
         * false.
         */
        private boolean reached;

        public String getGoodsid() {
            return goodsid;
        }

        public void setGoodsid(String goodsid) {
            this.goodsid = goodsid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getReceiveaddress() {
            return receiveaddress;
        }

        public void setReceiveaddress(String receiveaddress) {
            this.receiveaddress = receiveaddress;
        }

        public String getSendlat() {
            return sendlat;
        }

        public void setSendlat(String sendlat) {
            this.sendlat = sendlat;
        }

        public String getSendlon() {
            return sendlon;
        }

        public void setSendlon(String sendlon) {
            this.sendlon = sendlon;
        }

        public String getReceivelat() {
            return receivelat;
        }

        public void setReceivelat(String receivelat) {
            this.receivelat = receivelat;
        }

        public String getReceivelon() {
            return receivelon;
        }

        public void setReceivelon(String receivelon) {
            this.receivelon = receivelon;
        }

        public int getRemaintimes() {
            return remaintimes;
        }

        public void setRemaintimes(int remaintimes) {
            this.remaintimes = remaintimes;
        }

        public String getHandletime() {
            return handletime;
        }

        public void setHandletime(String handletime) {
            this.handletime = handletime;
        }

        public boolean isReached() {
            return reached;
        }

        public void setReached(boolean reached) {
            // Changes only this child; the parent's reached field is untouched.
            this.reached = reached;
        }

    }

}

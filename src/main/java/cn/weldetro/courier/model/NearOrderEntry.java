/*
 * Holds one offered order as a Serializable record filled through its setters, keeping money,
 * weight, distance, time and coordinate values as text and its flags as a mix of ints and
 * booleans. Two nested lists hang off it: goodsinfo holds OrderGoodsInfo rows, which add nothing
 * to BuyEntry.GoodsInfo, and suborderdetail holds OrderPinDan sub-orders. The sub-orders keep
 * their coordinates as doubles, while the outer entry keeps them as strings, so code moving
 * between the two must convert. No method reads more than its own field, and nothing here
 * validates or derives values.
 */
package cn.weldetro.courier.model;

import java.io.Serializable;
import java.util.List;

/**
 * An order offered for grabbing (nearby list, pushed or assigned), parsed by fastjson from the
 * server's order JSON. Coordinates stay text, as the server sends them.
 */
public class NearOrderEntry implements Serializable {
    /**
     * Pinned to 1 so Java serialization does not derive a UID from the class shape; adding a field
     * then still reads older serialized copies, with the new field left at its default.
     */
    private static final long serialVersionUID = 1L;

    private String goodsid;
    private String packsid;
    private int datatype;
    private int dgtype;
    private String goodsname;
    /**
     * Amounts from here through freezingamount are text, so any sum must parse them first;
     * Double.parseDouble throws on null or an empty string.
     */
    private String goodsmoney;
    private String goodscost;
    private String goodsweight;
    private String addmoney;
    private String totalprice;
    private String freezingamount;
    /**
     * Kept as int flags rather than boolean, so a test must compare against a number; an unset
     * value reads 0.
     */
    private int iscp;
    private int ispre;
    private String pretime;
    private String tn;
    private String phone;
    private String shopname;
    private String other;
    private String paydescription;
    private String pickupvalue;
    private String universalnotice;
    private String voiceurl;
    private String voicetime;
    private String sendaddress;
    private String senddistance;
    /**
     * Text coordinates, so map code must parse them to double; OrderPinDan keeps the same kind of
     * values as doubles.
     */
    private String sendlat;
    private String sendlon;
    private String receiveaddress;
    /**
     * Distances are text as well, so they sort as strings unless parsed; for example "10" sorts
     * before "9".
     */
    private String receivedistance;
    private String deliverydistance;
    private String receivelat;
    private String receivelon;
    private String receivetime;
    /**
     * Plain ints with no unit or relation enforced here; nothing keeps countdown at or below
     * maxCountdown, and both read 0 when unset.
     */
    private int countdown;
    private int maxCountdown;
    private int assign_time;
    /**
     * Booleans default to false, so an entry built without these keys reads as neither designated
     * nor quoted.
     */
    private boolean designated;
    private boolean isquoteprice;
    /**
     * Has no initializer, so it stays null when the source carries no such list; check for null
     * before iterating.
     */
    private List<OrderGoodsInfo> goodsinfo;
    /**
     * Also null when absent, unlike ListGroup's list, which starts empty.
     */
    private List<OrderPinDan> suborderdetail;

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

    public String getGoodscost() {
        return goodscost;
    }

    public void setGoodscost(String goodscost) {
        this.goodscost = goodscost;
    }

    public String getGoodsweight() {
        return goodsweight;
    }

    public void setGoodsweight(String goodsweight) {
        this.goodsweight = goodsweight;
    }

    public String getAddmoney() {
        return addmoney;
    }

    public void setAddmoney(String addmoney) {
        this.addmoney = addmoney;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getFreezingamount() {
        return freezingamount;
    }

    public void setFreezingamount(String freezingamount) {
        this.freezingamount = freezingamount;
    }

    public int getIscp() {
        return iscp;
    }

    public void setIscp(int iscp) {
        this.iscp = iscp;
    }

    public int getIspre() {
        return ispre;
    }

    public void setIspre(int ispre) {
        this.ispre = ispre;
    }

    public String getPretime() {
        return pretime;
    }

    public void setPretime(String pretime) {
        this.pretime = pretime;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getPaydescription() {
        return paydescription;
    }

    public void setPaydescription(String paydescription) {
        this.paydescription = paydescription;
    }

    public String getPickupvalue() {
        return pickupvalue;
    }

    public void setPickupvalue(String pickupvalue) {
        this.pickupvalue = pickupvalue;
    }

    public String getUniversalnotice() {
        return universalnotice;
    }

    public void setUniversalnotice(String universalnotice) {
        this.universalnotice = universalnotice;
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

    public String getSendaddress() {
        return sendaddress;
    }

    public void setSendaddress(String sendaddress) {
        this.sendaddress = sendaddress;
    }

    public String getSenddistance() {
        return senddistance;
    }

    public void setSenddistance(String senddistance) {
        this.senddistance = senddistance;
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

    public String getReceivedistance() {
        return receivedistance;
    }

    public void setReceivedistance(String receivedistance) {
        this.receivedistance = receivedistance;
    }

    public String getDeliverydistance() {
        return deliverydistance;
    }

    public void setDeliverydistance(String deliverydistance) {
        this.deliverydistance = deliverydistance;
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

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public int getMaxCountdown() {
        return maxCountdown;
    }

    public void setMaxCountdown(int maxCountdown) {
        this.maxCountdown = maxCountdown;
    }

    public int getAssign_time() {
        return assign_time;
    }

    public void setAssign_time(int assign_time) {
        this.assign_time = assign_time;
    }

    public boolean isDesignated() {
        return designated;
    }

    public void setDesignated(boolean designated) {
        this.designated = designated;
    }

    /**
     * The getter puts an is prefix on a field whose name already starts with is, giving
     * isIsquoteprice.
     */
    public boolean isIsquoteprice() {
        return isquoteprice;
    }

    public void setIsquoteprice(boolean isquoteprice) {
        this.isquoteprice = isquoteprice;
    }

    public List<OrderGoodsInfo> getGoodsinfo() {
        return goodsinfo;
    }

    public void setGoodsinfo(List<OrderGoodsInfo> goodsinfo) {
        this.goodsinfo = goodsinfo;
    }

    public List<OrderPinDan> getSuborderdetail() {
        return suborderdetail;
    }

    public void setSuborderdetail(List<OrderPinDan> suborderdetail) {
        this.suborderdetail = suborderdetail;
    }

    /**
     * These three flags sit after the other accessors but are ordinary fields, defaulting to
     * false.
     */
    private boolean is_assign;
    private boolean is_mandatory_assign;
    private boolean isyuebang;
    
    /**
     * The getter keeps the field's own name instead of a get or is prefix, while the setter uses
     * setIs_assign, so the two do not share one prefix.
     */
    public boolean is_assign() {
        return is_assign;
    }
    
    public void setIs_assign(boolean is_assign) {
        this.is_assign = is_assign;
    }
    
    /**
     * Same naming pattern as is_assign: the getter is named after the field and the setter is
     * setIs_mandatory_assign.
     */
    public boolean is_mandatory_assign() {
        return is_mandatory_assign;
    }
    
    public void setIs_mandatory_assign(boolean is_mandatory_assign) {
        this.is_mandatory_assign = is_mandatory_assign;
    }
    
    /**
     * The getter carries the field name unchanged, and the setter is setIsyuebang.
     */
    public boolean isyuebang() {
        return isyuebang;
    }
    
    public void setIsyuebang(boolean isyuebang) {
        this.isyuebang = isyuebang;
    }
    /** A goods row of the order: BuyEntry's goods row under the name the order card uses. */
    public static class OrderGoodsInfo extends BuyEntry.GoodsInfo {
        /**
         * Declares no fields, only its own UID, so its rows carry exactly the parent's data.
         */
        private static final long serialVersionUID = 1L;
    }

    /**
     * One sub-order inside suborderdetail, holding its own id, cost, weight, note, address and
     * both coordinate pairs.
     */
    public static class OrderPinDan implements Serializable {
        private static final long serialVersionUID = 1L;

        private String goodsid;
        private String goodscost;
        private String goodsweight;
        private String other;
        private String receiveaddress;
        /**
         * Coordinates here are doubles, so a missing value reads 0.0, which cannot be told apart
         * from a real zero coordinate.
         */
        private double sendlat;
        private double sendlon;
        private double receivelat;
        private double receivelon;

        public String getGoodsid() {
            return goodsid;
        }

        public void setGoodsid(String goodsid) {
            this.goodsid = goodsid;
        }

        public String getGoodscost() {
            return goodscost;
        }

        public void setGoodscost(String goodscost) {
            this.goodscost = goodscost;
        }

        public String getGoodsweight() {
            return goodsweight;
        }

        public void setGoodsweight(String goodsweight) {
            this.goodsweight = goodsweight;
        }

        public String getOther() {
            return other;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public String getReceiveaddress() {
            return receiveaddress;
        }

        public void setReceiveaddress(String receiveaddress) {
            this.receiveaddress = receiveaddress;
        }

        public double getSendlat() {
            return sendlat;
        }

        public void setSendlat(double sendlat) {
            this.sendlat = sendlat;
        }

        public double getSendlon() {
            return sendlon;
        }

        public void setSendlon(double sendlon) {
            this.sendlon = sendlon;
        }

        public double getReceivelat() {
            return receivelat;
        }

        public void setReceivelat(double receivelat) {
            this.receivelat = receivelat;
        }

        /**
         * Returned as stored, with no range check on latitude or longitude.
         */
        public double getReceivelon() {
            return receivelon;
        }

        public void setReceivelon(double receivelon) {
            this.receivelon = receivelon;
        }

    }

}

/*
 * Holds one response record as private fields behind plain getters and setters, with a nested
 * GoodsInfoBean list for per-item entries. No member computes anything: each setter stores its
 * argument and each getter returns it, so the goodsinfo list is shared by reference with whoever
 * set it. Nothing is checked or converted, so values that read like amounts, times or flags stay
 * as the Strings they were given, and parsing or validation falls to callers. Until set, int
 * fields are 0 and String and List fields are null.
 */
package cn.weldetro.courier.model;

import java.util.List;

public class GroupOrderResponse {

    /**
     * Kept as a String rather than a boolean, so checks on it compare text, and null means it was
     * never set.
     */
    private String success;
    private String packsid;
    /**
     * The int status sits beside its text form statustxt; nothing ties them, so setting one leaves
     * the other unchanged.
     */
    private int status;
    private String statustxt;
    /**
     * ordertotal, goodscost, addmoney, allmoney and pregrantfee are stored as text; a value like
     * "12.50" must be parsed by the reader, and malformed text only shows up there.
     */
    private String ordertotal;
    private String goodscost;
    private String sendmobile;
    private String paytype;
    private String paytypenum;
    /**
     * Names beginning with "is" here and in GoodsInfoBean are Strings, not booleans, so any test
     * on them depends on the exact text supplied.
     */
    private String isnight;
    private String cpdate;
    /**
     * transport is an int with its text label in transportname; as with status, the two are set
     * independently.
     */
    private int transport;
    private String transportname;
    private String addmoney;
    private String allmoney;
    private String iscp;
    private String tn;
    private String iscreditfreeze;
    private String pregrantfee;
    private String countdown;
    private String isgrab;
    private String deliverytime;
    /**
     * residualtime is an int here but a String in GoodsInfoBean, so moving a value between them
     * needs an explicit parse or format.
     */
    private int residualtime;
    /**
     * The underscores carry into the accessor names getSincerity_value_all and
     * getScoring_value_all, so anything matching properties by JavaBean naming sees them too.
     */
    private int sincerity_value_all;
    private int scoring_value_all;
    private String hint;

    /**
     * Null until setGoodsinfo is called; an empty list and a missing list are different states for
     * callers that check for null.
     */
    private List<GoodsInfoBean> goodsinfo;

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setPacksid(String packsid) {
        this.packsid = packsid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatustxt(String statustxt) {
        this.statustxt = statustxt;
    }

    public void setOrdertotal(String ordertotal) {
        this.ordertotal = ordertotal;
    }

    public void setGoodscost(String goodscost) {
        this.goodscost = goodscost;
    }

    public void setSendmobile(String sendmobile) {
        this.sendmobile = sendmobile;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setPaytypenum(String paytypenum) {
        this.paytypenum = paytypenum;
    }

    public void setIsnight(String isnight) {
        this.isnight = isnight;
    }

    public void setCpdate(String cpdate) {
        this.cpdate = cpdate;
    }

    public void setTransport(int transport) {
        this.transport = transport;
    }

    public void setTransportname(String transportname) {
        this.transportname = transportname;
    }

    public void setAddmoney(String addmoney) {
        this.addmoney = addmoney;
    }

    public void setAllmoney(String allmoney) {
        this.allmoney = allmoney;
    }

    public void setIscp(String iscp) {
        this.iscp = iscp;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public void setIscreditfreeze(String iscreditfreeze) {
        this.iscreditfreeze = iscreditfreeze;
    }

    public void setPregrantfee(String pregrantfee) {
        this.pregrantfee = pregrantfee;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public void setIsgrab(String isgrab) {
        this.isgrab = isgrab;
    }

    public void setDeliverytime(String deliverytime) {
        this.deliverytime = deliverytime;
    }

    public void setResidualtime(int residualtime) {
        this.residualtime = residualtime;
    }

    public void setSincerity_value_all(int sincerity_value_all) {
        this.sincerity_value_all = sincerity_value_all;
    }

    public void setScoring_value_all(int scoring_value_all) {
        this.scoring_value_all = scoring_value_all;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to it show up in
     * this response.
     */
    public void setGoodsinfo(List<GoodsInfoBean> goodsinfo) {
        this.goodsinfo = goodsinfo;
    }

    public String getSuccess() {
        return success;
    }

    public String getPacksid() {
        return packsid;
    }

    public int getStatus() {
        return status;
    }

    public String getStatustxt() {
        return statustxt;
    }

    public String getOrdertotal() {
        return ordertotal;
    }

    public String getGoodscost() {
        return goodscost;
    }

    public String getSendmobile() {
        return sendmobile;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getPaytypenum() {
        return paytypenum;
    }

    public String getIsnight() {
        return isnight;
    }

    public String getCpdate() {
        return cpdate;
    }

    public int getTransport() {
        return transport;
    }

    public String getTransportname() {
        return transportname;
    }

    public String getAddmoney() {
        return addmoney;
    }

    public String getAllmoney() {
        return allmoney;
    }

    public String getIscp() {
        return iscp;
    }

    public String getTn() {
        return tn;
    }

    public String getIscreditfreeze() {
        return iscreditfreeze;
    }

    public String getPregrantfee() {
        return pregrantfee;
    }

    public String getCountdown() {
        return countdown;
    }

    public String getIsgrab() {
        return isgrab;
    }

    public String getDeliverytime() {
        return deliverytime;
    }

    public int getResidualtime() {
        return residualtime;
    }

    public int getSincerity_value_all() {
        return sincerity_value_all;
    }

    public int getScoring_value_all() {
        return scoring_value_all;
    }

    public String getHint() {
        return hint;
    }

    /**
     * Returns the stored list, so adding or removing entries through it changes this response; may
     * be null.
     */
    public List<GoodsInfoBean> getGoodsinfo() {
        return goodsinfo;
    }

    /**
     * One entry of goodsinfo, built the same way as the outer class: every field is a String
     * except the int status, and nothing is derived or checked.
     */
    public static class GoodsInfoBean {
        private String datatype;
        private String goodsid;
        private int status;
        private String statustxt;
        /**
         * distance_show is separate from senddistance and receivedistance; nothing here computes
         * one from the others.
         */
        private String distance_show;
        private String other;
        private String sendaddress;
        private String receiveaddress;
        private String handletimetxt;
        /**
         * handletime and handletimetxt are independent Strings, so updating one does not update
         * the other.
         */
        private String handletime;
        private String goodsmoney;
        private String integrity;
        private String scoring;
        /**
         * Text here, unlike the int residualtime of the outer response.
         */
        private String residualtime;
        private String senddistance;
        private String receivedistance;
        /**
         * Coordinates are held as text in lon/lat pairs for the send and receive points; each must
         * be parsed before numeric use, and a point never set is null.
         */
        private String sendlon;
        private String sendlat;
        private String receivelon;
        private String receivelat;
        /**
         * Kept as text like the other "is" fields, so callers compare exact strings.
         */
        private String isevaluate;
        private String wouldevaluate;

        public String getIsevaluate() {
            return isevaluate;
        }

        public void setIsevaluate(String isevaluate) {
            this.isevaluate = isevaluate;
        }

        public String getWouldevaluate() {
            return wouldevaluate;
        }

        public void setWouldevaluate(String wouldevaluate) {
            this.wouldevaluate = wouldevaluate;
        }

        public void setDatatype(String datatype) {
            this.datatype = datatype;
        }

        public void setGoodsid(String goodsid) {
            this.goodsid = goodsid;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatustxt(String statustxt) {
            this.statustxt = statustxt;
        }

        public void setDistance_show(String distance_show) {
            this.distance_show = distance_show;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public void setSendaddress(String sendaddress) {
            this.sendaddress = sendaddress;
        }

        public void setReceiveaddress(String receiveaddress) {
            this.receiveaddress = receiveaddress;
        }

        public void setHandletimetxt(String handletimetxt) {
            this.handletimetxt = handletimetxt;
        }

        public void setHandletime(String handletime) {
            this.handletime = handletime;
        }

        public void setGoodsmoney(String goodsmoney) {
            this.goodsmoney = goodsmoney;
        }

        public void setIntegrity(String integrity) {
            this.integrity = integrity;
        }

        public void setScoring(String scoring) {
            this.scoring = scoring;
        }

        public void setResidualtime(String residualtime) {
            this.residualtime = residualtime;
        }

        public void setSenddistance(String senddistance) {
            this.senddistance = senddistance;
        }

        public void setReceivedistance(String receivedistance) {
            this.receivedistance = receivedistance;
        }

        public void setSendlon(String sendlon) {
            this.sendlon = sendlon;
        }

        public void setSendlat(String sendlat) {
            this.sendlat = sendlat;
        }

        public void setReceivelon(String receivelon) {
            this.receivelon = receivelon;
        }

        public void setReceivelat(String receivelat) {
            this.receivelat = receivelat;
        }

        public String getDatatype() {
            return datatype;
        }

        public String getGoodsid() {
            return goodsid;
        }

        /**
         * Returns this entry's int status, which stays 0 if setStatus was never called.
         */
        public int getStatus() {
            return status;
        }

        public String getStatustxt() {
            return statustxt;
        }

        public String getDistance_show() {
            return distance_show;
        }

        public String getOther() {
            return other;
        }

        public String getSendaddress() {
            return sendaddress;
        }

        public String getReceiveaddress() {
            return receiveaddress;
        }

        public String getHandletimetxt() {
            return handletimetxt;
        }

        public String getHandletime() {
            return handletime;
        }

        public String getGoodsmoney() {
            return goodsmoney;
        }

        public String getIntegrity() {
            return integrity;
        }

        public String getScoring() {
            return scoring;
        }

        public String getResidualtime() {
            return residualtime;
        }

        public String getSenddistance() {
            return senddistance;
        }

        public String getReceivedistance() {
            return receivedistance;
        }

        public String getSendlon() {
            return sendlon;
        }

        public String getSendlat() {
            return sendlat;
        }

        public String getReceivelon() {
            return receivelon;
        }

        public String getReceivelat() {
            return receivelat;
        }
    }
}

/*
 * Models one buy-for-the-customer order: the buy place and the delivery place, shop and contact
 * details, prices, timing, flags, an optional voice remark and a list of goods.
 * parseBuyDetailsFromJSONObject fills every scalar with org.json's opt getters and builds the
 * goods list. It then attaches a PlaybackModel when a voice url is present and rewrites both
 * coordinate pairs through LocationUtils before returning the entry. The entry and its nested
 * GoodsInfo and VideoEntity are Serializable with a fixed serialVersionUID.
 */
package cn.weldetro.courier.model;

import android.text.TextUtils;
import cn.weldetro.common.modules.audio.PlaybackModel;
import cn.weldetro.courier.util.LocationUtils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A proxy-shopping (buy for the customer) order, read from the agentDetail reply by
 * parseBuyDetailsFromJSONObject.
 */
public class BuyEntry implements Serializable {
    /**
     * With the UID fixed at 1, serialized forms stay readable across compatible field changes;
     * changing the number makes earlier serialized data fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String buyid;
    private int orderType;
    private int state;
    private String title;
    private String goodsdescription;
    private String buynum;
    private String buyprovince;
    private String buycity;
    private String buycounty;
    private String buyaddress;
    private String province;
    private String city;
    private String county;
    private String address;
    private String sendadditionaladdress;
    private String receiveadditionaladdress;
    /**
     * These four coordinates are strings. After parsing they hold the text form of the doubles
     * from LocationUtils.parseLatLngArray, or the raw JSON text when either half of a pair is
     * empty.
     */
    private String sendlat;
    private String sendlon;
    private String receivelat;
    private String receivelon;
    private String shopname;
    private String shopphone;
    private String contactname;
    private String contactphone;
    private String expectdate;
    private String expectedtime;
    private String opentime;
    /**
     * The money values are kept as text, so any sum or comparison needs parsing first.
     */
    private String allmoney;
    private String goodsallprice;
    private String paytype;
    private String quoteprice;
    private String biddingPrice;
    private String help_time;
    private String help_type;
    private String commenturl;
    private String abnormalremark;
    private int abnormaltype;
    private int isRecomProd;
    private String other;
    private String voiceurl;
    private int voicetime;
    private boolean inputPrice;
    private boolean reached;
    private boolean sendtoself;
    /**
     * After parseBuyDetailsFromJSONObject this list is never null, but a BuyEntry built directly
     * keeps it null until it is set.
     */
    private List<GoodsInfo> goodsList;
    /**
     * This stays null unless voiceurl is non-empty at parse time.
     */
    private PlaybackModel playStateModle;

    public String getBuyid() {
        return buyid;
    }

    public void setBuyid(String buyid) {
        this.buyid = buyid;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGoodsdescription() {
        return goodsdescription;
    }

    public void setGoodsdescription(String goodsdescription) {
        this.goodsdescription = goodsdescription;
    }

    public String getBuynum() {
        return buynum;
    }

    public void setBuynum(String buynum) {
        this.buynum = buynum;
    }

    public String getBuyprovince() {
        return buyprovince;
    }

    public void setBuyprovince(String buyprovince) {
        this.buyprovince = buyprovince;
    }

    public String getBuycity() {
        return buycity;
    }

    public void setBuycity(String buycity) {
        this.buycity = buycity;
    }

    public String getBuycounty() {
        return buycounty;
    }

    public void setBuycounty(String buycounty) {
        this.buycounty = buycounty;
    }

    public String getBuyaddress() {
        return buyaddress;
    }

    public void setBuyaddress(String buyaddress) {
        this.buyaddress = buyaddress;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSendadditionaladdress() {
        return sendadditionaladdress;
    }

    public void setSendadditionaladdress(String sendadditionaladdress) {
        this.sendadditionaladdress = sendadditionaladdress;
    }

    public String getReceiveadditionaladdress() {
        return receiveadditionaladdress;
    }

    public void setReceiveadditionaladdress(String receiveadditionaladdress) {
        this.receiveadditionaladdress = receiveadditionaladdress;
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

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShopphone() {
        return shopphone;
    }

    public void setShopphone(String shopphone) {
        this.shopphone = shopphone;
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public String getContactphone() {
        return contactphone;
    }

    public void setContactphone(String contactphone) {
        this.contactphone = contactphone;
    }

    public String getExpectdate() {
        return expectdate;
    }

    public void setExpectdate(String expectdate) {
        this.expectdate = expectdate;
    }

    public String getExpectedtime() {
        return expectedtime;
    }

    public void setExpectedtime(String expectedtime) {
        this.expectedtime = expectedtime;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getAllmoney() {
        return allmoney;
    }

    public void setAllmoney(String allmoney) {
        this.allmoney = allmoney;
    }

    public String getGoodsallprice() {
        return goodsallprice;
    }

    public void setGoodsallprice(String goodsallprice) {
        this.goodsallprice = goodsallprice;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getQuoteprice() {
        return quoteprice;
    }

    public void setQuoteprice(String quoteprice) {
        this.quoteprice = quoteprice;
    }

    public String getBiddingPrice() {
        return biddingPrice;
    }

    public void setBiddingPrice(String biddingPrice) {
        this.biddingPrice = biddingPrice;
    }

    public String getHelp_time() {
        return help_time;
    }

    public void setHelp_time(String help_time) {
        this.help_time = help_time;
    }

    public String getHelp_type() {
        return help_type;
    }

    public void setHelp_type(String help_type) {
        this.help_type = help_type;
    }

    public String getCommenturl() {
        return commenturl;
    }

    public void setCommenturl(String commenturl) {
        this.commenturl = commenturl;
    }

    public String getAbnormalremark() {
        return abnormalremark;
    }

    public void setAbnormalremark(String abnormalremark) {
        this.abnormalremark = abnormalremark;
    }

    public int getAbnormaltype() {
        return abnormaltype;
    }

    public void setAbnormaltype(int abnormaltype) {
        this.abnormaltype = abnormaltype;
    }

    public int getIsRecomProd() {
        return isRecomProd;
    }

    public void setIsRecomProd(int isRecomProd) {
        this.isRecomProd = isRecomProd;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getVoiceurl() {
        return voiceurl;
    }

    public void setVoiceurl(String voiceurl) {
        this.voiceurl = voiceurl;
    }

    public int getVoicetime() {
        return voicetime;
    }

    public void setVoicetime(int voicetime) {
        this.voicetime = voicetime;
    }

    public boolean isInputPrice() {
        return inputPrice;
    }

    public void setInputPrice(boolean inputPrice) {
        this.inputPrice = inputPrice;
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

    public List<GoodsInfo> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsInfo> goodsList) {
        this.goodsList = goodsList;
    }

    public PlaybackModel getPlayStateModle() {
        return playStateModle;
    }

    public void setPlayStateModle(PlaybackModel playStateModle) {
        this.playStateModle = playStateModle;
    }

    /**
     * These three flags come from JSON booleans of the same names and are false when absent.
     */
    private boolean isevaluate;
    private boolean isquoteprice;
    private boolean isyuebang;
    
    public boolean getIsevaluate() {
        return isevaluate;
    }
    
    public void setIsevaluate(boolean isevaluate) {
        this.isevaluate = isevaluate;
    }
    
    public boolean isquoteprice() {
        return isquoteprice;
    }
    
    public void setIsquoteprice(boolean isquoteprice) {
        this.isquoteprice = isquoteprice;
    }
    
    public boolean isyuebang() {
        return isyuebang;
    }
    
    public void setIsyuebang(boolean isyuebang) {
        this.isyuebang = isyuebang;
    }
    
    /**
     * Reads the agentDetail reply. Returns null when there is no JSON object. Coordinates are
     * turned
     * through LocationUtils.parseLatLngArray, as OrderEntryEx does, and a voice remark gets a
     * PlaybackModel.
     */
    public static BuyEntry parseBuyDetailsFromJSONObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Each scalar is read with an opt getter, so a missing key never throws: a string becomes
        // "", an int 0 and a boolean false.
        BuyEntry entry = new BuyEntry();
        entry.setBuyid(json.optString("buyid"));
        // optInt also gives 0 when the value cannot be read as a number, so an absent orderType or
        // state reads as 0.
        entry.setOrderType(json.optInt("orderType"));
        entry.setState(json.optInt("state"));
        entry.setTitle(json.optString("title"));
        entry.setGoodsdescription(json.optString("goodsdescription"));
        entry.setBuynum(json.optString("buynum"));
        entry.setBuyprovince(json.optString("buyprovince"));
        entry.setBuycity(json.optString("buycity"));
        entry.setBuycounty(json.optString("buycounty"));
        entry.setBuyaddress(json.optString("buyaddress"));
        entry.setProvince(json.optString("province"));
        entry.setCity(json.optString("city"));
        entry.setCounty(json.optString("county"));
        entry.setAddress(json.optString("address"));
        entry.setSendadditionaladdress(json.optString("sendadditionaladdress"));
        entry.setReceiveadditionaladdress(json.optString("receiveadditionaladdress"));
        entry.setSendlat(json.optString("sendlat"));
        entry.setSendlon(json.optString("sendlon"));
        entry.setReceivelat(json.optString("receivelat"));
        entry.setReceivelon(json.optString("receivelon"));
        entry.setShopname(json.optString("shopname"));
        entry.setShopphone(json.optString("shopphone"));
        entry.setContactname(json.optString("contactname"));
        entry.setContactphone(json.optString("contactphone"));
        entry.setExpectdate(json.optString("expectdate"));
        // Unlike the other strings, expectedtime, allmoney and goodsallprice fall back to "0" when
        // the key is absent, so they are not empty for a missing key.
        entry.setExpectedtime(json.optString("expectedtime", "0"));
        entry.setOpentime(json.optString("opentime"));
        entry.setAllmoney(json.optString("allmoney", "0"));
        entry.setGoodsallprice(json.optString("goodsallprice", "0"));
        entry.setPaytype(json.optString("paytype"));
        entry.setQuoteprice(json.optString("quoteprice"));
        entry.setBiddingPrice(json.optString("biddingPrice"));
        entry.setHelp_time(json.optString("help_time"));
        entry.setHelp_type(json.optString("help_type"));
        entry.setCommenturl(json.optString("commenturl"));
        entry.setAbnormalremark(json.optString("abnormalremark"));
        entry.setAbnormaltype(json.optInt("abnormaltype"));
        entry.setIsRecomProd(json.optInt("isRecomProd"));
        entry.setOther(json.optString("other"));
        entry.setVoiceurl(json.optString("voiceurl"));
        entry.setVoicetime(json.optInt("voicetime"));
        entry.setInputPrice(json.optBoolean("inputPrice"));
        entry.setReached(json.optBoolean("reached"));
        entry.setSendtoself(json.optBoolean("sendtoself"));
        entry.setIsevaluate(json.optBoolean("isevaluate"));
        entry.setIsquoteprice(json.optBoolean("isquoteprice"));
        entry.setIsyuebang(json.optBoolean("isyuebang"));
        // The list is created up front and set even when no goods arrive, so getGoodsList returns
        // an empty list rather than null after parsing.
        List<GoodsInfo> goods = new ArrayList<GoodsInfo>();
        // optJSONArray returns null when goodslist is missing or is not an array, and the loop is
        // then skipped.
        JSONArray array = json.optJSONArray("goodslist");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // A null or non-object element is skipped, so the list can be shorter than the
                // array; an array of three items whose middle one is a number gives two GoodsInfo.
                if (o == null) {
                    continue;
                }
                // Each goods field is a string that defaults to "" when absent, counts and prices
                // included.
                GoodsInfo info = new GoodsInfo();
                info.setGoodsname(o.optString("goodsname"));
                info.setGoodscounts(o.optString("goodscounts"));
                info.setGoodsprice(o.optString("goodsprice"));
                info.setGoodsunit(o.optString("goodsunit"));
                goods.add(info);
            }
        }
        entry.setGoodsList(goods);
        // Because voiceurl comes from optString, it is "" rather than null when absent, and no
        // PlaybackModel is made; when a url exists, a voicetime of 0 is still copied.
        if (!TextUtils.isEmpty(entry.getVoiceurl())) {
            PlaybackModel playModel = new PlaybackModel();
            playModel.setPath(entry.getVoiceurl());
            playModel.setPlayTime(entry.getVoicetime());
            entry.setPlayStateModle(playModel);
        }
        // Both halves must be non-empty before conversion; if either is missing, the pair keeps
        // its raw JSON strings.
        if (!TextUtils.isEmpty(entry.getSendlat()) && !TextUtils.isEmpty(entry.getSendlon())) {
            // Element 0 of the returned array is stored as latitude and element 1 as longitude,
            // written back in Double.toString form, such as "39.9".
            double[] ll = LocationUtils.parseLatLngArray(entry.getSendlat(), entry.getSendlon());
            entry.setSendlat(ll[0] + "");
            entry.setSendlon(ll[1] + "");
        }
        // The receive pair is handled the same way but separately, so one pair can be converted
        // while the other stays raw.
        if (!TextUtils.isEmpty(entry.getReceivelat()) && !TextUtils.isEmpty(entry.getReceivelon())) {
            double[] ll = LocationUtils.parseLatLngArray(entry.getReceivelat(), entry.getReceivelon());
            entry.setReceivelat(ll[0] + "");
            entry.setReceivelon(ll[1] + "");
        }
        return entry;
    }
    /**
     * One purchased item of the goods list; every field is text, so counts and prices need parsing
     * before any arithmetic.
     */
    public static class GoodsInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String goodsname;
        private String goodscounts;
        private String goodsprice;
        private String goodsunit;

        public String getGoodsname() {
            return goodsname;
        }

        public void setGoodsname(String goodsname) {
            this.goodsname = goodsname;
        }

        public String getGoodscounts() {
            return goodscounts;
        }

        public void setGoodscounts(String goodscounts) {
            this.goodscounts = goodscounts;
        }

        public String getGoodsprice() {
            return goodsprice;
        }

        public void setGoodsprice(String goodsprice) {
            this.goodsprice = goodsprice;
        }

        public String getGoodsunit() {
            return goodsunit;
        }

        public void setGoodsunit(String goodsunit) {
            this.goodsunit = goodsunit;
        }

    }

    /**
     * A clip record with an id, an image string, a source string, a length and a flag for showing
     * a delete control; parseBuyDetailsFromJSONObject does not fill it.
     */
    public static class VideoEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String img;
        private String src;
        /**
         * gettimeString splits this value into minutes and seconds, so it is read there as whole
         * seconds.
         */
        private int time;
        private boolean isshowdelete;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public boolean isIsshowdelete() {
            return isshowdelete;
        }

        public void setIsshowdelete(boolean isshowdelete) {
            this.isshowdelete = isshowdelete;
        }

        /** The clip length as "mm:ss". */
        public String gettimeString() {
            // Minutes are not capped, so 125 gives 02:05 and 3725 gives 62:05; Locale.US keeps
            // ASCII digits whatever the device locale.
            return String.format(java.util.Locale.US, "%02d:%02d", time / 60, time % 60);
        }
    }

}

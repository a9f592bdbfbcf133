/*
 * Holds the app configuration reply: courier settings, goods and transport type lists, Android and
 * iOS update fields, a banner string, invite text and a service page address. GoodsType and Banner
 * are inner classes, so each instance is tied to an enclosing SettingConfig. buildBanner gives
 * outside code a simple way to create a Banner. TransportType is static and carries both server
 * fields and local display state. All nested types are Serializable, so the whole config can be
 * serialized along with its lists.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 参数接口所有信息Mode
 */
public class SettingConfig extends BaseBean implements Serializable {

    private boolean iscourierpf;
    private long courierpf;
    /**
     * Both lists stay null until set, so callers must check before iterating.
     */
    private List<GoodsType> goodstype;
    private List<TransportType> transporttype;
    private String androidversion;
    private String androidverremark;
    // 增量包
    private String androidpatch;
    // 最新Android代码
    private String androidversioncode;
    /**
     * An int rather than a boolean, so callers compare it against a number.
     */
    private int isforcedupdate; //是否强制更新

    /**
     * Non-static inner class. Creating one needs an enclosing SettingConfig, and serializing one
     * also writes that enclosing config. Proportion and price are kept as strings.
     */
    public class GoodsType implements Serializable{
        private String goodstypeid;
        private String goodstype;
        private String floatingproportion;
        private String floatingprice;

        public String getGoodstypeid() {
            return goodstypeid;
        }

        public void setGoodstypeid(String goodstypeid) {
            this.goodstypeid = goodstypeid;
        }

        public String getGoodstype() {
            return goodstype;
        }

        public void setGoodstype(String goodstype) {
            this.goodstype = goodstype;
        }

        public String getFloatingproportion() {
            return floatingproportion;
        }

        public void setFloatingproportion(String floatingproportion) {
            this.floatingproportion = floatingproportion;
        }

        public String getFloatingprice() {
            return floatingprice;
        }

        public void setFloatingprice(String floatingprice) {
            this.floatingprice = floatingprice;
        }
    }

    // 交通方式
    public static class TransportType implements Serializable{
        /**
         * Fixed id strings, held as String like transporttypeid. The values are not consecutive.
         */
        public final static String UNLIMITED = "0";
        public final static String BICYLE = "1";
        public final static String TRAM = "5";
        public final static String MOTOR = "6";
        public final static String CAR = "7";
        public final static String METRO = "8";
        public final static String BUS = "9";
        public final static String WALK = "10";
        /**
         * Set only through the two-argument constructor or setResId. Instances built with the
         * no-argument constructor keep 0.
         */
        private int resId;
        private String transporttypeid;
        private String transport;
        private boolean isfloat;
        /**
         * Selection state kept next to the server data. It is not transient, so it is written when
         * the object is serialized.
         */
        private boolean isChecked;//是否被选中


        /**
         * Builds a local entry from a resource id and a name. transporttypeid and isfloat keep
         * their defaults.
         */
        public TransportType(int resId, String transport) {
            this.resId = resId;
            this.transport = transport;
        }

        public TransportType(){

        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        /**
         * isfloat() and isFloat() read the same field, and setIsfloat and setFloat write it, so
         * either pair gives the same result.
         */
        public boolean isfloat() {
            return isfloat;
        }

        public void setIsfloat(boolean isfloat) {
            this.isfloat = isfloat;
        }

        public String getTransporttypeid() {
            return transporttypeid;
        }

        public void setTransporttypeid(String transporttypeid) {
            this.transporttypeid = transporttypeid;
        }

        public String getTransport() {
            return transport;
        }

        public void setTransport(String transport) {
            this.transport = transport;
        }

        public boolean isFloat() {
            return isfloat;
        }

        public void setFloat(boolean aFloat) {
            isfloat = aFloat;
        }
    }

    private String iosversion;
    private String iosverremark;

    /**
     * Banner is an inner class, so code outside SettingConfig would otherwise need the outer.new
     * Banner() form. Each call returns a fresh, empty Banner bound to this config.
     */
    public Banner buildBanner() {
        return new Banner();
    }

    /**
     * Every field stays null or 0 until its setter runs.
     */
    public class Banner implements Serializable{
        private String type,imgurl,skip,adid,buttonname;
        private int show_time;
        private int show_type;//显示类型

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getSkip() {
            return skip;
        }

        public void setSkip(String skip) {
            this.skip = skip;
        }

        public String getAdid() {
            return adid;
        }

        public void setAdid(String adid) {
            this.adid = adid;
        }

        public String getButtonname() {
            return buttonname;
        }

        public void setButtonname(String buttonname) {
            this.buttonname = buttonname;
        }

        public int getShow_time() {
            return show_time;
        }

        public void setShow_time(int show_time) {
            this.show_time = show_time;
        }

        public int getShow_type() {
            return show_type;
        }

        public void setShow_type(int show_type) {
            this.show_type = show_type;
        }
    }

    private int ioslocatedistance;
    private String androidupdate;
    private String downloadpath;
    /**
     * The only field with a non-zero default: it stays -1 until a value is set.
     */
    private int rangeversion = -1;
    private int signtype;// 检测签到
    /**
     * Kept as raw text. No Banner objects are built from it in this class.
     */
    private String banner;
    private String invitetext;// 邀请下载文案。
    private String serviceUrl;// 客服中心页面地址

    /**
     * Returns the boolean flag, separate from the long value returned by getCourierpf.
     */
    public boolean iscourierpf() {
        return iscourierpf;
    }

    public void setIscourierpf(boolean iscourierpf) {
        this.iscourierpf = iscourierpf;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public long getCourierpf() {
        return courierpf;
    }

    public void setCourierpf(long courierpf) {
        this.courierpf = courierpf;
    }

    public List<GoodsType> getGoodstype() {
        return goodstype;
    }
    public void setGoodstype(List<GoodsType> goodstype) {
        this.goodstype = goodstype;
    }
    public List<TransportType> getTransporttype() {
        return transporttype;
    }
    public void setTransporttype(List<TransportType> transporttype) {
        this.transporttype = transporttype;
    }
    public String getAndroidversion() {
        return androidversion;
    }
    public void setAndroidversion(String androidversion) {
        this.androidversion = androidversion;
    }
    public String getAndroidverremark() {
        return androidverremark;
    }
    public void setAndroidverremark(String androidverremark) {
        this.androidverremark = androidverremark;
    }
    public String getAndroidversioncode() {
        return androidversioncode;
    }
    public void setAndroidversioncode(String androidversioncode) {
        this.androidversioncode = androidversioncode;
    }
    public String getAndroidpatch() {
        return androidpatch;
    }
    public void setAndroidpatch(String androidpatch) {
        this.androidpatch = androidpatch;
    }
    public String getAndroidupdate() {
        return androidupdate;
    }
    public void setAndroidupdate(String androidupdate) {
        this.androidupdate = androidupdate;
    }
    public String getDownloadpath() {
        return downloadpath;
    }
    public void setDownloadpath(String downloadpath) {
        this.downloadpath = downloadpath;
    }
    public int getIsforcedupdate() {
        return isforcedupdate;
    }
    public void setIsforcedupdate(int isforcedupdate) {
        this.isforcedupdate = isforcedupdate;
    }
    public String getIosversion() {
        return iosversion;
    }
    public void setIosversion(String iosversion) {
        this.iosversion = iosversion;
    }
    public String getIosverremark() {
        return iosverremark;
    }
    public void setIosverremark(String iosverremark) {
        this.iosverremark = iosverremark;
    }
    public int getIoslocatedistance() {
        return ioslocatedistance;
    }
    public void setIoslocatedistance(int ioslocatedistance) {
        this.ioslocatedistance = ioslocatedistance;
    }

    public int getRangeversion() {
        return rangeversion;
    }

    public void setRangeversion(int rangeversion) {
        this.rangeversion = rangeversion;
    }

    public int getSigntype() {
        return signtype;
    }

    public void setSigntype(int signtype) {
        this.signtype = signtype;
    }
    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
    public String getInvitetext() {
        return invitetext;
    }

    public void setInvitetext(String invitetext) {
        this.invitetext = invitetext;
    }

}

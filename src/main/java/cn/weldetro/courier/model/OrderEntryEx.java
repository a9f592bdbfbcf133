/*
 * Holds one courier order as a flat set of mostly string fields, and builds that order from a
 * server JSON object. parserFromJSONObject creates an empty instance and copies each JSON key into
 * its field through the setters. From the copied values it then derives a voice playback model and
 * a list of goods images. Last, it hands the instance to mapLocationSwitch, which rewrites the
 * sender and receiver coordinate strings through LocationUtils. Outside the parser, the members
 * are plain getter and setter pairs with no checks, so a value set later replaces the parsed one
 * as is.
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
 * The parser calls only setters declared in this class. Any field it does not read keeps the Java
 * default (null, 0 or false) until a setter is called. Because the class is Serializable, Java
 * serialization also writes the reference-typed fields, so their types must be serializable for
 * writing to succeed.
 */
public class OrderEntryEx extends OrderModel implements Serializable{

    /**
     * Fixed stream version for Java serialization. If it changes, instances serialized with the
     * old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 190798090859635899L;

    /**
     * The parser reads this key before the four required keys, so it is still filled when one of
     * those keys is missing.
     */
    private String receivetime; // 获取取件时间
    /**
     * barcode, codarea, codgroup and platform are the only keys the main parse block reads with
     * getString rather than an opt method. A response that lacks any of them stops the rest of the
     * order from being filled.
     */
    private String barcode;
    private String codarea;
    private String codgroup;
    private String platform;
    /**
     * Both flags come from optBoolean with no fallback, so they are false when the key is absent.
     */
    private boolean abimg;
    private boolean cannext;
    private String finish_piecessign_difftime;
    private String goodsid;// 商品id
    private String goodsnum;// 数量
    /**
     * Also chooses which JSON key supplies goodsList. Codes 7 and above, except 12, read goodsimg;
     * all other codes, including the 0 that an absent key gives, read sgoodsimg.
     */
    private int status;// 订单状态码
    /**
     * The parser does not read this text, so it stays null unless set directly.
     */
    private String statustxt;// 订单状态文字
    private String couriernum;// 快递员工号
    private String commenturl;// 评价URL
    private String couriermobile;// 快递员联系电话
    private String sendname;// 发件人姓名
    private String sendmobile;// 发件人联系方式
    private String senderloginmobile;// 发件人登录手机号
    /**
     * Stays null unless the JSON carries a non-empty newretail_photo value, which fastjson then
     * maps onto NewretailPhotoBean.
     */
    private NewretailPhotoBean newretail_photo;// 新零售签收拍照要求
    private String sendprovince;// 所在省
    private String sendcity;// 所在市
    private String sendcounty;// 所在县
    private String sendaddress;// 发件地址
    private String sendadditionaladdress;
    private String receivename;// 收件人姓名
    private String receivemobile;// 收件人联系方式
    private String receiveprovince;// 收件地址所在省
    private String receivecity;// 收件地址所在市
    private String receivecounty;// 收件地址所在县
    private String receiveaddress;// 收件地址
    private String receiveadditionaladdress;
    private String goodscode;// 物品编号
    private String goodsname;// 物品名称
    private String goodscount;// 物品规格
    /**
     * Read with an explicit fallback of 0, so an absent key gives 0.0.
     */
    private double goodsweight;// 物品重量
    private String goodsvolume;   // 物品体积
    /**
     * Keeps the raw JSON text even after the parser expands it into goodsList. For example, at
     * status 8 the list built from this string is the one shown as goods images.
     */
    private String goodsimg; //商品图片
    private String imgurl;
    private String limitmsg; //限制信息
    /**
     * Raw JSON text. At statuses below 7, and at 12, the parser expands this value rather than
     * goodsimg into goodsList.
     */
    private String sgoodsimg; //司机(真实)的订单取件图片
    /**
     * Read with optDouble and no fallback, so an absent or non-numeric key gives NaN rather than
     * 0. Check it with Double.isNaN before doing arithmetic with it or formatting it.
     */
    private double goodscost;// 物品保价
    private String promptcontent;// 消息提醒
    private String paytype;// 付款方式
    private String insertdate;// 下单时间
    /**
     * The parser reads neither piecesdate nor signdate, so both stay null unless a setter fills
     * them.
     */
    private String piecesdate;// 揽件时间
    private String pickupdate;// 拿货时间
    private String reachdate; //到达时间
    private String signdate;// 签收时间
    /**
     * Defaults to false when the key is missing.
     */
    private boolean isnight;// 是否是夜间单
    private int senderid;  //  发件人  用户id
    private int receid;
    private int courierid;  // 快递员id
    /**
     * The parser reads none of the invoice fields, so they keep their defaults of false and null.
     */
    private boolean isinvoice; // 发票
    private String invoicetitle; // 发票抬头
    private String servicefee;
    private String ispresale;
    private String pregrantfee;  //预授权金额
    private String couriername;
    private int paytypenum;
    private String invoicetype;
    private String cpdate;
    private String prefermoney;
    private boolean isevaluate;
    /**
     * voiceurl and voicetime together feed playStateModle. A non-empty URL is what makes the
     * parser build that model.
     */
    private String voiceurl;
    private int voicetime;
    private String residualtime; // 剩余时间

    private String transport;
    private String transportname;
    /**
     * The only int key with a non-zero fallback: an absent goodstype gives 1, where every other
     * int field gives 0.
     */
    private int goodstype;// 物品分类
    /**
     * An absent key gives the same text that the field comment uses as its example.
     */
    private String goodstypename;// 物品分类格式化 例如普货
    private int abnormaltype;// 异常类型
    private String abnormalremark;// 异常、拒收 描述
    private String crulestime;
    /**
     * setIdcard and getIdcard both use this capital-I field, so the parser's idcard key ends up
     * here.
     */
    private String Idcard;// 身份证号码
    private String idcard;

    private String receiveheadimg;// 收货人头像
    private String courierheadimg;// 快递员头像
    private String senderheadimg;// 发货人头像
    private String timetext;

    private int isreg;
    private boolean isNeedsCall; // 需要给用户打电话

    private String canceltime;
    private String tn;
    private String deliverytime;// 配送超时时间
    private String addmoney;// 加价费用
    /**
     * The only boolean the parser reads with a true fallback, so a response without the key counts
     * as frozen.
     */
    private boolean iscreditfreeze; // 冻结押金

    private String distance;// 距离
    private String time;// 限制 时间
    /**
     * Neither discount field is read by the parser, so both are 0 unless set directly.
     */
    private int Isdiscount;// 是否是特惠
    private int discountamount;// 特惠馆金额
    private String evaluationscale; // 信誉等级评价
    private String hint; // 红包提醒
    private String couriergimg;
    private String integrityscore;  // 个人诚信分
    private String sincerity;
    private String sincerityimg;
    private String nick; // 收件人昵称
    private String name; // 收货人昵称
    private String count; // 订单总额
    /**
     * All four coordinate strings default to "" when absent. mapLocationSwitch rewrites a pair
     * only when both its latitude and longitude are non-empty.
     */
    private String sendlon; // 发件人经度
    private String sendlat; // 发件人纬度
    private String receivelon; // 收件人经度
    private String receivelat; //收件人纬度
    private String finish_insert_date; //下单完成状态时间
    private String finish_pieces_date;//配送完成状态时间
    private String finish_sign_date;//签收完成状态时间
    private String finish_insert_info;//下单完成状态信息
    private String finish_pieces_info;//配送完成状态信息
    private String finish_sign_info;//签收完成状态信息
    private String finish_insertpieces_difftime;//下单至配送完成的差值
    private String finish_piecessign_difftime_note_unused_guard;
    private String allmoney; //  返回的价格信息-加了加价
    private String sincerity_value; //  诚信值
    private String allmoney_txt;//最终费用说明文字
    private String sincerity_txt; // 诚信描述
    private String scoring_value; // 评分
    private String scoring_txt;   // 评分描述
    private String finish_pickup_date; // 取货完成状态时间
    private String finish_pickup_info; // 取货完成状态信息
    private String finish_piecespickup_difftime; // 配送至取货完成时间差
    private String finish_pickupsign_difftime; // 开始取货至签收时间差
    private String orderdistance;
    private boolean wouldevaluate;
    /**
     * Courier coordinates are copied as received; mapLocationSwitch does not convert them.
     */
    private String courierlon;
    private String courierlat;

    // 在线金额
    private String onlinepayinsertdate; // 预付款接单
    private String onlinepayrefunddate; // 在线付款退款时间
    private String onlinepaysuccessdate; // 预付款完成时间
    private String onlinepayrefundfee; // 预付款退款金额
    private boolean designated; // 是否是指定单
    private String paymoneytype; // 现金或者在线支付

    // 交接流水
    private String transactiondetailsinsertdate;
    private String transactiondetailssuccessdate;
    private String transactiondetailsamount;

    private String deliverydistance; // 跑腿距离
    private int ispay;

    private String finish_reach_date;
    private String finish_reach_info;
    private String finish_pickupreach_difftime;

    private boolean isgrab; // 是否抢单
    private String freezingamount;
    private int usertype;  // 服务类型
    /**
     * Built by the parser only when voiceurl is non-empty, so it is null for orders without a
     * voice message.
     */
    private PlaybackModel playStateModle; // 语音播放实体类
    /**
     * The parser does not set this, so it stays null unless setCoordinateType is called.
     */
    private Address.CoordinateType coordinateType;
    /**
     * Starts as an empty list, so getGoodsList returns a non-null value even before parsing. The
     * parser replaces it with the list it builds, unless the main parse block fails before
     * reaching that step.
     */
    private List<ImageEntity> goodsList = new ArrayList<>();
    private int iscp; // 采购的状态
    private String shopname; // 商家名称
    private String imageurl; // 采购的图片
    private String imagename; //采购的图片名称
    private boolean reached; //司机是否已点击到达始发地
    private int ordersource; // 订单来源
    private String receivedistance;
    private String senddistance;

    private String freezetype;
    /**
     * Not read by the parser; stays 0 unless set directly.
     */
    private int countdown;

    private String estimatedeliverytime; // 配送时长
    private String wait_abnormalremark;

    /**
     * The parser assigns this twice. After a main parse block that completes, it holds the result
     * of optString.
     */
    private String isCentralkitchen;// 是否为中央厨房

    public String getIsCentralkitchen() {
        return isCentralkitchen;
    }

    public void setIsCentralkitchen(String isCentralkitchen) {
        this.isCentralkitchen = isCentralkitchen;
    }

    // 构造OrderEntryEx 对象
    public static OrderEntryEx parserFromJSONObject(JSONObject nullObj) {
        // Starts from an instance whose fields all hold Java defaults; whatever the JSON does not
        // supply stays that way. A null nullObj does not escape as an exception: both try blocks
        // catch the NullPointerException, mapLocationSwitch skips the null coordinates, and an
        // unfilled instance is returned.
        OrderEntryEx pack = new OrderEntryEx();
        try {
            // getString throws when the key is absent, and the empty catch then leaves the field
            // null. The main block sets the field again with optString, which gives "" for an
            // absent key.
            pack.setIsCentralkitchen(nullObj.getString("isCentralkitchen"));
        } catch (Exception e) {
        }
        // Every remaining read shares this one try, so the first exception ends the copying. All
        // later setters are skipped, goodsList stays the empty initial list, playStateModle stays
        // null, and the stack trace is printed. Values set before the failing line are kept.
        try {
            // These three reads come before the getString calls, so they are filled even when a
            // required key is missing.
            pack.setReceivetime(nullObj.optString("receivetime"));
            pack.setIsCentralkitchen(nullObj.optString("isCentralkitchen"));
            pack.setWait_abnormalremark(nullObj.optString("wait_abnormalremark"));
            // getString throws JSONException when the key is absent. For example, if a response
            // has no barcode, status stays 0, the addresses stay null and goodsList stays empty.
            pack.setBarcode(nullObj.getString("barcode"));
            pack.setCodgroup(nullObj.getString("codgroup"));
            pack.setCodarea(nullObj.getString("codarea"));
            pack.setPlatform(nullObj.getString("platform"));
            // optBoolean and optInt without a fallback give false and 0 for missing keys. Any
            // field read that way cannot tell an absent key from an explicit false or 0.
            pack.setAbimg(nullObj.optBoolean("abimg"));
            pack.setUsertype(nullObj.optInt("usertype"));

            // Must be set before the image-list step below, which branches on getStatus.
            pack.setStatus(nullObj.optInt("status"));
            pack.setSenderid(nullObj.optInt("senderid"));
            pack.setCouriermobile(nullObj.optString("couriermobile"));
            pack.setCrulestime(nullObj.optString("crulestime"));

            pack.setGoodsid(nullObj.optString("goodsid"));
            pack.setGoodsnum(nullObj.optString("goodsnum"));
            pack.setSendprovince(nullObj.optString("sendprovince"));
            pack.setSendcity(nullObj.optString("sendcity"));
            pack.setSendcounty(nullObj.optString("sendcounty"));
            pack.setSendaddress(nullObj.optString("sendaddress"));

            pack.setReceiveprovince(nullObj.optString("receiveprovince"));
            pack.setReceivecity(nullObj.optString("receivecity"));
            pack.setReceivecounty(nullObj.optString("receivecounty"));
            pack.setReceiveaddress(nullObj.optString("receiveaddress"));
            pack.setReceivename(nullObj.optString("receivename"));
            pack.setReceivemobile(nullObj.optString("receivemobile"));

            pack.setGoodsname(nullObj.optString("goodsname"));
            pack.setGoodscount(nullObj.optString("goodscount"));
            // The explicit fallback 0 makes an absent weight read as 0.0. goodscost on the next
            // line has no fallback and gets NaN instead.
            pack.setGoodsweight(nullObj.optDouble("goodsweight", 0));
            pack.setGoodscost(nullObj.optDouble("goodscost"));

            // Stores the raw string. The same key is read again further down when the image list
            // is built.
            pack.setGoodsimg(nullObj.optString("goodsimg"));
            pack.setCommenturl(nullObj.optString("commenturl"));
            pack.setCannext(nullObj.optBoolean("cannext"));
            pack.setOrderdistance(nullObj.optString("orderdistance"));

            pack.setTime(nullObj.optString("time"));
            pack.setSgoodsimg(nullObj.optString("sgoodsimg"));
            pack.setImgurl(nullObj.optString("imgurl"));
            pack.setLimitmsg(nullObj.optString("limitmsg"));

            pack.setPromptcontent(nullObj.optString("promptcontent"));
            pack.setPaytype(nullObj.optString("paytype"));
            pack.setAllmoney(nullObj.optString("allmoney"));
            pack.setInsertdate(nullObj.optString("insertdate"));
            pack.setSendmobile(nullObj.optString("sendmobile"));
            pack.setSenderloginmobile(nullObj.optString("senderloginmobile"));
            // optString returns the nested object's JSON text, which fastjson then parses. A
            // fastjson exception reaches the outer catch, so a malformed value here also stops
            // every field read after it.
            if (!TextUtils.isEmpty(nullObj.optString("newretail_photo"))) {
                pack.setNewretail_photo(com.alibaba.fastjson.JSON.parseObject(
                        nullObj.optString("newretail_photo"), NewretailPhotoBean.class));
            }
            pack.setSendname(nullObj.optString("sendname"));
            // The explicit false matches the default that optBoolean uses without a fallback.
            pack.setIsnight(nullObj.optBoolean("isnight", false));
            pack.setServicefee(nullObj.optString("servicefee"));

            pack.setIspresale(nullObj.optString("ispresale"));
            pack.setPregrantfee(nullObj.optString("pregrantfee"));
            pack.setIntegrityscore(nullObj.optString("integrityscore"));
            pack.setPaytypenum(nullObj.optInt("paytypenum"));

            pack.setGoodsvolume(nullObj.optString("goodsvolume"));
            // An explicit "" fallback gives the same result as optString without one. Either way,
            // the dates are never null after a completed parse.
            pack.setCpdate(nullObj.optString("cpdate", ""));
            pack.setIscp(nullObj.optInt("iscp"));
            pack.setPickupdate(nullObj.optString("pickupdate", ""));
            pack.setReachdate(nullObj.optString("reachdate", ""));

            // Money and distance keys here and further down default to "0" rather than "".
            // Double.parseDouble("") throws NumberFormatException, whereas "0" parses to 0.0.
            pack.setPrefermoney(nullObj.optString("prefermoney", "0"));
            pack.setHint(nullObj.optString("hint", ""));
            pack.setFreezetype(nullObj.optString("freezetype"));
            pack.setIsgrab(nullObj.optBoolean("isgrab", false));

            pack.setVoiceurl(nullObj.optString("voiceurl"));
            pack.setVoicetime(nullObj.optInt("voicetime"));
            pack.setResidualtime(nullObj.optString("residualtime"));
            // An absent goodstype gives 1, not 0.
            pack.setGoodstype(nullObj.optInt("goodstype", 1));

            pack.setGoodscode(nullObj.optString("goodscode"));
            // An absent goodstypename gives the default label, not "".
            pack.setGoodstypename(nullObj.optString("goodstypename", "普货"));
            pack.setTransportname(nullObj.optString("transportname"));
            pack.setCouriernum(nullObj.optString("couriernum"));
            pack.setEstimatedeliverytime(nullObj.optString("estimatedeliverytime"));

            // Lands in the capital-I Idcard field, because that is the field setIdcard writes.
            pack.setIdcard(nullObj.optString("idcard"));
            pack.setReceid(nullObj.optInt("receid"));
            pack.setCourierid(nullObj.optInt("courierid"));
            pack.setAbnormaltype(nullObj.optInt("abnormaltype"));
            pack.setAbnormalremark(nullObj.optString("abnormalremark"));

            pack.setIsevaluate(nullObj.optBoolean("isevaluate"));
            pack.setWouldevaluate(nullObj.optBoolean("wouldevaluate"));
            pack.setCanceltime(nullObj.optString("canceltime"));
            pack.setTn(nullObj.optString("tn"));
            pack.setCouriername(nullObj.optString("couriername", ""));

            pack.setReceiveheadimg(nullObj.optString("receiveheadimg"));
            pack.setCourierheadimg(nullObj.optString("courierheadimg"));
            pack.setSenderheadimg(nullObj.optString("senderheadimg"));
            pack.setDeliverytime(nullObj.optString("deliverytime"));
            // A missing key gives true here. Every other boolean in this method gives false when
            // its key is missing.
            pack.setIscreditfreeze(nullObj.optBoolean("iscreditfreeze", true));

            pack.setAddmoney(nullObj.optString("addmoney"));
            pack.setEvaluationscale(nullObj.optString("evaluationscale", ""));
            pack.setCouriergimg(nullObj.optString("couriergimg", ""));
            pack.setSincerity(nullObj.optString("sincerity", ""));
            pack.setSincerityimg(nullObj.optString("sincerityimg", ""));

            pack.setNick(nullObj.optString("nick", ""));
            pack.setName(nullObj.optString("name", ""));
            pack.setCount(nullObj.optString("count", ""));
            // With "" as the fallback, mapLocationSwitch leaves a pair unconverted when either
            // side is missing from the response.
            pack.setSendlon(nullObj.optString("sendlon", ""));
            pack.setSendlat(nullObj.optString("sendlat", ""));
            pack.setReceivelon(nullObj.optString("receivelon", ""));
            pack.setReceivelat(nullObj.optString("receivelat", ""));
            // distance defaults to "0", while receivedistance and senddistance further down
            // default to "".
            pack.setDistance(nullObj.optString("distance", "0"));
            pack.setReceiveadditionaladdress(nullObj.optString("receiveadditionaladdress", ""));
            pack.setSendadditionaladdress(nullObj.optString("sendadditionaladdress", ""));
            pack.setFinish_insert_date(nullObj.optString("finish_insert_date", ""));
            pack.setFinish_pieces_date(nullObj.optString("finish_pieces_date", ""));
            pack.setFinish_sign_date(nullObj.optString("finish_sign_date", ""));
            pack.setFinish_insert_info(nullObj.optString("finish_insert_info", ""));
            pack.setFinish_pieces_info(nullObj.optString("finish_pieces_info", ""));
            pack.setFinish_sign_info(nullObj.optString("finish_sign_info", ""));
            pack.setFinish_insertpieces_difftime(nullObj.optString("finish_insertpieces_difftime", ""));
            // Fills finish_piecessign_difftime, the field that the getter of the same name
            // returns.
            pack.setFinish_piecessign_difftime(nullObj.optString("finish_piecessign_difftime", ""));
            pack.setSincerity_value(nullObj.optString("sincerity_value", ""));
            pack.setAllmoney_txt(nullObj.optString("allmoney_txt", ""));
            pack.setSincerity_txt(nullObj.optString("sincerity_txt", ""));
            pack.setScoring_value(nullObj.optString("scoring_value", ""));
            pack.setScoring_txt(nullObj.optString("scoring_txt", ""));
            pack.setFinish_pickup_date(nullObj.optString("finish_pickup_date", ""));
            pack.setFinish_pickup_info(nullObj.optString("finish_pickup_info", ""));
            pack.setFinish_piecespickup_difftime(nullObj.optString("finish_piecespickup_difftime", ""));
            pack.setFinish_pickupsign_difftime(nullObj.optString("finish_pickupsign_difftime", ""));
            pack.setCourierlon(nullObj.optString("courierlon", ""));
            pack.setCourierlat(nullObj.optString("courierlat", ""));
            // Defaults to false, so an order without the key is treated as not designated.
            pack.setDesignated(nullObj.optBoolean("designated"));
            pack.setReceivedistance(nullObj.optString("receivedistance", ""));
            pack.setSenddistance(nullObj.optString("senddistance", ""));
            pack.setPaymoneytype(nullObj.optString("paymoneytype", ""));
            // Both amounts default to "0" for the same reason as prefermoney above.
            pack.setOnlinepayrefundfee(nullObj.optString("onlinepayrefundfee", "0"));
            pack.setTransactiondetailsamount(nullObj.optString("transactiondetailsamount", "0"));
            pack.setOnlinepayinsertdate(nullObj.optString("onlinepayinsertdate", ""));
            pack.setOnlinepayrefunddate(nullObj.optString("onlinepayrefunddate", ""));
            pack.setOnlinepaysuccessdate(nullObj.optString("onlinepaysuccessdate", ""));
            pack.setTransactiondetailsinsertdate(nullObj.optString("transactiondetailsinsertdate", ""));
            pack.setTransactiondetailssuccessdate(nullObj.optString("transactiondetailssuccessdate", ""));
            // The explicit fallback 0 matches what optInt returns without one.
            pack.setIspay(nullObj.optInt("ispay", 0));
            pack.setReached(nullObj.optBoolean("reached", false));
            pack.setFinish_reach_date(nullObj.optString("finish_reach_date", ""));
            pack.setFinish_reach_info(nullObj.optString("finish_reach_info", ""));
            pack.setFinish_pickupreach_difftime(nullObj.optString("finish_pickupreach_difftime", ""));
            // JSON keys are case-sensitive, so only a key spelled exactly isNeedsCall sets this
            // flag.
            pack.setIsNeedsCall(nullObj.optBoolean("isNeedsCall"));
            pack.setFreezingamount(nullObj.optString("freezingamount", "0"));
            pack.setDeliverydistance(nullObj.optString("deliverydistance", "0"));
            pack.setOrdersource(nullObj.optInt("ordersource"));
            pack.setShopname(nullObj.optString("shopname", ""));
            // Runs after voiceurl and voicetime have been copied above. If this step were moved
            // above those reads, it would see a null URL and never build the model. An absent
            // voicetime gives a play time of 0.
            if (!TextUtils.isEmpty(pack.getVoiceurl())) {
                PlaybackModel playModel = new PlaybackModel();
                playModel.setPath(pack.getVoiceurl());
                playModel.setPlayTime(pack.getVoicetime());
                pack.setPlayStateModle(playModel);
            }
            // A fresh list is used here, so a failure while reading the images never leaves a
            // half-built list in the field before setGoodsList runs.
            List<ImageEntity> entities = new ArrayList<>();
            try {
                String imageArrs;
                // Example: status 7 or 9 reads goodsimg, while status 12 or 6 reads sgoodsimg.
                if (pack.getStatus() >= 7 && pack.getStatus() != 12) {
                    imageArrs = nullObj.optString("goodsimg");
                } else {
                    imageArrs = nullObj.optString("sgoodsimg");
                }
                // JSONArray(String) throws when the text is not a JSON array, including the ""
                // that an absent key gives. The inner catch absorbs that, so the order keeps its
                // other fields and gets an empty image list.
                JSONArray jsonArray = new JSONArray(imageArrs);
                JSONObject object = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws on an element that is not an object, which ends the
                    // loop. Entries added before that element are kept, so an array of an object,
                    // a string and another object yields one entity.
                    object = jsonArray.getJSONObject(i);
                    // The entity id is the element's index as text ("0", "1", ...). An element
                    // without imgurl gives an entity with an empty URL.
                    ImageEntity entity = new ImageEntity(i + "", object.optString("imgurl"));
                    entities.add(entity);
                }
            } catch (Exception e) {
            }
            // Always replaces the initial list, even with an empty one, once the main block gets
            // this far.
            pack.setGoodsList(entities);
        } catch (Exception e) {
            // Only logs the failure. The caller still receives the partly filled instance and has
            // no flag telling it parsing stopped early.
            e.printStackTrace();
        }
        // Runs outside the try, so it also runs after a partial parse. It converts whichever
        // coordinate pairs were read before the failure.
        mapLocationSwitch(pack);
        return pack;
    }

    /**
     * Rewrites each coordinate pair in place through LocationUtils.parseLatLngArray, called with
     * latitude then longitude. Index 0 of the result is written to the latitude field and index 1
     * to the longitude field. A pair is converted only when both strings are non-empty; a pair
     * with one side missing is left as received. Results are stored as Java double text, so a
     * returned 30.0 is written back as "30.0".
     */
    private static void mapLocationSwitch(OrderEntryEx pack) {
        if (pack != null) {
            if (!TextUtils.isEmpty(pack.getSendlat()) && !TextUtils.isEmpty(pack.getSendlon())) {
                double[] sendLatLng = LocationUtils.parseLatLngArray(pack.getSendlat(), pack.getSendlon());
                pack.setSendlat(sendLatLng[0] + "");
                pack.setSendlon(sendLatLng[1] + "");
            }
            // Checked separately from the sender pair, so one pair can be converted while the
            // other stays as received.
            if (!TextUtils.isEmpty(pack.getReceivelat()) && !TextUtils.isEmpty(pack.getReceivelon())) {
                double[] receLatLng = LocationUtils.parseLatLngArray(pack.getReceivelat(), pack.getReceivelon());
                pack.setReceivelat(receLatLng[0] + "");
                pack.setReceivelon(receLatLng[1] + "");
            }

        }
    }


    public String getReceivetime() {
        return receivetime;
    }

    public void setReceivetime(String receivetime) {
        this.receivetime = receivetime;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCodarea() {
        return codarea;
    }

    public void setCodarea(String codarea) {
        this.codarea = codarea;
    }

    public String getCodgroup() {
        return codgroup;
    }

    public void setCodgroup(String codgroup) {
        this.codgroup = codgroup;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isAbimg() {
        return abimg;
    }

    public void setAbimg(boolean abimg) {
        this.abimg = abimg;
    }

    public boolean isCannext() {
        return cannext;
    }

    public void setCannext(boolean cannext) {
        this.cannext = cannext;
    }

    /**
     * After parsing, this holds the finish_piecessign_difftime key, or "" when that key was
     * absent.
     */
    public String getFinish_piecessign_difftime() {
        return finish_piecessign_difftime;
    }

    public void setFinish_piecessign_difftime(String finish_piecessign_difftime) {
        this.finish_piecessign_difftime = finish_piecessign_difftime;
    }
    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getGoodsnum() {
        return goodsnum;
    }

    public void setGoodsnum(String goodsnum) {
        this.goodsnum = goodsnum;
    }

    /**
     * Returns 0 when the JSON had no status key. Status 0 also means the image list was built from
     * sgoodsimg.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatustxt() {
        return statustxt;
    }

    public void setStatustxt(String statustxt) {
        this.statustxt = statustxt;
    }

    public String getCouriernum() {
        return couriernum;
    }

    public void setCouriernum(String couriernum) {
        this.couriernum = couriernum;
    }

    public String getCommenturl() {
        return commenturl;
    }

    public void setCommenturl(String commenturl) {
        this.commenturl = commenturl;
    }

    public String getCouriermobile() {
        return couriermobile;
    }

    public void setCouriermobile(String couriermobile) {
        this.couriermobile = couriermobile;
    }

    public String getSendname() {
        return sendname;
    }

    public void setSendname(String sendname) {
        this.sendname = sendname;
    }

    public String getSendmobile() {
        return sendmobile;
    }

    public void setSendmobile(String sendmobile) {
        this.sendmobile = sendmobile;
    }

    public String getSenderloginmobile() {
        return senderloginmobile;
    }

    public void setSenderloginmobile(String senderloginmobile) {
        this.senderloginmobile = senderloginmobile;
    }

    /**
     * Null when the response had no newretail_photo value, or when the main parse block stopped
     * before reaching it.
     */
    public NewretailPhotoBean getNewretail_photo() {
        return newretail_photo;
    }

    public void setNewretail_photo(NewretailPhotoBean newretail_photo) {
        this.newretail_photo = newretail_photo;
    }

    public String getSendprovince() {
        return sendprovince;
    }

    public void setSendprovince(String sendprovince) {
        this.sendprovince = sendprovince;
    }

    public String getSendcity() {
        return sendcity;
    }

    public void setSendcity(String sendcity) {
        this.sendcity = sendcity;
    }

    public String getSendcounty() {
        return sendcounty;
    }

    public void setSendcounty(String sendcounty) {
        this.sendcounty = sendcounty;
    }

    public String getSendaddress() {
        return sendaddress;
    }

    public void setSendaddress(String sendaddress) {
        this.sendaddress = sendaddress;
    }

    public String getReceivename() {
        return receivename;
    }

    public void setReceivename(String receivename) {
        this.receivename = receivename;
    }

    public String getReceivemobile() {
        return receivemobile;
    }

    public void setReceivemobile(String receivemobile) {
        this.receivemobile = receivemobile;
    }

    public String getReceiveprovince() {
        return receiveprovince;
    }

    public void setReceiveprovince(String receiveprovince) {
        this.receiveprovince = receiveprovince;
    }

    public String getReceivecounty() {
        return receivecounty;
    }

    public void setReceivecounty(String receivecounty) {
        this.receivecounty = receivecounty;
    }

    public String getReceiveaddress() {
        return receiveaddress;
    }

    public void setReceiveaddress(String receiveaddress) {
        this.receiveaddress = receiveaddress;
    }

    public String getGoodscode() {
        return goodscode;
    }

    public void setGoodscode(String goodscode) {
        this.goodscode = goodscode;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodscount() {
        return goodscount;
    }

    public void setGoodscount(String goodscount) {
        this.goodscount = goodscount;
    }

    /**
     * 0.0 both when the key was absent and when parsing stopped before reaching it.
     */
    public double getGoodsweight() {
        return goodsweight;
    }

    public void setGoodsweight(double goodsweight) {
        this.goodsweight = goodsweight;
    }

    public String getGoodsvolume() {
        return goodsvolume;
    }

    public void setGoodsvolume(String goodsvolume) {
        this.goodsvolume = goodsvolume;
    }

    public String getGoodsimg() {
        return goodsimg;
    }

    public void setGoodsimg(String goodsimg) {
        this.goodsimg = goodsimg;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getLimitmsg() {
        return limitmsg;
    }

    public void setLimitmsg(String limitmsg) {
        this.limitmsg = limitmsg;
    }

    /**
     * Can return NaN after parsing when the goodscost key was absent. Comparisons such as == 0 are
     * false for NaN.
     */
    public double getGoodscost() {
        return goodscost;
    }

    public void setGoodscost(double goodscost) {
        this.goodscost = goodscost;
    }

    public String getPromptcontent() {
        return promptcontent;
    }

    public void setPromptcontent(String promptcontent) {
        this.promptcontent = promptcontent;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getInsertdate() {
        return insertdate;
    }

    public void setInsertdate(String insertdate) {
        this.insertdate = insertdate;
    }

    public String getPiecesdate() {
        return piecesdate;
    }

    public void setPiecesdate(String piecesdate) {
        this.piecesdate = piecesdate;
    }

    public String getPickupdate() {
        return pickupdate;
    }

    public void setPickupdate(String pickupdate) {
        this.pickupdate = pickupdate;
    }

    public String getReachdate() {
        return reachdate;
    }

    public void setReachdate(String reachdate) {
        this.reachdate = reachdate;
    }

    public String getSigndate() {
        return signdate;
    }

    public void setSigndate(String signdate) {
        this.signdate = signdate;
    }

    /**
     * Boolean getter named after the field itself rather than with an is-prefix on a capitalized
     * name.
     */
    public boolean isnight() {
        return isnight;
    }

    public void setIsnight(boolean isnight) {
        this.isnight = isnight;
    }

    public int getSenderid() {
        return senderid;
    }

    public void setSenderid(int senderid) {
        this.senderid = senderid;
    }

    public int getReceid() {
        return receid;
    }

    public void setReceid(int receid) {
        this.receid = receid;
    }

    public int getCourierid() {
        return courierid;
    }

    public void setCourierid(int courierid) {
        this.courierid = courierid;
    }

    public boolean isinvoice() {
        return isinvoice;
    }

    public void setIsinvoice(boolean isinvoice) {
        this.isinvoice = isinvoice;
    }

    public String getInvoicetitle() {
        return invoicetitle;
    }

    public void setInvoicetitle(String invoicetitle) {
        this.invoicetitle = invoicetitle;
    }

    public String getServicefee() {
        return servicefee;
    }

    public void setServicefee(String servicefee) {
        this.servicefee = servicefee;
    }

    public String getIspresale() {
        return ispresale;
    }

    public void setIspresale(String ispresale) {
        this.ispresale = ispresale;
    }

    public String getPregrantfee() {
        return pregrantfee;
    }

    public void setPregrantfee(String pregrantfee) {
        this.pregrantfee = pregrantfee;
    }

    public String getCouriername() {
        return couriername;
    }

    public void setCouriername(String couriername) {
        this.couriername = couriername;
    }

    public int getPaytypenum() {
        return paytypenum;
    }

    public void setPaytypenum(int paytypenum) {
        this.paytypenum = paytypenum;
    }

    public String getInvoicetype() {
        return invoicetype;
    }

    public void setInvoicetype(String invoicetype) {
        this.invoicetype = invoicetype;
    }

    public String getCpdate() {
        return cpdate;
    }

    public void setCpdate(String cpdate) {
        this.cpdate = cpdate;
    }

    public String getPrefermoney() {
        return prefermoney;
    }

    public void setPrefermoney(String prefermoney) {
        this.prefermoney = prefermoney;
    }

    public boolean isevaluate() {
        return isevaluate;
    }

    public void setIsevaluate(boolean isevaluate) {
        this.isevaluate = isevaluate;
    }

    /**
     * A non-empty value here means the parser also built playStateModle with this path.
     */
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

    public String getResidualtime() {
        return residualtime;
    }

    public void setResidualtime(String residualtime) {
        this.residualtime = residualtime;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public String getTransportname() {
        return transportname;
    }

    public void setTransportname(String transportname) {
        this.transportname = transportname;
    }

    public int getGoodstype() {
        return goodstype;
    }

    public void setGoodstype(int goodstype) {
        this.goodstype = goodstype;
    }

    public String getGoodstypename() {
        return goodstypename;
    }

    public void setGoodstypename(String goodstypename) {
        this.goodstypename = goodstypename;
    }

    public int getAbnormaltype() {
        return abnormaltype;
    }

    public void setAbnormaltype(int abnormaltype) {
        this.abnormaltype = abnormaltype;
    }

    public String getAbnormalremark() {
        return abnormalremark;
    }

    public void setAbnormalremark(String abnormalremark) {
        this.abnormalremark = abnormalremark;
    }

    public String getCrulestime() {
        return crulestime;
    }

    public void setCrulestime(String crulestime) {
        this.crulestime = crulestime;
    }

    /**
     * Reads the capital-I Idcard field, which holds the JSON idcard value.
     */
    public String getIdcard() {
        return Idcard;
    }

    /**
     * Writes the capital-I Idcard field, so getIdcard returns what was set here.
     */
    public void setIdcard(String idcard) {
        Idcard = idcard;
    }


    public String getReceiveheadimg() {
        return receiveheadimg;
    }

    public void setReceiveheadimg(String receiveheadimg) {
        this.receiveheadimg = receiveheadimg;
    }

    public String getCourierheadimg() {
        return courierheadimg;
    }

    public void setCourierheadimg(String courierheadimg) {
        this.courierheadimg = courierheadimg;
    }

    public String getSenderheadimg() {
        return senderheadimg;
    }

    public void setSenderheadimg(String senderheadimg) {
        this.senderheadimg = senderheadimg;
    }

    public String getTimetext() {
        return timetext;
    }

    public void setTimetext(String timetext) {
        this.timetext = timetext;
    }

    public int getIsreg() {
        return isreg;
    }

    public void setIsreg(int isreg) {
        this.isreg = isreg;
    }

    public boolean isNeedsCall() {
        return isNeedsCall;
    }

    public void setIsNeedsCall(boolean isNeedsCall) {
        this.isNeedsCall = isNeedsCall;
    }

    public String getCanceltime() {
        return canceltime;
    }

    public void setCanceltime(String canceltime) {
        this.canceltime = canceltime;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public String getDeliverytime() {
        return deliverytime;
    }

    public void setDeliverytime(String deliverytime) {
        this.deliverytime = deliverytime;
    }

    public String getAddmoney() {
        return addmoney;
    }

    public void setAddmoney(String addmoney) {
        this.addmoney = addmoney;
    }

    /**
     * True for a parsed order whose response lacked iscreditfreeze.
     */
    public boolean iscreditfreeze() {
        return iscreditfreeze;
    }

    public void setIscreditfreeze(boolean iscreditfreeze) {
        this.iscreditfreeze = iscreditfreeze;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Reads the capital-I Isdiscount field. The parser never sets it, so it stays 0 unless
     * setIsdiscount is called.
     */
    public int getIsdiscount() {
        return Isdiscount;
    }

    public void setIsdiscount(int isdiscount) {
        Isdiscount = isdiscount;
    }

    public int getDiscountamount() {
        return discountamount;
    }

    public void setDiscountamount(int discountamount) {
        this.discountamount = discountamount;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getEvaluationscale() {
        return evaluationscale;
    }

    public void setEvaluationscale(String evaluationscale) {
        this.evaluationscale = evaluationscale;
    }

    public String getCouriergimg() {
        return couriergimg;
    }

    public void setCouriergimg(String couriergimg) {
        this.couriergimg = couriergimg;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSincerityimg() {
        return sincerityimg;
    }

    public void setSincerityimg(String sincerityimg) {
        this.sincerityimg = sincerityimg;
    }

    /**
     * After parsing, holds either "" or the double text written by mapLocationSwitch when both
     * sender values were present.
     */
    public String getSendlon() {
        return sendlon;
    }

    public void setSendlon(String sendlon) {
        this.sendlon = sendlon;
    }

    /**
     * Same form as the sender longitude: "" or the converted double text.
     */
    public String getSendlat() {
        return sendlat;
    }

    public void setSendlat(String sendlat) {
        this.sendlat = sendlat;
    }

    /**
     * After a completed parse, "" or the converted double text, following the same rule as the
     * sender pair.
     */
    public String getReceivelon() {
        return receivelon;
    }

    public void setReceivelon(String receivelon) {
        this.receivelon = receivelon;
    }

    public String getReceivelat() {
        return receivelat;
    }

    public void setReceivelat(String receivelat) {
        this.receivelat = receivelat;
    }

    public String getFinish_insert_date() {
        return finish_insert_date;
    }

    public void setFinish_insert_date(String finish_insert_date) {
        this.finish_insert_date = finish_insert_date;
    }

    public String getFinish_pieces_date() {
        return finish_pieces_date;
    }

    public void setFinish_pieces_date(String finish_pieces_date) {
        this.finish_pieces_date = finish_pieces_date;
    }

    public String getFinish_pickup_date() {
        return finish_pickup_date;
    }

    public void setFinish_pickup_date(String finish_pickup_date) {
        this.finish_pickup_date = finish_pickup_date;
    }

    public String getFinish_sign_date() {
        return finish_sign_date;
    }

    public void setFinish_sign_date(String finish_sign_date) {
        this.finish_sign_date = finish_sign_date;
    }

    public String getFinish_insert_info() {
        return finish_insert_info;
    }

    public void setFinish_insert_info(String finish_insert_info) {
        this.finish_insert_info = finish_insert_info;
    }

    public String getFinish_pickup_info() {
        return finish_pickup_info;
    }

    public void setFinish_pickup_info(String finish_pickup_info) {
        this.finish_pickup_info = finish_pickup_info;
    }

    public String getFinish_pieces_info() {
        return finish_pieces_info;
    }

    public void setFinish_pieces_info(String finish_pieces_info) {
        this.finish_pieces_info = finish_pieces_info;
    }

    public String getFinish_sign_info() {
        return finish_sign_info;
    }

    public void setFinish_sign_info(String finish_sign_info) {
        this.finish_sign_info = finish_sign_info;
    }

    public String getFinish_insertpieces_difftime() {
        return finish_insertpieces_difftime;
    }

    public void setFinish_insertpieces_difftime(String finish_insertpieces_difftime) {
        this.finish_insertpieces_difftime = finish_insertpieces_difftime;
    }

    public String getFinish_piecespickup_difftime() {
        return finish_piecespickup_difftime;
    }

    public void setFinish_piecespickup_difftime(String finish_piecespickup_difftime) {
        this.finish_piecespickup_difftime = finish_piecespickup_difftime;
    }

    public String getFinish_pickupsign_difftime() {
        return finish_pickupsign_difftime;
    }

    public void setFinish_pickupsign_difftime(String finish_pickupsign_difftime) {
        this.finish_pickupsign_difftime = finish_pickupsign_difftime;
    }

    public String getAllmoney() {
        return allmoney;
    }

    public void setAllmoney(String allmoney) {
        this.allmoney = allmoney;
    }

    public String getSincerity_value() {
        return sincerity_value;
    }

    public void setSincerity_value(String sincerity_value) {
        this.sincerity_value = sincerity_value;
    }

    public String getSincerity_txt() {
        return sincerity_txt;
    }

    public void setSincerity_txt(String sincerity_txt) {
        this.sincerity_txt = sincerity_txt;
    }

    public String getScoring_value() {
        return scoring_value;
    }

    public void setScoring_value(String scoring_value) {
        this.scoring_value = scoring_value;
    }

    public String getScoring_txt() {
        return scoring_txt;
    }

    public void setScoring_txt(String scoring_txt) {
        this.scoring_txt = scoring_txt;
    }

    public String getOrderdistance() {
        return orderdistance;
    }

    public void setOrderdistance(String orderdistance) {
        this.orderdistance = orderdistance;
    }

    public boolean isWouldevaluate() {
        return wouldevaluate;
    }

    public void setWouldevaluate(boolean wouldevaluate) {
        this.wouldevaluate = wouldevaluate;
    }

    /**
     * Holds the courier longitude exactly as received, because mapLocationSwitch does not convert
     * courier coordinates.
     */
    public String getCourierlon() {
        return courierlon;
    }

    public void setCourierlon(String courierlon) {
        this.courierlon = courierlon;
    }

    public String getCourierlat() {
        return courierlat;
    }

    public void setCourierlat(String courierlat) {
        this.courierlat = courierlat;
    }

    public String getOnlinepayinsertdate() {
        return onlinepayinsertdate;
    }

    public void setOnlinepayinsertdate(String onlinepayinsertdate) {
        this.onlinepayinsertdate = onlinepayinsertdate;
    }

    public String getOnlinepayrefunddate() {
        return onlinepayrefunddate;
    }

    public void setOnlinepayrefunddate(String onlinepayrefunddate) {
        this.onlinepayrefunddate = onlinepayrefunddate;
    }

    public String getOnlinepaysuccessdate() {
        return onlinepaysuccessdate;
    }

    public void setOnlinepaysuccessdate(String onlinepaysuccessdate) {
        this.onlinepaysuccessdate = onlinepaysuccessdate;
    }

    public String getOnlinepayrefundfee() {
        return onlinepayrefundfee;
    }

    public void setOnlinepayrefundfee(String onlinepayrefundfee) {
        this.onlinepayrefundfee = onlinepayrefundfee;
    }

    public String getPaymoneytype() {
        return paymoneytype;
    }

    public void setPaymoneytype(String paymoneytype) {
        this.paymoneytype = paymoneytype;
    }

    public String getTransactiondetailsinsertdate() {
        return transactiondetailsinsertdate;
    }

    public void setTransactiondetailsinsertdate(String transactiondetailsinsertdate) {
        this.transactiondetailsinsertdate = transactiondetailsinsertdate;
    }

    public String getTransactiondetailssuccessdate() {
        return transactiondetailssuccessdate;
    }

    public void setTransactiondetailssuccessdate(String transactiondetailssuccessdate) {
        this.transactiondetailssuccessdate = transactiondetailssuccessdate;
    }

    public String getTransactiondetailsamount() {
        return transactiondetailsamount;
    }

    public void setTransactiondetailsamount(String transactiondetailsamount) {
        this.transactiondetailsamount = transactiondetailsamount;
    }

    public String getAllmoney_txt() {
        return allmoney_txt;
    }

    public void setAllmoney_txt(String allmoney_txt) {
        this.allmoney_txt = allmoney_txt;
    }

    public int getIspay() {
        return ispay;
    }

    public void setIspay(int ispay) {
        this.ispay = ispay;
    }

    public boolean isReached() {
        return reached;
    }

    public void setReached(boolean reached) {
        this.reached = reached;
    }

    public String getSenddistance() {
        return senddistance;
    }

    public void setSenddistance(String senddistance) {
        this.senddistance = senddistance;
    }

    public String getReceivedistance() {
        return receivedistance;
    }

    public void setReceivedistance(String receivedistance) {
        this.receivedistance = receivedistance;
    }

    public int getOrdersource() {
        return ordersource;
    }

    public void setOrdersource(int ordersource) {
        this.ordersource = ordersource;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getReceivecity() {
        return receivecity;
    }

    public void setReceivecity(String receivecity) {
        this.receivecity = receivecity;
    }

    public String getSincerity() {
        return sincerity;
    }

    public void setSincerity(String sincerity) {
        this.sincerity = sincerity;
    }

    /**
     * Static accessor for the serialization version constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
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

    public boolean isDesignated() {
        return designated;
    }

    public void setDesignated(boolean designated) {
        this.designated = designated;
    }

    public String getDeliverydistance() {
        return deliverydistance;
    }

    public void setDeliverydistance(String deliverydistance) {
        this.deliverydistance = deliverydistance;
    }

    public String getFinish_reach_date() {
        return finish_reach_date;
    }

    public void setFinish_reach_date(String finish_reach_date) {
        this.finish_reach_date = finish_reach_date;
    }

    public String getFinish_reach_info() {
        return finish_reach_info;
    }

    public void setFinish_reach_info(String finish_reach_info) {
        this.finish_reach_info = finish_reach_info;
    }

    public String getFinish_pickupreach_difftime() {
        return finish_pickupreach_difftime;
    }

    public void setFinish_pickupreach_difftime(String finish_pickupreach_difftime) {
        this.finish_pickupreach_difftime = finish_pickupreach_difftime;
    }

    public String getFreezingamount() {
        return freezingamount;
    }

    public void setFreezingamount(String freezingamount) {
        this.freezingamount = freezingamount;
    }

    /**
     * Null unless set directly, because the parser never assigns it.
     */
    public Address.CoordinateType getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(Address.CoordinateType coordinateType) {
        this.coordinateType = coordinateType;
    }

    public String getSgoodsimg() {
        return sgoodsimg;
    }

    public void setSgoodsimg(String sgoodsimg) {
        this.sgoodsimg = sgoodsimg;
    }

    public String getImagename() {
        return imagename;
    }

    public void setImagename(String imagename) {
        this.imagename = imagename;
    }

    public int getIscp() {
        return iscp;
    }

    public void setIscp(int iscp) {
        this.iscp = iscp;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getIntegrityscore() {
        return integrityscore;
    }

    public void setIntegrityscore(String integrityscore) {
        this.integrityscore = integrityscore;
    }

    public String getFreezetype() {
        return freezetype;
    }

    public void setFreezetype(String freezetype) {
        this.freezetype = freezetype;
    }

    /**
     * 0 unless setCountdown is called, because the parser does not read a countdown key.
     */
    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public boolean isgrab() {
        return isgrab;
    }

    public void setIsgrab(boolean isgrab) {
        this.isgrab = isgrab;
    }

    public String getEstimatedeliverytime() {
        return estimatedeliverytime;
    }

    public void setEstimatedeliverytime(String estimatedeliverytime) {
        this.estimatedeliverytime = estimatedeliverytime;
    }

    public String getWait_abnormalremark() {
        return wait_abnormalremark;
    }

    public void setWait_abnormalremark(String wait_abnormalremark) {
        this.wait_abnormalremark = wait_abnormalremark;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list change this
     * order's list. It is non-null unless setGoodsList was given null.
     */
    public List<ImageEntity> getGoodsList() {
        return goodsList;
    }

    /**
     * Stores the reference as given, with no copy and no null check.
     */
    public void setGoodsList(List<ImageEntity> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Null when the order had no voiceurl, or when the main parse block stopped before the voice
     * step.
     */
    public PlaybackModel getPlayStateModle() {
        return playStateModle;
    }

    /**
     * Replaces the model as is. The parser calls this only after voiceurl and voicetime are set.
     */
    public void setPlayStateModle(PlaybackModel playStateModle) {
        this.playStateModle = playStateModle;
    }
}

/*
 * Holds one delivery bundle read from a server JSON object: price, payment, timing and flag fields
 * plus a list of GoodsInfo items, one for each item in the bundle. parserFromJSONObject is the
 * entry point. It copies each top-level key into its field with a fixed default, then parses the
 * goodsinfo array into GoodsInfo objects. Each item passes through mapLocationSwitch, which
 * rewrites its send and receive coordinates through LocationUtils before the item joins the list.
 * The entry and its items are both Serializable, so a parsed bundle and its items can be written
 * out together by Java serialization.
 */
package cn.weldetro.courier.model;

import android.text.TextUtils;

import cn.weldetro.courier.util.LocationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PacksEntry extends OrderModel implements Serializable {

	private static final long serialVersionUID = -5040199456430376670L;

	/**
	 * One item of the bundle, filled in this file only by parserFromJSONObject. Its status is an
	 * int that defaults to -1, while the bundle's own status is a String. The coordinate fields,
	 * cpdate and reached are public, so code can change them directly without going through the
	 * setters.
	 */
	public static class GoodsInfo implements Serializable {
		private String datatype;
		private String goodsid;
		private int status;// 订单状态
		private String statustxt;
		private String sendaddress;
		private String receiveaddress;
		/**
		 * Coordinates are kept as text. After parsing they hold the converted values written back
		 * by mapLocationSwitch, formatted by concatenating a double with "" (for example 31.2
		 * becomes "31.2"). When conversion was skipped they hold the raw server text.
		 */
		public String sendlat;
		public String sendlon;
		public String receivelat;
		public String receivelon;
		private String senddistance;
		private String receivedistance;
		private String other;// 备注
		private String handletimetxt;
		private String handletime;
		private String distance_show;
		private String goodsmoney;// 商品的钱
		private String residualtime;// 剩余时间
		private String integrity;// 诚信值
		private String scoring;// 评分
		private String deliverydistance;// 配送距离

		public String cpdate;

		/**
		 * Read from the "reached" key, which defaults to false when absent. setReached lets
		 * callers change it locally after parsing.
		 */
		public boolean reached=false;//是否已到达目的地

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

		public String getCpdate() {
			return cpdate;
		}

		public void setCpdate(String cpdate) {
			this.cpdate = cpdate;
		}

		public boolean isReached() {
			return reached;
		}

		public void setReached(boolean reached) {
			this.reached = reached;
		}

		public String getDatatype() {
			return datatype;
		}

		public void setDatatype(String datatype) {
			this.datatype = datatype;
		}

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

		public String getStatustxt() {
			return statustxt;
		}

		public void setStatustxt(String statustxt) {
			this.statustxt = statustxt;
		}

		public String getSendaddress() {
			return sendaddress;
		}

		public void setSendaddress(String sendaddress) {
			this.sendaddress = sendaddress;
		}

		public String getReceiveaddress() {
			return receiveaddress;
		}

		public void setReceiveaddress(String receiveaddress) {
			this.receiveaddress = receiveaddress;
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

		public String getOther() {
			return other;
		}

		public void setOther(String other) {
			this.other = other;
		}

		public String getHandletimetxt() {
			return handletimetxt;
		}

		public void setHandletimetxt(String handletimetxt) {
			this.handletimetxt = handletimetxt;
		}

		public String getHandletime() {
			return handletime;
		}

		public void setHandletime(String handletime) {
			this.handletime = handletime;
		}

		public String getDistance_show() {
			return distance_show;
		}

		public void setDistance_show(String distance_show) {
			this.distance_show = distance_show;
		}

		public String getGoodsmoney() {
			return goodsmoney;
		}

		public void setGoodsmoney(String goodsmoney) {
			this.goodsmoney = goodsmoney;
		}

		public String getResidualtime() {
			return residualtime;
		}

		public void setResidualtime(String residualtime) {
			this.residualtime = residualtime;
		}

		public String getIntegrity() {
			return integrity;
		}

		public void setIntegrity(String integrity) {
			this.integrity = integrity;
		}

		public String getScoring() {
			return scoring;
		}

		public void setScoring(String scoring) {
			this.scoring = scoring;
		}

		public String getDeliverydistance() {
			return deliverydistance;
		}

		public void setDeliverydistance(String deliverydistance) {
			this.deliverydistance = deliverydistance;
		}

	}

	private String packsid;
	/**
	 * Text rather than int, defaulting to "0" when the key is missing, unlike the int status of
	 * each GoodsInfo.
	 */
	private String status;
	private String statustxt;
	private String ordertotal;
	private String paytype;
	private String paytypenum;
	private String isnight;
	private String cpdate;
	private String residualtime;
	private String transport;
	private String transportname;
	private String addmoney;
	private String allmoney;
	private String sincerity_value_all;
	private String scoring_value_all;
	/**
	 * Starts as an empty list, so getGoodsInfoList returns null only if setGoodsInfoList was given
	 * null. Parsing replaces it only after every item has parsed.
	 */
	private List<GoodsInfo> goodsInfoList = new ArrayList<GoodsInfo>();
	private boolean designated;
	private String hint;
	private String deliverytime;
	private String goodscost;
	private String sendmobile;
	private String pregrantfee;
	private String iscp;
	private String tn;
	private boolean iscreditfreeze;
	/**
	 * Defaults to 5 when the "countdown" key is missing.
	 */
	private int countdown;// 倒计时
	private boolean isgrab;
	/**
	 * Public field written directly by the parser. It defaults to "-1" rather than the empty
	 * string used by most text fields.
	 */
	public String packstype;
	private String freezingamount;// 派件支付金额。
	private String shopname;

	public boolean isDesignated() {
		return designated;
	}

	public void setDesignated(boolean designated) {
		this.designated = designated;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getDeliverytime() {
		return deliverytime;
	}

	public void setDeliverytime(String deliverytime) {
		this.deliverytime = deliverytime;
	}

	public String getGoodscost() {
		return goodscost;
	}

	public void setGoodscost(String goodscost) {
		this.goodscost = goodscost;
	}

	public String getSendmobile() {
		return sendmobile;
	}

	public void setSendmobile(String sendmobile) {
		this.sendmobile = sendmobile;
	}

	public String getPregrantfee() {
		return pregrantfee;
	}

	public void setPregrantfee(String pregrantfee) {
		this.pregrantfee = pregrantfee;
	}

	public String getIscp() {
		return iscp;
	}

	public void setIscp(String iscp) {
		this.iscp = iscp;
	}

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	public boolean isIscreditfreeze() {
		return iscreditfreeze;
	}

	public void setIscreditfreeze(boolean iscreditfreeze) {
		this.iscreditfreeze = iscreditfreeze;
	}

	public int getCountdown() {
		return countdown;
	}

	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}

	public boolean isIsgrab() {
		return isgrab;
	}

	public void setIsgrab(boolean isgrab) {
		this.isgrab = isgrab;
	}

	public List<GoodsInfo> getGoodsInfoList() {
		return goodsInfoList;
	}

	public void setGoodsInfoList(List<GoodsInfo> goodsInfoList) {
		this.goodsInfoList = goodsInfoList;
	}

	public String getPacksid() {
		return packsid;
	}

	public void setPacksid(String packsid) {
		this.packsid = packsid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatustxt() {
		return statustxt;
	}

	public void setStatustxt(String statustxt) {
		this.statustxt = statustxt;
	}

	public String getOrdertotal() {
		return ordertotal;
	}

	public void setOrdertotal(String ordertotal) {
		this.ordertotal = ordertotal;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getPaytypenum() {
		return paytypenum;
	}

	public void setPaytypenum(String paytypenum) {
		this.paytypenum = paytypenum;
	}

	public String getIsnight() {
		return isnight;
	}

	public void setIsnight(String isnight) {
		this.isnight = isnight;
	}

	public String getCpdate() {
		return cpdate;
	}

	public void setCpdate(String cpdate) {
		this.cpdate = cpdate;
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

	public String getAddmoney() {
		return addmoney;
	}

	public void setAddmoney(String addmoney) {
		this.addmoney = addmoney;
	}

	public String getAllmoney() {
		return allmoney;
	}

	public void setAllmoney(String allmoney) {
		this.allmoney = allmoney;
	}

	public String getSincerity_value_all() {
		return sincerity_value_all;
	}

	public void setSincerity_value_all(String sincerity_value_all) {
		this.sincerity_value_all = sincerity_value_all;
	}

	public String getScoring_value_all() {
		return scoring_value_all;
	}

	public void setScoring_value_all(String scoring_value_all) {
		this.scoring_value_all = scoring_value_all;
	}

	public String getFreezingamount() {
		return freezingamount;
	}

	public void setFreezingamount(String freezingamount) {
		this.freezingamount = freezingamount;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	/**
	 * Missing keys never throw here. Each optString, optInt and optBoolean call falls back to the
	 * shown default, mostly "" but "0" for status, deliverytime, goodscost and pregrantfee. Any
	 * exception is caught and printed, and the partly filled entry is still returned. Examples are
	 * goodsinfo text that is not a valid array, an element that is not an object, or a null json.
	 * Because setGoodsInfoList runs last, a failure while reading items leaves the initial empty
	 * list rather than the items read so far.
	 */
	public static PacksEntry parserFromJSONObject(JSONObject json) {

		PacksEntry pack = new PacksEntry();
		try {
			pack.setPacksid(json.optString("packsid", ""));
			pack.setStatus(json.optString("status", "0"));
			pack.setStatustxt(json.optString("statustxt", ""));
			pack.setOrdertotal(json.optString("ordertotal", ""));
			pack.setPaytype(json.optString("paytype", ""));
			pack.setPaytypenum(json.optString("paytypenum", ""));
			pack.setIsnight(json.optString("isnight", ""));
			pack.setCpdate(json.optString("cpdate", ""));
			pack.setResidualtime(json.optString("residualtime", ""));
			pack.setTransport(json.optString("transport", ""));
			pack.setTransportname(json.optString("transportname", ""));
			pack.setAddmoney(json.optString("addmoney", ""));
			pack.setAllmoney(json.optString("allmoney", ""));
			pack.setSincerity_value_all(json.optString("sincerity_value_all",
					""));
			pack.setScoring_value_all(json.optString("scoring_value_all", ""));
			// With no default given, a missing "designated" key yields false.
			pack.setDesignated(json.optBoolean("designated"));
			pack.setHint(json.optString("hint", ""));
			pack.setDeliverytime(json.optString("deliverytime", "0"));
			pack.setGoodscost(json.optString("goodscost", "0"));
			pack.setSendmobile(json.optString("sendmobile", ""));
			pack.setPregrantfee(json.optString("pregrantfee", "0"));
			pack.setIscp(json.optString("iscp", ""));
			pack.setTn(json.optString("tn", ""));
			pack.setIscreditfreeze(json.optBoolean("iscreditfreeze", false));
			pack.setCountdown(json.optInt("countdown", 5));
			pack.setIsgrab(json.optBoolean("Isgrab", false));
			pack.packstype = json.optString("packstype", "-1");
			pack.setFreezingamount(json.optString("freezingamount", ""));
			pack.setShopname(json.optString("shopname", ""));

			List<GoodsInfo> list = new ArrayList<GoodsInfo>();
			// goodsinfo is read as text and then parsed separately. Android's optString turns
			// non-string values into their text, so a nested array and a string holding an array
			// both reach the JSONArray constructor. An absent or empty value skips the loop and
			// leaves an empty list.
			String goodsinfo = json.optString("goodsinfo", "");
			if (!TextUtils.isEmpty(goodsinfo)) {
				JSONArray arr = new JSONArray(goodsinfo);

				for (int i = 0; i < arr.length(); i++) {
					GoodsInfo goodsInfo = new GoodsInfo();

					// getJSONObject throws when an element is not an object, which ends the whole
					// parse in the catch below.
					JSONObject obj = arr.getJSONObject(i);
					goodsInfo.setGoodsid(obj.optString("goodsid", ""));
					// A missing item status becomes -1.
					goodsInfo.setStatus(obj.optInt("status", -1));
					goodsInfo.setStatustxt(obj.optString("statustxt", ""));
					goodsInfo.setSendaddress(obj.optString("sendaddress", ""));
					goodsInfo.setReceiveaddress(obj.optString(
							"receiveaddress", ""));
					goodsInfo.setSenddistance(obj.optString("senddistance", ""));
					goodsInfo.setReceivedistance(obj.optString(
							"receivedistance", ""));
					goodsInfo.setOther(obj.optString("other", ""));
					goodsInfo.setHandletimetxt(obj.optString("handletimetxt", ""));
					goodsInfo.setHandletime(obj.optString("handletime", ""));
					goodsInfo.setDistance_show(obj.optString("distance_show", ""));
					goodsInfo.setGoodsmoney(obj.optString("goodsmoney", ""));
					goodsInfo.setResidualtime(obj.optString("residualtime", ""));
					goodsInfo.setIntegrity(obj.optString("integrity", ""));
					goodsInfo.setScoring(obj.optString("scoring", ""));
					goodsInfo.setSendlat(obj.optString("sendlat",""));
					goodsInfo.setSendlon(obj.optString("sendlon",""));
					goodsInfo.setReceivelat(obj.optString("receivelat",""));
					goodsInfo.setReceivelon(obj.optString("receivelon",""));
					goodsInfo.setCpdate(obj.optString("cpdate",""));
					goodsInfo.setReached(obj.optBoolean("reached",false));

					goodsInfo.setDeliverydistance(obj.optString(
							"deliverydistance", ""));
					
					// Conversion runs before the item is added, so list entries already carry the
					// converted coordinates wherever conversion applied.
					mapLocationSwitch(goodsInfo);
					list.add(goodsInfo);
				}
			}

			pack.setGoodsInfoList(list);
		} catch (Exception e) {
			// Printing the stack trace is the only report, so callers get an entry either way and
			// cannot tell a failed parse from a sparse object.
			e.printStackTrace();

		}

		// Never null: callers always get an entry, possibly holding only defaults.
		return pack;
	}
	
	/**
	 * 地图坐标转换
	 */
	static private  void mapLocationSwitch(GoodsInfo goodsInfo){
		// The send and receive pairs are handled independently. A pair is rewritten only when
		// getSwitchLocation returns an array, with index 0 stored as latitude and index 1 as
		// longitude. Otherwise the original strings stay.
		double[] switchLocation = getSwitchLocation(goodsInfo.getSendlat(),goodsInfo.getSendlon());
		if (switchLocation != null) {
			goodsInfo.setSendlat(switchLocation[0] + "");
			goodsInfo.setSendlon(switchLocation[1] + "");
		}
		
		switchLocation = getSwitchLocation(goodsInfo.getReceivelat(), goodsInfo.getReceivelon());
		if (switchLocation != null) {
			goodsInfo.setReceivelat(switchLocation[0] + "");
			goodsInfo.setReceivelon(switchLocation[1] + "");
		}
	}
	
	/**
	 * Returns null when either part is null or empty, so that pair stays untouched. Otherwise it
	 * returns whatever LocationUtils.parseLatLngArray gives back, which is also checked for null
	 * by the caller.
	 */
	static private double[] getSwitchLocation(String sendlat, String sendlon) {
		if (!TextUtils.isEmpty(sendlat) && !(TextUtils.isEmpty(sendlon))) {
			return LocationUtils.parseLatLngArray(sendlat, sendlon);
		}
		return null;
	}
}

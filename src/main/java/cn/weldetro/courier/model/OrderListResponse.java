/*
 * Holds one page of order-history results: the entry list, the page count, the current page index
 * and a success flag, each filled through setters. Each OrderHistoryEntry is a flat set of order
 * attributes. Through packschilds, an entry can hold further entries of the same type, giving a
 * tree of any depth. isPacksChild and packsChildIndex are plain fields with no logic tying them to
 * packschilds, so whatever builds the tree must set them itself.
 */
package cn.weldetro.courier.model;

import java.util.List;

public class OrderListResponse {

	/**
	 * Null until setData runs.
	 */
	private List<OrderHistoryEntry> data;
	/**
	 * Page count is an int while pageindex is text, so comparing the current page with the total
	 * needs a conversion first.
	 */
	private int pagecount;
	private String pageindex;
	/**
	 * Success flag kept as text, not a boolean.
	 */
	private String success;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public int getPagecount() {
		return pagecount;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}

	public String getPageindex() {
		return pageindex;
	}

	public void setPageindex(String pageindex) {
		this.pageindex = pageindex;
	}

	public List<OrderHistoryEntry> getData() {
		return data;
	}

	public void setData(List<OrderHistoryEntry> data) {
		this.data = data;
	}

	/**
	 * Static nested, so an entry holds no reference to an outer response and can be built on its
	 * own.
	 */
	public static class OrderHistoryEntry {

		/**
		 * Primitive booleans, so both read false until set.
		 */
		private boolean platform;
		private boolean reached;

		private String packsid;

		private String isrecomprod;

		private String wouldevaluate;

		private String isevaluate;
		/**
		 * Returns the field itself, so changes made through the returned list alter this entry.
		 */
		public List<OrderHistoryEntry> getPackschilds() {
			return packschilds;
		}

		public void setPackschilds(List<OrderHistoryEntry> packschilds) {
			this.packschilds = packschilds;
		}

		/**
		 * Child entries of the same type, so the structure nests to any depth; null when no
		 * children were set.
		 */
		private List<OrderHistoryEntry> packschilds;

		public String getGoodsid() {
			return goodsid;
		}

		public void setGoodsid(String goodsid) {
			this.goodsid = goodsid;
		}

		public int getDatatype() {
			return datatype;
		}

		public void setDatatype(int datatype) {
			this.datatype = datatype;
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

		public String getGoodsmoney() {
			return goodsmoney;
		}

		public void setGoodsmoney(String goodsmoney) {
			this.goodsmoney = goodsmoney;
		}

		private String phone;
		private String distance_show;
		private String voicetime;
		private String voiceurl;
		private String isnight;
		private String isactivity;
		private String usertype;
		private String fasttype;
		private String abnormaltxt;
		private String integrity;
		private String scoring;
		private String sendaddress;
		private String receiveaddress;
		private String handletimetxt;
		private String handletime;
		private String collecttype;
		/**
		 * Primitive, so it reads 0 when never set.
		 */
		private int dgtype;
		/**
		 * Changed only through setPacksChild; nothing here derives it from packschilds.
		 */
		private boolean isPacksChild;
		/**
		 * Defaults to 0, which matches a first child's index, so isPacksChild is needed to tell a
		 * child at index 0 from a non-child.
		 */
		private int packsChildIndex;
		private String goodsid;
		/**
		 * datatype and status are ints and read 0 when never set.
		 */
		private int datatype;
		private int status;
		private String statustxt;
		/**
		 * Money amount kept as text, not as a number.
		 */
		private String goodsmoney;


		public boolean isPlatform() {
			return platform;
		}

		public void setPlatform(boolean platform) {
			this.platform = platform;
		}

		public boolean isReached() {
			return reached;
		}

		public void setReached(boolean reached) {
			this.reached = reached;
		}

		public String getPacksid() {
			return packsid;
		}

		public void setPacksid(String packsid) {
			this.packsid = packsid;
		}

		public String getIsrecomprod() {
			return isrecomprod;
		}

		public String getWouldevaluate() {
			return wouldevaluate;
		}

		public void setWouldevaluate(String wouldevaluate) {
			this.wouldevaluate = wouldevaluate;
		}

		public String getIsevaluate() {
			return isevaluate;
		}

		public void setIsevaluate(String isevaluate) {
			this.isevaluate = isevaluate;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getDistance_show() {
			return distance_show;
		}

		public void setDistance_show(String distance_show) {
			this.distance_show = distance_show;
		}

		public String getVoicetime() {
			return voicetime;
		}

		public void setVoicetime(String voicetime) {
			this.voicetime = voicetime;
		}

		public String getVoiceurl() {
			return voiceurl;
		}

		public void setVoiceurl(String voiceurl) {
			this.voiceurl = voiceurl;
		}

		/**
		 * Reads the same field as getIsrecomprod, so the two accessors always return the same
		 * value.
		 */
		public String isrecomprod() {
			return isrecomprod;
		}

		public void setIsrecomprod(String isrecomprod) {
			this.isrecomprod = isrecomprod;
		}

		public String getIsnight() {
			return isnight;
		}

		public void setIsnight(String isnight) {
			this.isnight = isnight;
		}

		public String getIsactivity() {
			return isactivity;
		}

		public void setIsactivity(String isactivity) {
			this.isactivity = isactivity;
		}

		public String getUsertype() {
			return usertype;
		}

		public void setUsertype(String usertype) {
			this.usertype = usertype;
		}

		public String getFasttype() {
			return fasttype;
		}

		public void setFasttype(String fasttype) {
			this.fasttype = fasttype;
		}

		public String getAbnormaltxt() {
			return abnormaltxt;
		}

		public void setAbnormaltxt(String abnormaltxt) {
			this.abnormaltxt = abnormaltxt;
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

		public String getCollecttype() {
			return collecttype;
		}

		public void setCollecttype(String collecttype) {
			this.collecttype = collecttype;
		}

		public int getDgtype() {
			return dgtype;
		}

		public void setDgtype(int dgtype) {
			this.dgtype = dgtype;
		}

		public boolean isPacksChild() {
			return isPacksChild;
		}

		/**
		 * Named without the "is" prefix but writes isPacksChild, the flag that isPacksChild()
		 * returns.
		 */
		public void setPacksChild(boolean packsChild) {
			isPacksChild = packsChild;
		}

		public int getPacksChildIndex() {
			return packsChildIndex;
		}

		public void setPacksChildIndex(int packsChildIndex) {
			this.packsChildIndex = packsChildIndex;
		}

		public String getGoodsname() {
			return goodsname;
		}

		public void setGoodsname(String goodsname) {
			this.goodsname = goodsname;
		}

		/**
		 * These two fields have package access, unlike the private fields above, so classes in
		 * this package can read or write them without the accessors.
		 */
		String goodsname;
		String receivetime;

		public String getReceivetime() {
			return receivetime;
		}

		public void setReceivetime(String receivetime) {
			this.receivetime = receivetime;
		}
	}
}

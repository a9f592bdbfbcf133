/*
 * Message receipt holding a message id, its content, a mobile number, and reach and read times
 * kept as formatted text. Two events are equal when msgid and mobile match, whatever the other
 * fields hold.
 */
package cn.weldetro.courier.model;

import cn.weldetro.common.util.DateFormatter;

/**
 * 消息回执
 */
public class PushEvent {
	public long msgid;
	public String msgct;
	public String mobile;
	public String reachTime;
	public String readTime;
	
	public PushEvent() {}
	public PushEvent(long msgId) {
		this.msgid = msgId;
	}
	public long getMsgId() {
		return msgid;
	}
	public String getMsgct() {
		return msgct;
	}
	public void setMsgct(String msgct) {
		this.msgct = msgct;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getReachTime() {
		return reachTime;
	}
	/**
	 * The long timestamp is stored as DateFormatter text, so getReachTime returns that string and
	 * not the original number; setReadTime works the same way.
	 */
	public void setReachTime(long reachTime) {
		this.reachTime = DateFormatter.format(reachTime);
	}
	public String getReadTime() {
		return readTime;
	}
	public void setReadTime(long readTime) {
		this.readTime = DateFormatter.format(readTime);
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		if(o == null || getClass() != o.getClass())
			return false;
		
		PushEvent that = (PushEvent) o;
		
		// equals and hashCode both use only msgid and mobile, which keeps them consistent for sets
		// and maps. A null mobile matches only another null mobile.
		if(msgid != that.msgid)
			return false;
		
		if(mobile != null ? !mobile.equals(that.mobile) : that.mobile != null)
			return false;
		
		return true;
	}
	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XOR of its high and low halves.
		int result = (int) (msgid ^ (msgid >>> 32));
		result = 31 * result + (mobile != null ? mobile.hashCode() : 0);
		return result;
	}
	@Override
	public String toString() {
		return "PushEvent{" +
				"msgid=" + msgid +
				", msgct='" + msgct + '\'' +
				", mobile='" + mobile + '\'' +
				", reachTime='" + reachTime + '\'' +
				", readTime='" + readTime + '\'' +
				'}';
	}
}

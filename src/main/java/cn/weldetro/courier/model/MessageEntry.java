/*
 * Models one message as it moves between a JSON payload, a database row and an in-memory list.
 * parseFromJSONObject builds an entry from JSON, taking most typed fields from the nested expand
 * string. toContentValues turns an entry into column values, and parseFromCursor reads those same
 * column names back. Both toContentValues and parseFromJSONObject ask RrkdApplication for the
 * current account's username, so an account must exist when they run. compareTo orders entries
 * newest first by receiverTime.
 */
package cn.weldetro.courier.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.weldetro.courier.RrkdApplication;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageEntry implements Serializable, Comparable {
	private static final long serialVersionUID = -6132842455571533615L;


	/**
	 * Comes from msg_id in a row or in JSON, but a msgid key inside expand replaces it.
	 */
	private int msgid;

	private int ut;

	private int dt;

	private String gid;

	private int gtype;

	private int jt;

	private int msgt;

	private String gn;

	private String url;

	/**
	 * Raw JSON text, kept as-is alongside the fields parsed out of it.
	 */
	private String expand;

	private String content;

	/**
	 * toContentValues ignores this field and stores the current account's name in mb instead.
	 */
	private String username;

	private int isRead;

	/**
	 * Row _id, set only by parseFromCursor; entries built from JSON keep 0.
	 */
	private long id;

	/**
	 * Stored as receive_time and used as the sort key; parseFromJSONObject never sets it, so those
	 * entries hold 0.
	 */
	private long receiverTime;

	/**
	 * Neither written by toContentValues nor read by either parser; only its setter fills it.
	 */
	private String insertDate;

	/**
	 * Writes the columns that parseFromCursor reads back; jt, dt, ut, url, gtype, id and
	 * insertDate are not stored, so a round trip loses them. code is always written as an empty
	 * string.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("msg_id", this.msgid);
		values.put("type", this.msgt);
		values.put("content", this.content);
		values.put("isread", this.isRead);
		values.put("code", "");
		values.put("receive_time", receiverTime);
		String userName = RrkdApplication.getInstance().getAccountManager().getAccount().getUsername();
		// Appending "" turns a null username into the text "null" instead of storing null.
		values.put("mb", userName + "");
		values.put("gid", this.gid);
		values.put("gn", this.gn);
		values.put("expand", this.expand);
		return values;
	}

	/**
	 * The cursor must already sit on a row and contain every named column. Fields that
	 * toContentValues does not store keep their Java defaults here, for example jt 0 and url null.
	 */
	public static MessageEntry parseFromCursor(Cursor cursor) {
		MessageEntry msgEntry = new MessageEntry();
		msgEntry.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		msgEntry.setMsgid(cursor.getInt(cursor.getColumnIndex("msg_id")));
		msgEntry.setMsgt(cursor.getInt(cursor.getColumnIndex("type")));
		msgEntry.setContent(cursor.getString(cursor.getColumnIndex("content")));
		msgEntry.setIsRead(cursor.getInt(cursor.getColumnIndex("isread")));
		msgEntry.setReceiverTime(cursor.getLong(cursor.getColumnIndex("receive_time")));
		msgEntry.setGid(cursor.getString(cursor.getColumnIndex("gid")));
		msgEntry.setGn(cursor.getString(cursor.getColumnIndex("gn")));
		msgEntry.setUsername(cursor.getString(cursor.getColumnIndex("mb")));
		msgEntry.setExpand(cursor.getString(cursor.getColumnIndex("expand")));
		return msgEntry;
	}

	/**
	 * Example: content "hi", msg_id 7 and expand {"msgt":3} give msgt 3, jt 0, dt 1, ut 1, gid
	 * "0", gn "0", gtype 1, url "" and msgid still 7.
	 */
	public static MessageEntry parseFromJSONObject(JSONObject jsObj) {
		MessageEntry msgEntry = new MessageEntry();
		msgEntry.setContent(jsObj.optString("content", ""));
		msgEntry.setMsgid(jsObj.optInt("msg_id", 0));
		msgEntry.setExpand(jsObj.optString("expand", ""));
		String userName = RrkdApplication.getInstance().getAccountManager().getAccount().getUsername();
		msgEntry.setUsername(userName);

		try {
			// A missing or empty expand skips the nested parse, leaving jt, dt, ut, gtype and msgt
			// at 0 and gid, gn and url null.
			if (!TextUtils.isEmpty(jsObj.optString("expand", ""))) {
				JSONObject jsonObj = new JSONObject(jsObj.optString("expand", ""));
				msgEntry.setJt(jsonObj.optInt("jt", 0));
				msgEntry.setDt(jsonObj.optInt("dt", 1));
				msgEntry.setUt(jsonObj.optInt("ut", 1));
				msgEntry.setUrl(jsonObj.optString("url", ""));
				msgEntry.setGid(jsonObj.optString("gid", "0"));
				msgEntry.setGn(jsonObj.optString("gn", "0"));
				msgEntry.setGtype(jsonObj.optInt("gtype", 1));
				msgEntry.setMsgt(jsonObj.optInt("msgt", 1));
				// expand's msgid overrides the msg_id read above; without it, msg_id stays.
				msgEntry.setMsgid(jsonObj.optInt("msgid", msgEntry.getMsgid()));
			}
		} catch (JSONException e) {
			// Malformed expand text is only logged; the entry is still returned with the top-level
			// fields and any nested fields set before the failure.
			e.printStackTrace();
		}

		// Entries built from JSON always start unread.
		msgEntry.setIsRead(0);
		return msgEntry;
	}

	/**
	 * Larger receiverTime sorts first, and equal times compare as 0. Comparing instead of
	 * subtracting keeps the long difference from being cut to int. Passing anything other than a
	 * MessageEntry throws ClassCastException at the cast.
	 */
	@Override
	public int compareTo(Object another) {
		MessageEntry msgEntry = (MessageEntry) another;
		if (this.receiverTime > msgEntry.receiverTime) {
			return -1;
		} else if (this.receiverTime < msgEntry.receiverTime) {
			return 1;
		} else {
			return 0;
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getDt() {
		return dt;
	}

	public void setDt(int dt) {
		this.dt = dt;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public int getGtype() {
		return gtype;
	}

	public void setGtype(int gtype) {
		this.gtype = gtype;
	}

	public int getJt() {
		return jt;
	}

	public void setJt(int jt) {
		this.jt = jt;
	}

	public int getMsgid() {
		return msgid;
	}

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}

	public int getMsgt() {
		return msgt;
	}

	public void setMsgt(int msgt) {
		this.msgt = msgt;
	}

	public int getUt() {
		return ut;
	}

	public void setUt(int ut) {
		this.ut = ut;
	}

	public String getGn() {
		return gn;
	}

	public void setGn(String gn) {
		this.gn = gn;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getExpand() {
		return expand;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public long getReceiverTime() {
		return receiverTime;
	}

	public void setReceiverTime(long receiverTime) {
		this.receiverTime = receiverTime;
	}

	public String getInsertDate() {
		return insertDate;
	}

	public void setInsertDate(String insertDate) {
		this.insertDate = insertDate;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String toString() {
		return "MessageEntry{" + "id=" + id + ", dt=" + dt + ", gid='" + gid + '\'' + ", gtype=" + gtype + ", jt=" + jt
				+ ", msgid=" + msgid + ", msgt=" + msgt + ", ut=" + ut + ", gn='" + gn + '\'' + ", url='" + url + '\''
				+ ", expand='" + expand + '\'' + ", content='" + content + '\'' + ", username='" + username + '\''
				+ ", isRead=" + isRead + ", receiverTime=" + receiverTime + ", insertDate='" + insertDate + '\'' + '}';
	}
}

package cn.weldetro.courier.utils;

import cn.weldetro.courier.model.MessageEntry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message helpers.
 */
public class MessageUtils {

    /**
     * The expand JSON of a message (jt, dt, ut, url, gid, gn, gtype, msgt, msgid), as
     * MessageEntry.parseFromJSONObject reads it back.
     */
    public static String buildExpand(MessageEntry entry) {
        JSONObject expand = new JSONObject();
        try {
            expand.put("jt", entry.getJt());
            expand.put("dt", entry.getDt());
            expand.put("ut", entry.getUt());
            expand.put("url", entry.getUrl());
            expand.put("gid", entry.getGid());
            expand.put("gn", entry.getGn());
            expand.put("gtype", entry.getGtype());
            expand.put("msgt", entry.getMsgt());
            expand.put("msgid", entry.getMsgid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return expand.toString();
    }
}

/*
 * Keeps a static map from order id to a TimeRecord, a sign type and an absolute expiry, shared by
 * every screen in the process. getRecord returns the stored record while it is unexpired and
 * otherwise stores a new one with the given deadline; isActive reports whether an unexpired record
 * exists.
 */
package cn.weldetro.courier.ui.confirm;

import java.util.HashMap;

// ui间共享的记录，方便多个页面访问
public class SignRecordCache {
    public static HashMap<String, TimeRecord> records = new HashMap<>();

    public static TimeRecord getRecord(String serverId, int type, long millis) {
        if (!records.containsKey(serverId)) {

            TimeRecord timeRecord = new TimeRecord(type, millis);
            records.put(serverId, timeRecord);
        }

        // A live record keeps its first deadline and type: a later call passing a different
        // deadline gets the old record back.
        if (records.get(serverId).expireTime < System.currentTimeMillis()) {
            TimeRecord timeRecord = new TimeRecord(type, millis);
            records.put(serverId, timeRecord);
        }

        return records.get(serverId);
    }

    public static TimeRecord getRecord(String serverId, int type) {
        // Defaults the deadline to 60 seconds from now.
        return getRecord(serverId, type, System.currentTimeMillis() + 60000L);
    }


    public static boolean isActive(String serverId) {
        if (records.containsKey(serverId)) {

            TimeRecord timeRecord = records.get(serverId);
            // The strict comparison makes a record inactive at exactly expireTime, while getRecord
            // still returns it unchanged at that instant.
            if (System.currentTimeMillis() < timeRecord.expireTime) {
                return true;
            }

        }

        return false;
    }

    public static class TimeRecord {
        /**
         * Absolute wall-clock time in epoch milliseconds, compared with
         * System.currentTimeMillis().
         */
        public long expireTime;
        public int type;

        public TimeRecord(int type, long expireTime) {
            this.expireTime = expireTime;
            this.type = type;
        }
    }

}

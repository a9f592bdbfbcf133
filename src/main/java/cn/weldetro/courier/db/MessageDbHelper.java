package cn.weldetro.courier.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.MessageEntry;
import cn.weldetro.courier.model.Notify;
import cn.weldetro.courier.model.PushMessage;

import java.util.Calendar;

public class MessageDbHelper {

    /**
     * Counts the current user's unread messages of types 1–3 received after the cutoff. Returns 0
     * for a null context or on any exception.
     */
    public static int getCountMsg(Context context) {

        if (context == null) {
            return 0;
        }

        try {

            // A new helper is opened on each call, and its database is closed before returning.
            DbOpenHelper oph = new DbOpenHelper(context);
            if (oph == null) {
                return 0;
            }
            SQLiteDatabase db = oph.getReadableDatabase();
            if (db == null) {
                return 0;
            }

            String mb = RrkdApplication.getInstance().getAccountManager().getUser().getUsername();
            int resu = 0;
            Calendar today = Calendar.getInstance();
            // The cutoff is UTC midnight of the current UTC day minus 28,800,000 ms (8 h). For
            // example, at 10:00 UTC it is 16:00 UTC the previous day.
            long tempMilliseconds = today.getTimeInMillis()
                    - today.getTimeInMillis() % (3600 * 24 * 1000) - 28800000;
            String sql = "select COUNT("
                    + MessageColumn._ID
                    + ") from "
                    + MessageColumn.TABLE_NAME
                    + " where "
                    + MessageColumn.MSG_MB
                    + " = ? and "
                    + MessageColumn.MSG_RECEIVE_TIME
                    + ">"
                    + tempMilliseconds
                    + "  and " + MessageColumn.MSG_IS_READ + "=0  and "
                    + MessageColumn.MSG_TYPE + "  IN ( 1 , 2, 3 )";

            // The username is bound as an argument. The cutoff is concatenated into the SQL as a
            // number.
            Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(mb) });
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // 返回的数据条数
                    resu = cursor.getInt(0);
                }
                cursor.close();
            }

            db.close();

            return resu;

        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Wraps a Notify as a message entry stored as already read. Expand holds "imgurl,weburl".
     */
    public static void insertMessage(Notify data) {
        PushMessage msg = new PushMessage();
        MessageEntry messageEntry = new MessageEntry();

        messageEntry.setContent(data.getTitle());
        messageEntry.setUrl(data.getWeburl());
        messageEntry.setMsgt(1);
        messageEntry.setExpand(data.getImgurl() + "," + data.getWeburl());

        String username = RrkdApplication.getInstance().getAccountManager().getUser().getUsername();
        messageEntry.setUsername(username);
        messageEntry.setIsRead(1);
        messageEntry.setReceiverTime(System.currentTimeMillis());
        messageEntry.setGid("");
        messageEntry.setGn("");
        messageEntry.setDt(2);
        messageEntry.setJt(2);
        messageEntry.setGtype(11);

        msg.setMsg(messageEntry);
        insertMessage(msg);

    }

    /**
     * Inserts through the ContentResolver rather than directly. Returns null when the push carries
     * no entry.
     */
    public static Uri insertMessage(PushMessage pushMessage) {

        Uri uri = null;
        MessageEntry msg = pushMessage.getMsg();
        if (msg != null) {
            uri = RrkdApplication.getInstance().getContentResolver().insert(
                    MessageColumn.MESSAGE_URI, msg.toContentValues());
        }
        return uri;
    }

}

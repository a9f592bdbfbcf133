/*
 * Defines the message table's name, column names, content provider authority, URI and permission
 * strings, and builds the SQL to create and drop that table. DbOpenHelper runs createTable on a
 * fresh database and deleteTable before rebuilding on upgrade.
 */
package cn.weldetro.courier.db;

import android.net.Uri;
import android.provider.BaseColumns;

import cn.weldetro.common.modules.logging.Logger;

public class MessageColumn implements BaseColumns {

    public final static String READ_MESSAGE = "cn.weldetro.courier.permission.READ_MESSAGE";
    public final static String WRITE_MESSAGE = "cn.weldetro.courier.permission.WRITE_MESSAGE";

    /**
     * 表名
     */
    public static final String TABLE_NAME = "rrkd_message";

    // =========================================
    // Universal resource identifier
    // content://ProviderName/TableName/ColumnName
    public static final String MESSAGE_PROVIDER = "cn.weldetro.courier.provider.message";
    public static final String MESSAGE_TYPE = "cn.weldetro.courier.message";// 多条记录
    public static final String MESSAGE_ITEM_TYPE = "cn.weldetro.courier.message.item";// 单条记录
    public static final Uri MESSAGE_URI = Uri.parse("content://"
            + MESSAGE_PROVIDER + "/message");

    public final static String MSG_ID = "msgid";
    public final static String MSG_ID_ = "msg_id";
    public final static String MSG_MSGT = "msgt";
    public final static String MSG_TYPE = "type";
    public final static String MSG_CONTENT = "content";
    public final static String MSG_IS_READ = "isread";
    // 接收消息时间：long类型
    public final static String MSG_RECEIVE_TIME = "receive_time";
    public final static String MSG_URL= "url";
    public final static String MSG_INSERT_DATE = "insert_date";

    public final static String MSG_GID = "gid";
    public final static String MSG_GN = "gn";
    public final static String MSG_DT = "dt";

    // 当前登录人
    public final static String MSG_MB = "mb";
    // 拓展字段
    public final static String MSG_EXPAND = "expand";

    public final static String MSG_JT = "jt";
    public final static String MSG_UT = "ut";

    public final static String MSG_CODE = "code";


    private static final String TAG = MessageColumn.class.getSimpleName();

    /**
     * Columns, in order: autoincrement _id, msg_id, type, content, isread, receive_time, gid, gn,
     * mb, expand and code.
     */
    public static final String createTable() {

        StringBuilder sb = new StringBuilder();
        // Plain CREATE TABLE without IF NOT EXISTS, so running it while the table exists throws;
        // callers drop it first or run it on an empty database.
        sb.append("CREATE TABLE ");
        sb.append(TABLE_NAME);
        sb.append('(');
        sb.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        // LONG contains no type keyword SQLite maps specially, so msg_id and receive_time get
        // NUMERIC affinity, which still stores whole numbers as integers.
        sb.append(',').append(MSG_ID_).append(" LONG");
        sb.append(',').append(MSG_TYPE).append(" INTEGER DEFAULT 0");
        sb.append(',').append(MSG_CONTENT).append(" TEXT ");
        // type and isread take 0 when an insert omits them.
        sb.append(',').append(MSG_IS_READ).append(" INTEGER DEFAULT 0");
        sb.append(',').append(MSG_RECEIVE_TIME).append(" LONG DEFAULT 0");


        sb.append(',').append(MSG_GID).append(" TEXT ");
        sb.append(',').append(MSG_GN).append(" TEXT ");

        sb.append(',').append(MSG_MB).append(" TEXT ");
        sb.append(',').append(MSG_EXPAND).append(" TEXT ");
        sb.append(',').append(MSG_CODE).append(" TEXT ");
        sb.append(')');

        Logger.debug(TAG, sb.toString());

        return sb.toString();
    }

    public static String deleteTable() {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE IF EXISTS ");
        sb.append(TABLE_NAME);
        return sb.toString();
    }

}

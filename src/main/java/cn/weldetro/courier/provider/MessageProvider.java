/*
 * Exposes the rrkd_message SQLite table through a ContentProvider for the authority
 * cn.weldetro.courier.provider.message. Each URI is matched to code 1 for the whole table or code
 * 2 for one row by numeric id, and every operation switches on that code and rejects other URIs.
 * onCreate must run first: it builds the DbOpenHelper, sets the read and write permissions, and
 * prepares an InsertHelper on the writable database. Any delete, insert or update that changes at
 * least one row notifies observers of MessageColumn.MESSAGE_URI.
 */
package cn.weldetro.courier.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.db.DbOpenHelper;
import cn.weldetro.courier.db.MessageColumn;

import java.util.HashMap;
import java.util.Map;

public class MessageProvider extends ContentProvider {
    private static final String logTag = MessageProvider.class.getSimpleName();

    private DbOpenHelper dbHelper;
    /**
     * Bound to rrkd_message in onCreate and used only by insert.
     */
    private DatabaseUtils.InsertHelper insertHelper;

    /**
     * "message" maps to 1 and "message/#" (a numeric last segment) maps to 2. Any other path gives
     * NO_MATCH, which falls to each switch's default.
     */
    private static UriMatcher uriMatcher = null;
    /**
     * Identity map of the columns a query may name. When the projection is null, all of these are
     * returned, and SQLiteQueryBuilder rejects a requested column that is missing from the map.
     */
    private static Map<String, String> projectionMap;

    static {

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("cn.weldetro.courier.provider.message", "message", 1);
        uriMatcher.addURI("cn.weldetro.courier.provider.message", "message/#", 2);

        projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
        projectionMap.put("msg_id", "msg_id");
        projectionMap.put("type", "type");
        projectionMap.put("content", "content");
        projectionMap.put("isread", "isread");
        projectionMap.put("receive_time", "receive_time");
        projectionMap.put("code", "code");
        projectionMap.put("gid", "gid");
        projectionMap.put("gn", "gn");
        projectionMap.put("mb", "mb");
        projectionMap.put("expand", "expand");

    }

    @Override
    public boolean onCreate() {
        dbHelper = new DbOpenHelper(getContext());
        // ContentProvider的读取权限
        setReadPermission("cn.weldetro.courier.permission.READ_MESSAGE");
        // ContentProvider的写入权限
        setWritePermission("cn.weldetro.courier.permission.WRITE_MESSAGE");
        // InsertHelper needs an open database, so the writable one is obtained here, before the
        // helper is built.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // 创建
        insertHelper = new DatabaseUtils.InsertHelper(db, "rrkd_message");
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.debug(logTag, "delete message :" + uri, selection, selectionArgs);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        // With code 1, the caller's selection applies to the whole table, and a null selection
        // deletes every row.
        int matchedUriId = uriMatcher.match(uri);
        switch (matchedUriId) {
            case 1:
                count = db.delete("rrkd_message", selection, selectionArgs);
                break;
            case 2:
                long id = ContentUris.parseId(uri);
                // A row URI turns its id into the filter. For example, .../message/7 with
                // selection "isread=0" gives " ( isread=0) AND  _id = 7". The id is inlined, so
                // selectionArgs still bind only the caller's placeholders.
                String where = " _id = " + id;
                if (!TextUtils.isEmpty(selection)) {
                    where = " ( " + selection + ") AND " + where;
                }
                count = db.delete("rrkd_message", where, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Logger.debug(logTag, count);
        // Observers are told only when at least one row was removed, so a delete that matches
        // nothing triggers no requery.
        if (count > 0) {
            // 通知观察者数据改变了
            notifyMessageChanged();
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String mimeType;
        // Returns the provider's own type strings: the plain one for the table and the ".item" one
        // for a single row.
        int match = uriMatcher.match(uri);

        switch (match) {
            case 1:
                mimeType = "cn.weldetro.courier.message";
                break;
            case 2:
                mimeType = "cn.weldetro.courier.message.item";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return mimeType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Uri rowUri;
        long messageId;

        // Only the whole-table URI is accepted; inserting at a row URI throws.
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // InsertHelper returns the new row id, or -1 on failure. For example, a new id 12 at
        // .../message returns .../message/12, while a failed insert returns null and sends no
        // notification.
        messageId = insertHelper.insert(initialValues);
        if (messageId > 0) {
            // 通知观察者数据改变了
            notifyMessageChanged();
            rowUri = ContentUris.withAppendedId(uri, messageId);
        } else {
            rowUri = null;
        }

        return rowUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        int matcherId = uriMatcher.match(uri);
        switch (matcherId) {
            case 1:
                qb.setTables("rrkd_message");
                qb.setProjectionMap(projectionMap);
                break;
            case 2:
                qb.setTables("rrkd_message");
                qb.setProjectionMap(projectionMap);
                // "message/#" gives the path segments "message" and the id, so segment 1 is the
                // id. SQLiteQueryBuilder ANDs this _id condition with any selection the caller
                // passes.
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        // The cursor is returned open, and closing it is left to the caller; grouping, having and
        // limit are unused.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, // The database to query
                projection, // The columns to return from the query
                selection, // The where clause
                selectionArgs, // The values for the where clause
                null, // don't group the rows
                null, // don't filter by row groups
                sortOrder, null // The sort order
        );

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        long id;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int matchedUriId = uriMatcher.match(uri);
        switch (matchedUriId) {
            case 1:
                // With code 1, the values are applied to every row the caller's selection matches.
                count = db.update("rrkd_message", values, selection, selectionArgs);
                break;
            case 2:
                id = ContentUris.parseId(uri);
                // Builds the same id filter as delete. For example, .../message/5 with no
                // selection updates where " _id = 5".
                String where = " _id = " + id;
                if (!TextUtils.isEmpty(selection)) {
                    where = " ( " + selection + " )  AND " + where;
                }
                count = db.update("rrkd_message", values, where, selectionArgs);
                break;
            default:
                // Unlike the other methods, an unmatched URI raises UnsupportedOperationException
                // here.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }

        if (count > 0) {
            // 通知观察者数据改变了
            notifyMessageChanged();
        }
        return count;
    }

    /**
     * Always notifies MESSAGE_URI, whichever URI was changed. The null observer excludes no one,
     * and true also asks for a sync to the network.
     */
    protected void notifyMessageChanged() {
        getContext().getContentResolver().notifyChange(MessageColumn.MESSAGE_URI, null, true);
    }

}

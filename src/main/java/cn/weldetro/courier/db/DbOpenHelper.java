/*
 * Creates the app's own SQLite database at version 9: the message table from MessageColumn plus
 * one table per class in UtilConfig.classes, each built by reflecting over that class's fields.
 * Any version change drops all these tables and rebuilds them empty, so stored rows are lost.
 */
package cn.weldetro.courier.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.weldetro.common.modules.logging.Logger;

import java.lang.reflect.Field;

public class DbOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "rrkd_courier.db";

    private static final String TAG =DbOpenHelper.class.getSimpleName();

    public DbOpenHelper(Context context) {
        super(context, DB_NAME, null, 9);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug(TAG,"yongche database will be create");

        db.beginTransaction();

        try {
            db.execSQL(MessageColumn.createTable());

            for (Class cla : UtilConfig.classes) {
                db.execSQL(createTableByClass(cla));
            }

            // Only reached if every statement ran; otherwise endTransaction rolls back and none of
            // this pass's tables remain.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.debug(TAG, "************" + e.getMessage());
        }
        db.endTransaction();

    }

    public static String createTableByClass(Class mClass) {

        try {

            // Each table is named after the class's simple name and gets an integer _id key.
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS "
                    + mClass.getSimpleName() + "(_id INTEGER PRIMARY KEY ");

            Field[] f = mClass.getDeclaredFields();
            for (Field field : f) {
                // Only fields whose name contains UtilConfig.DB_TAG become columns.
                if (!field.getName().contains(UtilConfig.DB_TAG)) {
                    continue;
                }
                Class<?> typeCla = field.getType();
                Logger.debug(TAG, "typeCla : "+ typeCla);

                // String's toString is "class java.lang.String", hence endsWith; the other checks
                // compare against primitive names such as "int" (the first three letters of
                // Integer) or "boolean", so boxed fields match none and get no column.
                if (typeCla.toString().endsWith(String.class.toString())) {
                    sb.append(",").append(field.getName()).append(" TEXT ");
                } else if (typeCla.toString().equalsIgnoreCase(
                        Integer.class.getSimpleName().substring(0, 3))) {
                    sb.append(",").append(field.getName())
                            .append(" INTEGER DEFAULT 0 ");
                }else if (typeCla.toString().equalsIgnoreCase(
                        Boolean.class.getSimpleName())) {
                    sb.append(",").append(field.getName())
                            .append(" INTEGER DEFAULT 0 ");
                }
                else if (typeCla.toString().equalsIgnoreCase(
                        Double.class.getSimpleName())) {
                    sb.append(",").append(field.getName()).append(" REAL ");
                } else if (typeCla.toString().equalsIgnoreCase(
                        Long.class.getSimpleName())) {
                    sb.append(",").append(field.getName())
                            .append(" INTEGER DEFAULT 0 ");
                } else if (typeCla.toString().equalsIgnoreCase(
                        Float.class.getSimpleName())) {
                    sb.append(",").append(field.getName()).append(" REAL ");
                }
            }

            // Example, in getDeclaredFields order: a class Parcel with int id_d, String title_d
            // and String note yields CREATE TABLE IF NOT EXISTS Parcel(_id INTEGER PRIMARY KEY
            // ,id_d INTEGER DEFAULT 0 ,title_d TEXT ).
            sb.append(')');

            Logger.debug(TAG, "--------sql---" + sb.toString());

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, e.getMessage());
        }
        // Reached only when building the statement threw; the exception is logged first.
        return null;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion) {

        db.beginTransaction();
        try {

            db.execSQL(MessageColumn.deleteTable());
            for (Class cla : UtilConfig.classes) {
                db.execSQL("DROP TABLE IF EXISTS " + cla.getSimpleName());
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
        }
        db.endTransaction();
        // Runs after the drops commit, since its plain CREATE TABLE for the message table needs
        // that table gone.
        onCreate(db);
    }

}

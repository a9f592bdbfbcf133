/*
 * Opens the shared writable and read-only databases once per process, optionally seeding the file
 * from assets first.
 */
package cn.weldetro.courier.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class Database {
	static SQLiteDatabase database;
	static SQLiteDatabase databaseRO;

	public Database(Context context, boolean isLocal,String dbName,int dbVersion) {
		// Later constructions find database already set and ignore all their arguments.
		if (database == null) {
			DatabaseOpenHelper helper = new DatabaseOpenHelper(context,
					context.getFilesDir() + File.separator, dbName
							, dbVersion);
			if(isLocal) {
				helper.createLocalDataBase();
				
			}
			database = helper.getWritableDatabase();
			databaseRO = helper.getReadableDatabase();
		}

	}
}

/*
 * Places a prebuilt SQLite file from the app's assets at a path under the files directory and
 * opens it. createLocalDataBase checks whether the existing file opens read-only; if not, it
 * deletes the file and copies the asset named dbName over it. The schema therefore comes from the
 * asset rather than onCreate, which only logs.
 */
package cn.weldetro.courier.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import cn.weldetro.common.modules.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DatabaseOpenHelper extends SQLiteOpenHelper {
	private static final String TAG = "DatabaseOpenHelper";
	private Context context;
	private String dbPath;
	private String dbName;
	private String dbUri;

	public DatabaseOpenHelper(Context context, String dbPath, String dbName,int version) {
		super(context, dbPath + dbName, null, 1);
		// 此处第3个参数表示构建SQLiteDatabase时是否使用自定义的cursor
		this.dbPath = dbPath;
		this.dbUri = dbPath + dbName;
		this.dbName = dbName;
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.info(TAG, "onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1,
			int paramInt2) {
	}

	/**
	 * 数据库文件不存在或无法打开时，从assets目录拷贝数据库文件
	 */
	public void createLocalDataBase() {
		Logger.info(TAG, "createLocalDataBase = " + dbUri);
		// A file that exists but fails to open counts as missing, just like an absent file.
		boolean dbExist = checkDataBase(dbUri);
		if (!dbExist) {
			try {
				File dbf = new File(dbUri);
				if (dbf.exists()) {
					// Deleting first matters because the unforced copy below skips any file that
					// already exists.
					dbf.delete();
				}
				copyFromAssetsToHome(dbName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从assets目录拷贝文件到主目录
	 * 
	 */
	void copyFromAssetsToHome(String filename) {
		// Not forced, so an existing target file is left as it is.
		copyFromAssetsToHome(filename, false);
	}

	void copyFile(InputStream inputStream, File file) throws IOException {
		// Creates missing parent directories so the output stream can be opened.
		file.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(file);
		byte[] bytes = new byte[10240];
		int i = -1;
		while (true) {
			i = inputStream.read(bytes);
			Logger.debug(TAG, "" + i);
			// read returns -1 only at end of stream; each chunk of up to 10240 bytes is written
			// before the next read.
			if (i == -1) {
				break;
			}
			stream.write(bytes, 0, i);
		}
		stream.close();
	}

	void copyAndLogErrors(InputStream inputStream, File file,
			boolean paramBoolean) {
		// Without the force flag an existing file is never overwritten; copy failures are logged,
		// not thrown.
		if ((file.exists()) && (!paramBoolean))
			return;
		try {
			copyFile(inputStream, file);
			return;
		} catch (IOException localIOException) {
			Logger.info(TAG, localIOException.getMessage());
		}
	}

	/**
	 * 从assets目录拷贝文件到主目录
	 * 
	 * @param filename
	 *            文件名
	 * @param paramBoolean
	 *            是否强制覆盖
	 */
	void copyFromAssetsToHome(String filename, boolean paramBoolean) {
		AssetManager assetManager = context.getAssets();
		// The target is always dbUri; filename only selects which asset is read.
		File file = new File(dbUri);
		try {
			InputStream fis = assetManager.open(filename);
			copyAndLogErrors(fis, file, paramBoolean);
			fis.close();
		} catch (IOException e) {
			Logger.info(TAG, e.getMessage());
		}
	}

	/**
	 * 检查数据库是否存在
	 * 
	 * @return 有✔ 没有✘
	 */
	private boolean checkDataBase(String path) {
		SQLiteDatabase checkDB = null;
		String myPath = path;
		Logger.info(TAG, "onCreate" + myPath);
		try {
			File dbf = new File(path);
			if (!dbf.exists()) {
				checkDB = null;
			} else {
				// Opened read-only just to test validity; a SQLiteException leaves checkDB null so
				// the method returns false, and a successful open is closed before returning true.
				checkDB = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READONLY);
			}
		} catch (SQLiteException e) {
		}

		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null ? true : false;
	}

	/**
	 * 复制数据库到手机指定文件夹下
	 * 
	 * @throws java.io.IOException
	 */
	private void copyDataBase(String databaseFilename) throws IOException {
		String outFileName = dbUri;

		InputStream myInput = context.getAssets().open(databaseFilename);
		OutputStream myOutput = new FileOutputStream(outFileName);

		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

}

package ctrip.business.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * One open helper per database file; the file is made and its tables are created by the
 * DatabaseHandler classes, so onCreate/onUpgrade have nothing to do.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;
	private static final Map<String, DBHelper> helpers = new HashMap<String, DBHelper>();

	private DBHelper(Context context, String dbFileName) {
		super(context, dbFileName, null, VERSION);
	}

	public static synchronized DBHelper getInstant(Context context, String dbFileName) {
		DBHelper helper = helpers.get(dbFileName);
		if (helper == null) {
			helper = new DBHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context, dbFileName);
			helpers.put(dbFileName, helper);
		}
		return helper;
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public synchronized void close() {
		super.close();
		synchronized (DBHelper.class) {
			helpers.values().remove(this);
		}
	}
}

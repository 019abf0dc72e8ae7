/*
 * Keeps one DB per DBType in static maps. configDB records a file name for a type; getInstance
 * creates that type's DB on first request and returns the cached one afterwards. setContext must
 * run before the context-free getInstance, which otherwise prints a stack trace and returns null.
 * Each method that touches the shared maps or context is synchronized on the class.
 */
package ctrip.business.orm;

import android.content.Context;

import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DbManage {
	private static final String VER = "1.0.0";
	private static Context context;
	/**
	 * One DB per type, filled by newInstance.
	 */
	private static Map<DBType, DB> dbHandlerMap = new HashMap<DBType, DB>();
	private static Map<DBType, String> dbFileMap = new HashMap<DBType, String>();
	public enum DBType {
		ctripTrainInfo, ctripHotelInfo, DB_Hotel, DB_Hotel_Business, DB_Flight, DB_Train, DB_Destination, DB_Schedule, DB_Payment,DB_Common
	}

	public static Map<DBType, DB> getDBHandlerMap() {
		return dbHandlerMap;
	}
	public static Map<DBType, String> getDBFileNameMap() {
		return dbFileMap;
	}

	/**
	 * Null or empty names are ignored, so any earlier mapping for the type is kept.
	 */
	public static synchronized void configDB(DBType dbType, String dbFileName) {
		if (dbFileName != null && dbFileName.length() > 0) {
			dbFileMap.put(dbType, dbFileName);
		}
	}

	/**
	 * The first context passed in is kept, and later arguments do not replace it here, though
	 * setContext does. A creation failure yields null.
	 */
	public static synchronized DB getInstance(Context context, DBType type) {
		if (DbManage.context == null) {
			DbManage.context = context;
		}
		DB db = dbHandlerMap.get(type);
		if (db == null) {
			try {
				db = newInstance(type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return db;
	}

	public static synchronized DB newInstance(DBType type) {
		DB db = null;
		try {
			String dbFileName = dbFileMap.get(type);
			// Only DB_Common falls back to a default file name; any other unconfigured type passes
			// a null name to DB.
			if (StringUtil.isEmpty(dbFileName) && type.equals(DBType.DB_Common)) {
				dbFileName = "ctrip_common.db";
			}
			db = new DB(context, dbFileName);
			dbHandlerMap.put(type, db);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	public static synchronized DB getInstance(DBType type) {
		DB db = null;
		if (context == null) {
			try {
				throw new Exception("Need to call setContext(Context) before using this API.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			db = getInstance(context, type);
		}
		return db;
	}

	/**
	 * Stores the application context rather than the given one, so the static field does not hold
	 * a short-lived component; appContext must be non-null.
	 */
	public static synchronized void setContext(Context appContext) {
		if (context == null) {
			context = appContext.getApplicationContext();

		} else {
			context = appContext.getApplicationContext();
		}
	}

	/**
	 * Entries are not removed after closing, so getInstance later returns these same DB objects.
	 */
	public static synchronized void closeAllDB() {
		for (Iterator iterator = dbHandlerMap.keySet().iterator(); iterator.hasNext();) {
			DBType type = (DBType) iterator.next();
			DB db = dbHandlerMap.get(type);
			if (db != null) {
				db.close();
			}
		}
	}
	
	public static String getVersion(){
		return VER;
	}
}

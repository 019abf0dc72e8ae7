/*
 * Base for database handlers. Each constructor registers database types with their file names
 * through DbManage.configDB. The isDbFileExist variants look for the files in the platform
 * database directory on API 16 and later, or under DBToolsUtil.DB_PATH otherwise. upgradeDatabase
 * and cleanDatabaseCache report success by default and are overridden by subclasses such as
 * CommonDataBaseHandler.
 */
package ctrip.android.basebusiness.db;

import android.content.Context;

import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

import java.io.File;

public abstract class DatabaseHandler {

	private DbManage.DBType dbType;
	private String dbFileName;

	public static File fileUserinfoDb = null;

	public DatabaseHandler(DbManage.DBType dbType, String dbFileName) {

		this.dbFileName = dbFileName;
		this.dbType = dbType;
		// Registration happens in the constructor, so creating the handler is what maps the type
		// to its file.
		DbManage.configDB(this.dbType, this.dbFileName);
	}

	// dbType与dbFileName数组一一对应
	public DatabaseHandler(DbManage.DBType[] dbType, String[] dbFileName) {

		// Pairs are matched by index, and arrays of unequal length register nothing. This
		// constructor leaves the dbType and dbFileName fields null, so the getters and the
		// no-argument isDbFileExist see null.
		if (dbType.length == dbFileName.length) {

			for (int i = 0; i < dbFileName.length; i++) {
				DbManage.configDB(dbType[i], dbFileName[i]);
			}
		}
	}

	public DbManage.DBType getDbType() {
		return this.dbType;
	}

	public String getDbFileName() {
		return this.dbFileName;
	}

	/**
	 * user info db
	 */
	public static DB getUserInfoDB(Context context) {
		return null;
	}

	/************************ public method ***************************/

	public boolean upgradeDatabase(Context context) {
		// Default: nothing to upgrade, so success is reported.
		return true;
	}

	public boolean cleanDatabaseCache(Context context) {
		return true;
	}

	public boolean isDbFileExist() {
		boolean ret = false;
		File dbFile;
		if (DeviceUtil.getSDKVersionInt() >= 16) {
			dbFile = FoundationContextHolder.getApplication().getDatabasePath(
					dbFileName);
		} else {
			dbFile = new File(DBToolsUtil.DB_PATH + File.separator
					+ dbFileName);
		}

		if (dbFile != null && dbFile.exists()) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Same lookup as the no-argument version, but for the given name, which shadows the field.
	 */
	public boolean isDbFileExist(String dbFileName) {
		boolean ret = false;
		File dbFile;
		if (DeviceUtil.getSDKVersionInt() >= 16) {
			dbFile = FoundationContextHolder.getApplication().getDatabasePath(
					dbFileName);
		} else {
			dbFile = new File(DBToolsUtil.DB_PATH + File.separator
					+ dbFileName);
		}

		if (dbFile != null && dbFile.exists()) {
			ret = true;
		}
		return ret;
	}

	public boolean isDbFileExist(String[] dbFileName) {
		// Starts true, so an empty array reports that all files exist; the first missing file
		// stops the loop with false.
		boolean ret = true;
		for (int i = 0; i < dbFileName.length; i++) {
			File dbFile;
			if (DeviceUtil.getSDKVersionInt() >= 16) {
				dbFile = FoundationContextHolder.getApplication()
						.getDatabasePath(dbFileName[i]);
			} else {
				dbFile = new File(DBToolsUtil.DB_PATH + File.separator
						+ dbFileName[i]);
			}

			if (!(dbFile != null && dbFile.exists())) {
				ret = false;
				break;
			}
		}
		return ret;
	}
}

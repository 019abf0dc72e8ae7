/*
 * Base class for handlers that each manage a database. Each constructor registers its type and
 * name pairs through DbManage.configDB. Subclasses override upgradeDatabase and
 * cleanDatabaseCache, whose defaults here only return true. The isDbFileExist overloads check the
 * app database directory for this handler's own file, for a named file, or for a set of files.
 */
package com.ctrip.jkcar.db;

import android.content.Context;

import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;

import java.io.File;

public abstract class DatabaseHandler {
    private String dbFileName;
    private DbManage.DBType dbType;
    public static File fileUserinfoDb = null;
    public static final String DB_PATH = "databases";

    public DatabaseHandler(DbManage.DBType type, String name) {
        dbFileName = name;
        dbType = type;
        DbManage.configDB(type, name);
    }

    /**
     * Pairs types[i] with name[i], and configures nothing if the two arrays differ in length. This
     * constructor leaves dbFileName and dbType null, so getDbType, getDbFileName and the
     * no-argument isDbFileExist depend on the single-database constructor.
     */
    public DatabaseHandler(DbManage.DBType[] types, String[] name) {
        int length = types.length;
        if (length == name.length){
            for (int i = 0; i < name.length; i++){
                String item = name[i];
                DbManage.configDB(types[i], item);
            }
        }
    }

    public static DB getUserInfoDB(Context context) {
        return null;
    }

    public DbManage.DBType getDbType(){
        return this.dbType;
    }

    public String getDbFileName() {
        return this.dbFileName;
    }

    public boolean upgradeDatabase(Context context) {
        return true;
    }

    public boolean cleanDatabaseCache(Context context) {
        return true;
    }

    public boolean isDbFileExist() {
        boolean ret = false;
        File dbFile = FoundationContextHolder.getApplication().getDatabasePath(dbFileName);
        if (dbFile != null && dbFile.exists()) {
            ret = true;
        }
        return ret;
    }

    public boolean isDbFileExist(String dbFileName) {
        boolean ret = false;
        File dbFile = FoundationContextHolder.getApplication().getDatabasePath(dbFileName);
        if (dbFile != null && dbFile.exists()) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns true only if every name exists, and stops at the first missing one. For example,
     * ["a.db","b.db"] with only a.db present returns false, and an empty array returns true.
     */
    public boolean isDbFileExist(String[] dbFileNames) {
        boolean ret = true;
        for (int i = 0; i < dbFileNames.length; i++) {
            File dbFile = FoundationContextHolder.getApplication().getDatabasePath(dbFileNames[i]);
            if (dbFile == null || !dbFile.exists()) {
                ret = false;
                break;
            }
        }
        return ret;
    }
}

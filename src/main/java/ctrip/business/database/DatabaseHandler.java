/*
 * Base class for a module's database. Each handler registers its type and file name with DbManage
 * when it is constructed. It exposes upgrade and cache-clean hooks that DatabaseManager calls;
 * here they just return true, and subclasses such as CommonDataBaseHandler override them. The
 * isDbFileExist overloads resolve a file in the app's database directory and report whether it
 * exists.
 */
package ctrip.business.database;

import android.content.Context;

import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.business.orm.DbManage.DBType;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;

import java.io.File;

/**
 * 
* @ClassName: DatabaseHandler 
* @Description: 业务数据库抽象 
*
 */
public abstract class DatabaseHandler {
	private DBType dbType = null;
	private String dbFileName;
	public static File fileUserinfoDb = null;
	/**
	 * 
	 * @param type DB类型
	 * @param name DB名字
	 */
	public DatabaseHandler(DBType type, String name){
		this.dbFileName = name;
		dbType = type;
		// Registration with DbManage happens here, so the DB type is configured as soon as the
		// handler is built.
		DbManage.configDB(type, name);
	}

	/**
	 * 
	 * @param types DB类型
	 * @param names DB名字
	 */
	public DatabaseHandler(DBType[] types, String[] names){
		// Arrays of different lengths register nothing, and this constructor leaves dbType and
		// dbFileName null.
		if (types.length == names.length) {
			for (int i = 0; i < names.length ; i++) {
				DbManage.configDB(types[i], names[i]);
			}
		}
	}
	
	
	/**
	 * 获取用户信息配置数据库
	 */
	public static DB getUserInfoDB(Context ctx)
	{
		return null;
	}

	/**
	 * 
	* @Description: 获取DB类型 
	 */
	public DBType getDbType() {
		return dbType;
	}

	/**
	 * 获取DB名字
	 */
	public String getDbFileName() {
		return dbFileName;
	}
	/**
	 * 
	* @Description: 数据库升级入口 
	 */
	public boolean upgradeDatabase(Context ctx)
	{
		return true;
	}
	
	public boolean cleanDatabaseCache(Context ctx)
	{
		return true;
	}
	
	
	/**
	 * 
	* @Description: 判断默认DB配置文件是否存在 
	 */
	public boolean isDbFileExist()
	{
        boolean ret = false;
        File dbFile = null;
		// Same path rule as elsewhere: SDK 16 and up asks the application context, and older
		// versions join DBToolsUtil.DB_PATH with the name.
		if(DeviceInfoUtil.getSDKVersionInt() >= 16)
        {
        	dbFile = FoundationContextHolder.getApplication().getDatabasePath(dbFileName);
        }else{
        	String strFilePath = DBToolsUtil.DB_PATH + File.separator + dbFileName;
        	dbFile = new File(strFilePath);
        }

        if (dbFile != null) 
        {
        	ret = dbFile.exists();
        }
       
        return ret;
	}
	
	/**
	 * 
	* @Description: 判断传入名字的DB数据库文件是否存在 
	 */
	public boolean isDbFileExist(String dbFileName)
	{
        boolean ret = false;
      
        File dbFile = null;
		if(DeviceInfoUtil.getSDKVersionInt() >= 16)
        {
        	dbFile = FoundationContextHolder.getApplication().getDatabasePath(dbFileName);
        }else{
        	String strFilePath = DBToolsUtil.DB_PATH + File.separator + dbFileName;
        	dbFile = new File(strFilePath);
        }

        if (dbFile != null) 
        {
        	ret =  dbFile.exists();
        }
       
        return ret;
	}
	
	/**
	 * 
	* @Description: 同时检查多个数据库文件是否已经存在（有一个只要没有就该检查不成功） 
	 */
	public boolean isDbFileExist(String[] dbFileNames)
	{
        // Starts true, so an empty array passes. The loop stops at the first missing file: for
        // {a.db, b.db} with only a.db present, it returns false after checking b.db.
        boolean ret = true;
        
        for (int i = 0; i < dbFileNames.length; i++) 
        {
        	File dbFile = null;
    		if(DeviceInfoUtil.getSDKVersionInt() >= 16)
            {
            	dbFile = FoundationContextHolder.getApplication().getDatabasePath(dbFileNames[i]);
            }else{
            	String strFilePath = DBToolsUtil.DB_PATH + File.separator + dbFileNames[i];
            	dbFile = new File(strFilePath);
            }

            if (dbFile == null || !dbFile.exists()) 
            {
            	ret = false;
            	break;
            }
		}
       
        return ret;
	}
}

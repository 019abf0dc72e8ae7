/*
 * Installs the common database from a raw resource bundled with the app, once per app version.
 * upgradeDatabase checks a per-version flag in the "CommonDB" preferences. While that flag is
 * still at its default, initCommonDB deletes any existing file, closes the DB_Common handle from
 * DbManage, copies the resource to the database path and only then clears the flag. A failed copy
 * deletes the partial file and leaves the flag set, so the next upgrade call tries again.
 */
package ctrip.business.database;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.business.R;
import ctrip.business.config.CtripConfig;
import ctrip.business.orm.DbManage;
import ctrip.business.orm.DbManage.DBType;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonDataBaseHandler extends DatabaseHandler{

	/**
	 * Bus route under which this handler is looked up; DatabaseManager builds the same string from
	 * the module name "common".
	 */
	public static final String GET_COMMON_DB_HANDLER = "common/db/getDatabaseHandler";
	public static final String KCommonDBName = "ctrip_common.db";
	public CommonDataBaseHandler(DBType dbType, String dbFileName) {
		super(dbType, dbFileName);
	}

	@Override
	public boolean upgradeDatabase(Context ctx) {
		
		if(isNeedDBCopy()){
			// Returns false when the copy failed, and true when no copy was needed or the copy
			// succeeded.
			return initCommonDB();
		}
		return true;
	}
	
	@Override
	public boolean cleanDatabaseCache(Context ctx)
	{
		return super.cleanDatabaseCache(ctx);
	}
	
	private boolean initCommonDB(){
		boolean success = false;
		try {
			//复制common本地数据库
			writeCommonDB();
			//写入复制标记
			saveStatus();
			// Reached only when both the file copy and the flag write finished without an
			// IOException.
			success = true;
		} catch (IOException e) {
			e.printStackTrace();
			// Removes a half-written file so that no partial database is left in place for the
			// next start.
			deleteCommonDB();
		}	
		return success;
	}
	
	private void deleteCommonDB(){
		File dbCommonFile = null;
		// On SDK 16 and up the path comes from the application context; older versions build it
		// from DBToolsUtil.DB_PATH.
		if(DeviceInfoUtil.getSDKVersionInt() >= 16)
        {
        	dbCommonFile =  FoundationContextHolder.getApplication().getDatabasePath(KCommonDBName);
        }else{
        	dbCommonFile = new File(DBToolsUtil.DB_PATH + "/" + KCommonDBName);
        }
		
		if (dbCommonFile != null && dbCommonFile.exists()) {
			//删除数据库
			dbCommonFile.delete();
		}
	}
	
	/***
	 * Copy数据库
	 * @throws IOException
	 */
	private void writeCommonDB() throws IOException {
		
		File dbCommonFile = null;

		if (DeviceInfoUtil.getSDKVersionInt() >= 16) {
			dbCommonFile = FoundationContextHolder.getApplication()
					.getDatabasePath(KCommonDBName);
		} else {

			dbCommonFile = new File(DBToolsUtil.DB_PATH + "/" + KCommonDBName);
		}
		
		
		if (dbCommonFile != null && dbCommonFile.exists()) {
			//删除数据库
			dbCommonFile.delete();
		}
		if (!dbCommonFile.exists()) {
			
			//关闭数据库
			DbManage.getInstance(FoundationContextHolder.getApplication(), DBType.DB_Common).close();
			//写入新的数据库
			InputStream is = FoundationContextHolder.getApplication().getResources().openRawResource(R.raw.ctrip_common);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] data;
			try {
				// The input stream is closed in finally even when the read throws; the output
				// stream below is handled the same way.
				int len = bis.available();
				data = new byte[len];
				bis.read(data);
			} finally {
				bis.close();
			}

			FileOutputStream fos = new FileOutputStream(dbCommonFile);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
		}	
	}

	/***
	 * 判断Common本地数据库是否存在，判断数据库是否为最新数据库
	 * @return true:不存在，需Copy false：已存在
	 */
	private boolean isNeedDBCopy(){
		//当前APP版本
		
		SharedPreferences spref = FoundationContextHolder.getApplication().getSharedPreferences("CommonDB", Context.MODE_PRIVATE);
		// The key includes the app version, so each new version starts with no stored flag and
		// copies again.
		String key = "CommonDBCopy_" + CtripConfig.VERSION;
		//获取是否Copy标记
		//初始化:true
		boolean copyStatus = spref.getBoolean(key, true);
		
		// The default of true means a copy is needed until saveStatus stores false for this
		// version.
		return copyStatus;
	}
	
	/***
	 * 本地缓存复制状态
	 */
	private void saveStatus(){
		
		SharedPreferences spref = FoundationContextHolder.getApplication().getSharedPreferences("CommonDB", Context.MODE_PRIVATE);
		String key = "CommonDBCopy_" + CtripConfig.VERSION;
		SharedPreferences.Editor editor =spref.edit();
		// False marks this version's copy as done; commit writes synchronously before initCommonDB
		// reports success.
		editor.putBoolean(key, false);
		editor.commit();
		
	}
	
}

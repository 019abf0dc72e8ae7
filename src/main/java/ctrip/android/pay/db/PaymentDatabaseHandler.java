package ctrip.android.pay.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import ctrip.android.pay.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.database.DatabaseHandler;
import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.business.orm.DbManage.DBType;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * <p>
 * Payment database handler
 * <p>
 * 
 */
public class PaymentDatabaseHandler extends DatabaseHandler {

	/**
	 * payment DB version
	 */
	private static final String DB_VERSION = "706.00";
	/**
	 * Key used to record the local database version number
	 */
	private static final String KEY_DB_VERSION = "key_ctrip_payment_DB_VERSION";
	/**
	 *  control DB initialize operate
	 */
	private static boolean isInitingDB = false;

	/**
	 * Private so the only instance is the holder's; the type and file name must match those used
	 * by initPayDB and the copy routines.
	 */
	private PaymentDatabaseHandler(){
		super(DBType.DB_Payment,"ctrip_payment.db");
	}
	
	
	public static PaymentDatabaseHandler getInstance(){
		return PaymentDatabaseHandlerHolder.instance;
	}
	
	/**
	 * Holder idiom: the instance is created lazily and thread-safely on first getInstance call by
	 * class initialization.
	 */
	private static class PaymentDatabaseHandlerHolder{
		private static final PaymentDatabaseHandler instance = new PaymentDatabaseHandler();
	}
	
	
	@Override
	public boolean upgradeDatabase(Context context) {
		// isInitingDB only guards re-entry on one thread; it is a plain static, not volatile, so
		// two threads can both pass this check.
		if (!isInitingDB && isUpgradeDB()) {
			// DB needs to be initialized
			initDB();
			initPayDB();
		}
		// Always reports success, even when the copy failed; failures show up only in the trace
		// logs.
		return true;
	}
	
	/***
	 * initialize DB 
	 */
	private void initPayDB(){
		// Asks DbManage for the handle first and configures only when none exists, so an already
		// configured DB is not reconfigured.
		DB dbPayment = DbManage.newInstance(DBType.DB_Payment);
		if(dbPayment == null){
			//DB is not initialized, to initialize DB
			DbManage.configDB(DBType.DB_Payment, "ctrip_payment.db");
			dbPayment = DbManage.newInstance(DBType.DB_Payment);
		}
		// Still null after configuring; logged so the failure is visible, callers get no signal.
		if(dbPayment == null){
			CtripActionLogUtil.logTrace("o_pay_initPayDB_null", "pay DB is null ");
		}
	}
	
	/**
	 * clean old db var
	 * @param context
	 */
	@Override
	public boolean cleanDatabaseCache(Context context) {

		return super.cleanDatabaseCache(context);
	}

	/**
	 * DB is upgrade, if the local version differs from the new version or the local DB
	 * does not exist the initialize database
	 */
	private boolean isUpgradeDB() {
		// An empty default means a first run never matches DB_VERSION, so the bundled DB is
		// copied.
		String localDBVersion = getSharedPreferences().getString(KEY_DB_VERSION, "");
		// Also upgrades when the file is missing or zero bytes, even if the stored version
		// matches.
		boolean isUpgrade = !DB_VERSION.equals(localDBVersion) || !isDBExist();
		if(isUpgrade){
			CtripActionLogUtil.logTrace("o_pay_db_update", "newVersion "+DB_VERSION+" localDBVersion " + localDBVersion);
		}
		return isUpgrade;
	}

	/**
	 * Returns the {@link SharedPreferences} of the PaymentModule
	 */
	private SharedPreferences getSharedPreferences() {
		// Same preferences file is wiped by clearDBVersinFromSP, which removes every key in it,
		// not just the version.
		SharedPreferences sp = FoundationContextHolder.getApplication().getSharedPreferences("ctrip_payment_setting",
				Context.MODE_PRIVATE);
		return sp;
	}
	/**
	 * Returns the {@link Editor} of the PaymentModule SharedPreferences
	 */
	private Editor getSPEditor() {
		SharedPreferences sp = getSharedPreferences();
		Editor editor = null;
		if (sp != null) {
			editor = sp.edit();
		}
		return editor;
	}
	/** clean method for sharedpreference*/
	public void clearDBVersinFromSP() {
		// Clearing removes KEY_DB_VERSION, so the next upgradeDatabase call recopies the database.
		Editor editor = getSPEditor();
		if (editor != null) {
			editor.clear();
			editor.commit();
		}
	}
	
	/**
	 * Sets the DB version currently in use
	 */
	private void saveDBVersion() {
		Editor editor = getSPEditor();
		if (editor != null) {
			// Written only after a copy succeeds, so a failed copy is retried on the next start.
			editor.putString(KEY_DB_VERSION, DB_VERSION);
			editor.commit();
		}
	}
	
	/** Initialize the database */
	private void initDB() {
		if (isInitingDB) {
			return;
		}
		// Reset in finally so a thrown exception cannot leave the flag stuck and block all later
		// inits.
		isInitingDB = true;
		boolean isCopySuccess = true;
		try {
			// Make sure the database directory exists
			File fileDirPath = null;
			// API 16 and up use the framework database path; older devices use a fixed path that
			// must match getDBFile and both copyDB variants.
			if(DeviceInfoUtil.getSDKVersionInt() >= 16){// Jelly Bean
				File dbFile = FoundationContextHolder.getApplication().getDatabasePath("ctrip_payment.db");
				fileDirPath = dbFile.getParentFile();			
			}else{
				fileDirPath = new  File("/data/data/ctrip.andoid.view/databases");
			}
			if (fileDirPath != null && !fileDirPath.exists()) {
				// mkdir creates only the last level; the parent directory is expected to exist.
				fileDirPath.mkdir();
			}
			isCopySuccess = writeDB();
			CtripActionLogUtil.logTrace("o_pay_db_write_first", "result "+isCopySuccess);
		} catch (Exception e) {
			e.printStackTrace();
			isCopySuccess = false;
		}finally{
			// Fallback path: delete the live file and copy straight over it after closing all open
			// DBs.
			if (!isCopySuccess) {
				isCopySuccess = false;
				// Writing failed delete old files first
				File oldFile = deleteOldFile();
				// If the deletion failed, the file may have been occupied
				if (!oldFile.exists()) {
					// Close all databases before rewriting
					DbManage.closeAllDB();
					// Copy database
					boolean reCopyResult = copyDB();
					// The version is saved only if this second copy yields a non-empty file.
					if(reCopyResult){
						isCopySuccess = true;
						saveDBVersion();
						CtripActionLogUtil.logTrace("o_pay_db_write_second", "result "+reCopyResult);
					}
				}
			} else {
				// Record the version currently in use after successful writing
				saveDBVersion();
			}
			isInitingDB = false;
			CtripActionLogUtil.logTrace("o_pay_db_write", "result "+isCopySuccess);
		}
	}
	
	/**
	 * Writing Database
	 */
	private boolean writeDB() throws Exception {
		boolean isCopySuccess = false;
		
		String tempFileName = "ctrip_payment.db" + ".temp";
		// Writing to a temp file first keeps the live DB intact if the copy fails midway.
		File tempFile = copyDB(tempFileName);// Write to temp file first
		if (tempFile == null) {
			isCopySuccess = false;
		} else {
			// copyDB(String) returns null when copying threw; the size check catches an empty
			// file.
			long fileSize = tempFile.length();
			if (!tempFile.exists() || fileSize <= 0) {
				// Failed to write temp file
				isCopySuccess = false;
			} else {
				// Temp file successfully written
				File oldFile = deleteOldFile();
				// Change temp file to old file
				isCopySuccess = tempFile.renameTo(oldFile);
			}
		}
		
		return isCopySuccess;
	}
	/**
	 * copy db to local
	 * @param fileName the db fileName
	 * @return the target db file
	 */
	private File copyDB(String fileName) {
		File dbFile = null;
		OutputStream target = null;
		InputStream src = null;
		try {			
			if(DeviceInfoUtil.getSDKVersionInt() >= 16){// jellybean
				dbFile = new File(FoundationContextHolder.getApplication().getDatabasePath(fileName).getAbsolutePath());
			}else{
				dbFile = new File("/data/data/ctrip.andoid.view/databases" + File.separator + fileName);
			}						
			target = new FileOutputStream(dbFile);
			src = FoundationContextHolder.getApplication().getResources().openRawResource(R.raw.ctrip_payment);

			int len = 0;
			byte[] buffer = new byte[1024];
			// read returns -1 at end of stream, which ends the loop; 0 would also stop it.
			while ((len = src.read(buffer)) > 0) {
				target.write(buffer, 0, len);
			}
			target.flush();
		} catch (Exception e) {
			e.printStackTrace();
			dbFile = null;
		} finally {
			if (src != null) {
				try {
					src.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (target != null) {
				try {
					target.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Null when copying threw; otherwise the written file, which may still be empty.
		return dbFile;
	}
	
	/**
	 * copy db to local
	 */
	private boolean copyDB() {
		File dbFile = null;
		OutputStream target = null;
		InputStream src = null;
		boolean isCopySuccess = false;
		try {			
			if(DeviceInfoUtil.getSDKVersionInt() >= 16){// jellybean
				dbFile = new File(FoundationContextHolder.getApplication().getDatabasePath("ctrip_payment.db").getAbsolutePath());
			}else{
				dbFile = new File("/data/data/ctrip.andoid.view/databases" + File.separator + "ctrip_payment.db");
			}						
			target = new FileOutputStream(dbFile);
			src = FoundationContextHolder.getApplication().getResources().openRawResource(R.raw.ctrip_payment);

			int len = 0;
			byte[] buffer = new byte[1024];
			while ((len = src.read(buffer)) > 0) {
				target.write(buffer, 0, len);
			}
			target.flush();
			// A zero-length result counts as failure; a truncated but non-empty file counts as
			// success.
			long totalSpace = dbFile.length();
			if(totalSpace > 0){
				isCopySuccess = true;	//copy successfully					
			}else{
				isCopySuccess = false; //Copying failed
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (src != null) {
				try {
					src.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (target != null) {
				try {
					target.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return isCopySuccess;
	}
	
	private File deleteOldFile() {
		File oldFile = getDBFile();
		// Return value of delete is ignored; callers check exists() afterwards to detect a locked
		// file.
		if (oldFile != null && oldFile.exists()) {
			oldFile.delete();
		}
		return oldFile;
	}
	
	private File getDBFile(){
		File oldFile = null;
		if(DeviceInfoUtil.getSDKVersionInt() >= 16){// Jelly Bean
			oldFile = FoundationContextHolder.getApplication().getDatabasePath("ctrip_payment.db");
		}else{
			oldFile = new File("/data/data/ctrip.andoid.view/databases" + File.separator + "ctrip_payment.db");
		}
		return oldFile;
	}
	
	/**
	 * Is the database existing
	 */
	private boolean isDBExist() {
		boolean isExist = false;
		try {
			File oldFile = getDBFile();
			// A zero-byte file counts as absent, matching the size check in copyDB.
			if (oldFile != null && oldFile.exists() && (oldFile.length() > 0)) {
				isExist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}

}

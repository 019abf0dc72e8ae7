/*
 * Copies a database bundled as a raw resource into the app's database location once per app inner
 * version code, and records in the "CommonDB" preferences that the copy is done. upgradeDatabase
 * checks that per-version flag, and only when a copy is still needed does it run initCommonDB.
 * initCommonDB runs writeCommonDB and then saveStatus. writeCommonDB deletes any old file, closes
 * the DbManage DB_Common handle and writes the resource bytes. On IOException the file is deleted
 * and the flag is left unset, so the next upgradeDatabase call tries again.
 */
package ctrip.android.basebusiness.db;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.android.basebusiness.R;
import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonDataBaseHandler extends DatabaseHandler {

	/******************* data snippet **********************/
	public static final String KCommonDBName = "ctrip_common.db";
	public static final String GET_COMMON_DB_HANDLER = "common/db/getDatabaseHandler";

	/**************** construct *******************/
	public CommonDataBaseHandler(DbManage.DBType type, String name) {
		// The superclass constructor registers the type and file name with DbManage.configDB.
		super(type, name);
	}

	@Override
	public boolean upgradeDatabase(Context context) {
		// An existing file is kept, and success reported, once the flag for the current inner
		// version code is false.
		if (isNeedDBCopy()) {
			return initCommonDB();
		} else {
			return true;
		}
	}

	@Override
	public boolean cleanDatabaseCache(Context context) {
		return super.cleanDatabaseCache(context);
	}

	private boolean initCommonDB() {

		boolean success = true;
		try {
			writeCommonDB();
			// The flag is saved only after the write returns normally, so a failed copy leaves the
			// key unset and the copy is retried.
			saveStatus();
		} catch (IOException e) {
			success = false;
			e.printStackTrace();
			// Deleting here means a partially written file is not left at the database path after
			// a failed copy.
			deleteCommonDB();
		}
		return success;
	}

	private void deleteCommonDB() {

		File dbCommonFile;
		// From API level 16 the platform database path is used; older versions use the directory
		// in DBToolsUtil.DB_PATH.
		if (DeviceUtil.getSDKVersionInt() >= 16) {
			dbCommonFile = FoundationContextHolder.getApplication()
					.getDatabasePath(KCommonDBName);
		} else {
			dbCommonFile = new File(DBToolsUtil.DB_PATH + "/" + KCommonDBName);
		}
		if (dbCommonFile != null && dbCommonFile.exists()) {
			dbCommonFile.delete();
		}
	}

	private void writeCommonDB() throws IOException {

		OutputStream myOutput = null;
		InputStream myInput = null;
		File dbCommonFile;
		if (DeviceUtil.getSDKVersionInt() >= 16) {
			dbCommonFile = FoundationContextHolder.getApplication()
					.getDatabasePath(KCommonDBName);
		} else {
			dbCommonFile = new File(DBToolsUtil.DB_PATH + "/" + KCommonDBName);
		}

		// Any earlier copy is deleted first, so the bundled resource replaces it instead of being
		// skipped.
		if (dbCommonFile != null && dbCommonFile.exists()) {
			dbCommonFile.delete();
		}
		// If the delete did not remove the file, nothing is written and no exception is raised, so
		// initCommonDB still saves the done flag.
		if (dbCommonFile != null && !dbCommonFile.exists()) {

			// The DB_Common handle is closed before the file is overwritten, so no open connection
			// keeps using the old file.
			DB db = DbManage.getInstance(FoundationContextHolder.getApplication(), DbManage.DBType.DB_Common);
			db.close();

			try {
				myInput = FoundationContextHolder.getApplication().getResources()
						.openRawResource(R.raw.ctrip_common);
				BufferedInputStream bis = new BufferedInputStream(myInput);
				// The whole resource is read into one buffer sized by available() and written out
				// in a single call.
				int length = bis.available();
				byte[] buffer = new byte[length];
				bis.read(buffer);
				myOutput = new FileOutputStream(dbCommonFile);
				myOutput.write(buffer);
			} finally {
				if (myInput != null) {
					myInput.close();
				}
				if (myOutput != null) {
					myOutput.close();
				}
			}
		}
	}

	private boolean isNeedDBCopy() {
		SharedPreferences spref = FoundationContextHolder.getApplication()
				.getSharedPreferences("CommonDB", 0);
		// The key carries the inner version code, e.g. code 812 gives "CommonDBCopy_812", so each
		// new version has no stored key and getBoolean's default of true triggers a copy.
		String TAG = "CommonDBCopy_";
		String key = TAG + AppInfoConfig.getAppInnerVersionCode();
		return spref.getBoolean(key, true);
	}

	private void saveStatus() {
		SharedPreferences spref = FoundationContextHolder.getApplication()
				.getSharedPreferences("CommonDB", 0);
		String TAG = "CommonDBCopy_";
		String key = TAG + AppInfoConfig.getAppInnerVersionCode();
		SharedPreferences.Editor editor = spref.edit();
		editor.putBoolean(key, false);
		// commit writes synchronously, so the flag is on disk before upgradeDatabase returns.
		editor.commit();
	}

}

/*
 * Copies a bundled common database from the app's raw resources into the app database directory,
 * at most once while the copy keeps succeeding. A boolean in the "CommonDB" shared preferences
 * tracks this. The flag defaults to true, so the first upgradeDatabase call copies the file.
 * initCommonDB writes the file first and clears the flag afterwards. On an IOException the partial
 * file is deleted and the flag stays set, so the next call retries the copy.
 */
package com.ctrip.jkcar.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.ctrip.jikecar.R;

import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonDataBaseHandler extends DatabaseHandler {

    public static final String KCommonDBName = "ctrip_common.db";

    public CommonDataBaseHandler(DbManage.DBType type, String name) {
        super(type, name);
    }

    @Override
    public boolean upgradeDatabase(Context context) {
        // Once saveStatus has stored false, later calls return true without touching the file.
        if(isNeedDBCopy()) {
            return initCommonDB();
        }else {
            return true;
        }
    }

    @Override
    public boolean cleanDatabaseCache(Context context) {
        return super.cleanDatabaseCache(context);
    }

    private boolean initCommonDB(){
        boolean success = false;
        try{
            writeCommonDB();
            // The flag is cleared only after the write has finished, so a failed write never marks
            // the copy as done.
            saveStatus();
            success = true;
        }catch (IOException e){
            e.printStackTrace();
            // Removes whatever part of the file was written, so a truncated database is not left
            // behind for the retry.
            deleteCommonDB();
        }
        return success;
    }

    private void deleteCommonDB() {
        File dbCommonFile = FoundationContextHolder.getApplication().getDatabasePath(KCommonDBName);
        if (dbCommonFile != null && dbCommonFile.exists()) {
            dbCommonFile.delete();
        }
    }

    private void writeCommonDB() throws IOException {
        File dbCommonFile = FoundationContextHolder.getApplication().getDatabasePath(KCommonDBName);
        // Any existing file is deleted first, so the copy fully replaces it rather than being
        // merged with an older one.
        if (dbCommonFile != null && dbCommonFile.exists()) {
            dbCommonFile.delete();
        }
        if (!dbCommonFile.exists()) {
            // The common database instance is closed before its file is rewritten underneath it.
            DbManage.getInstance(FoundationContextHolder.getApplication(), DbManage.DBType.DB_Common).close();//数据库升级后close掉数据库对象
            InputStream is = FoundationContextHolder.getApplication().getResources().openRawResource(R.raw.ctrip_common);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] data;
            try {
                // The whole resource is read into one array and its stream is closed before the
                // output file is opened.
                data = new byte[bis.available()];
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

    private boolean isNeedDBCopy() {
        SharedPreferences spref = FoundationContextHolder.getApplication().getSharedPreferences("CommonDB",
                Context.MODE_PRIVATE);
        // This key must match the one in saveStatus, or the copy would repeat on every upgrade.
        String key = "CommonDBCopy_708.000";
        return spref.getBoolean(key, true);
    }

    private void saveStatus() {
        SharedPreferences spref = FoundationContextHolder.getApplication().getSharedPreferences("CommonDB",
                Context.MODE_PRIVATE);
        String key = "CommonDBCopy_708.000";
        SharedPreferences.Editor editor = spref.edit();
        editor.putBoolean(key, false);
        editor.commit();
    }
}

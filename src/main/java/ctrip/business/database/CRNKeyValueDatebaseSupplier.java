package ctrip.business.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import ctrip.foundation.util.LogUtil;

/**
 * Opens the key/value database behind CTStorage: one table CtripKeyValueStorage(key, value).
 */
public class CRNKeyValueDatebaseSupplier extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "CtripKeyValueStorage.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CATALYST = "CtripKeyValueStorage";
    private static final int SLEEP_TIME_MS = 30;

    private static CRNKeyValueDatebaseSupplier instance;

    private Context context;
    private SQLiteDatabase db;

    private CRNKeyValueDatebaseSupplier(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized CRNKeyValueDatebaseSupplier getInstance(Context context) {
        if (instance == null) {
            instance = new CRNKeyValueDatebaseSupplier(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CATALYST + " (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            deleteDatabase();
            onCreate(db);
        }
    }

    /**
     * Opens the database if needed; a failed open is tried once more after deleting the file.
     */
    public synchronized boolean ensureDatabase() {
        if (db != null && db.isOpen()) {
            return true;
        }
        SQLiteException lastException = null;
        for (int tries = 0; tries < 2; tries++) {
            try {
                if (tries > 0) {
                    deleteDatabase();
                }
                db = getWritableDatabase();
                break;
            } catch (SQLiteException e) {
                lastException = e;
            }
            try {
                Thread.sleep(SLEEP_TIME_MS);
            } catch (InterruptedException ignored) {
            }
        }
        if (db == null) {
            LogUtil.e("CTStorage", "open " + DATABASE_NAME + " failed", lastException);
            return false;
        }
        return true;
    }

    public synchronized SQLiteDatabase get() {
        ensureDatabase();
        return db;
    }

    /**
     * Removes every row.
     */
    public synchronized void clear() {
        get().delete(TABLE_CATALYST, null, null);
    }

    /**
     * Closes the database and deletes its file.
     */
    public synchronized void clearAndCloseDatabase() {
        try {
            clear();
            closeDatabase();
        } catch (Exception e) {
            if (deleteDatabase()) {
                return;
            }
            LogUtil.e("CTStorage", "clear " + DATABASE_NAME + " failed", e);
        }
    }

    private synchronized boolean deleteDatabase() {
        closeDatabase();
        return context.deleteDatabase(DATABASE_NAME);
    }

    private synchronized void closeDatabase() {
        if (db != null && db.isOpen()) {
            db.close();
            db = null;
        }
    }
}

/*
 * Base open helper for the pay databases, created with the application context and a database size
 * cap. Subclasses supply the create-table SQL. Every access goes through get(), which opens the
 * database on demand, retries once after deleting the file, and applies the size limit each time
 * it opens.
 */
package ctrip.android.pay.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import ctrip.foundation.FoundationContextHolder;

public abstract class PaySQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * 数据库文件名字
     */
    private String mDBName = "";
    /**
     * sqlite数据库
     */
    @Nullable
    private SQLiteDatabase mDb;
    /** Maximum size of the database */
    private long mMaximumDatabaseSize = 1024 * 1024;

    /**
     * 默认30毫秒
     */
    private final static int SLEEP_TIME_MS = 30;

    /**
     * Run by onCreate through execSQL, so it should hold a single SQL statement.
     */
    public abstract String createTable();

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * A size of 0 or less keeps the default cap of 1024 * 1024 = 1048576 bytes.
     */
    public PaySQLiteOpenHelper(String aDbName, int version, long aMaxDbSize) {
        super(FoundationContextHolder.getApplication(), aDbName, null, version);
        mDBName = aDbName;
        if (aMaxDbSize > 0)
            mMaximumDatabaseSize = aMaxDbSize;
    }

    /**
     * Synchronized on the helper, so opening and returning the handle cannot interleave with
     * another thread's reopen.
     */
    synchronized SQLiteDatabase get() {
        ensureDatabase();
        return mDb;
    }

    /**
     * The first attempt just opens; if it throws SQLiteException, the thread sleeps 30 ms and the
     * second attempt deletes the database file, losing its data, before opening again. If both
     * fail, the last exception is rethrown. A successful open also sets the maximum size.
     */
    synchronized boolean ensureDatabase() {
        if (mDb == null || !mDb.isOpen()) {
            SQLiteException lastSQLiteException = null;
            int tries = 0;
            while (tries // Try twice
                    < 2) {

                try {
                    if (tries > 0) {
                        deleteDatabase();
                    }
                    mDb = getWritableDatabase();
                    break;
                } catch (SQLiteException e) {
                    lastSQLiteException = e;
                }
                // Don't hog the CPU on failure
                try {
                    Thread.sleep(SLEEP_TIME_MS);
                } catch (InterruptedException i) {
                    Thread.currentThread().interrupt();
                }
                tries++;
            }

            if (mDb == null || !mDb.isOpen())
                throw lastSQLiteException;

            // Restrict the size of the database
            mDb.setMaximumSize(mMaximumDatabaseSize);
        }

        return true;
    }

    /**
     * Closes the open handle first so the file is not held while the application deletes it;
     * returns the result of Context.deleteDatabase.
     */
    private synchronized boolean deleteDatabase() {
        closeDatabase();
        return FoundationContextHolder.getApplication().deleteDatabase(mDBName);
    }

    /**
     * Clears mDb after closing so the next get() reopens instead of using a closed handle.
     */
    private synchronized void closeDatabase() {
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
            mDb = null;
        }
    }
}

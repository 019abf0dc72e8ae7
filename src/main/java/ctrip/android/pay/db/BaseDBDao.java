/*
 * Thin SQLite access layer over a PaySQLiteOpenHelper, whose get() opens or reopens the database
 * on every call. It wraps transactions, table-existence checks, queries, deletes and positional
 * INSERT OR REPLACE for subclasses.
 */
package ctrip.android.pay.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

/**
 * 底层数据库访问层
 */
public class BaseDBDao {

    protected PaySQLiteOpenHelper mSQLiteOpenHelper = null;
    /**
     * Reset to false by beginTransaction and set to true by setTransactionSuccessful;
     * endTransaction leaves it as is, so it reflects the last transaction begun.
     */
    private boolean mTransactionFlag = false;

    public BaseDBDao(PaySQLiteOpenHelper aDBHelper) {
        mSQLiteOpenHelper = aDBHelper;
    }

    /**
     * 事务处理的相关API，可用于开启一个可靠数据库操作的Session
     */
    protected void beginTransaction() {
        mTransactionFlag = false;
        mSQLiteOpenHelper.get().beginTransaction();
    }

    protected void setTransactionSuccessful() {
        mTransactionFlag = true;
        mSQLiteOpenHelper.get().setTransactionSuccessful();
    }

    protected void endTransaction() {
        mSQLiteOpenHelper.get().endTransaction();
    }

    protected boolean isTransactionSuccessful() {
        return mTransactionFlag;
    }

    protected boolean ensureDatabase() {
        return mSQLiteOpenHelper.ensureDatabase();
    }

    /**
     * 检测table是否存在
     */
    protected boolean isTableExist(String aTable) {
        // Counts sqlite_master rows with type 'table' and the given name; a missing cursor, an
        // empty result, a count of 0 or an exception all give false, and the cursor is always
        // closed.
        Cursor cursor = mSQLiteOpenHelper.get().query("sqlite_master", new String[]{"count(*)"},
                "type = ? AND name = ?", new String[]{"table", aTable}, null, null, null);
        if (cursor != null) {
            try {
                // 只检查第一行
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * Returns null for an empty table name; otherwise the caller owns the returned cursor and must
     * close it.
     */
    protected Cursor query(String aTable, String[] aColumns, String aWhereClause, String[] aWhereArgs, String aGroupBy, String aHaving, String aOrderBy) {
        Cursor cursor = null;
        if (!TextUtils.isEmpty(aTable)) {
            cursor = mSQLiteOpenHelper.get().query(aTable, aColumns, aWhereClause, aWhereArgs, aGroupBy, aHaving, aOrderBy);
        }
        return cursor;
    }

    /**
     * 删除
     *
     * @param aTable       表名
     * @param aWhereClause 条件语句
     * @param aWhereArgs   条件语句参数
     */
    protected void delete(String aTable, String aWhereClause, String[] aWhereArgs) {
        // Skipped for an empty table name; as with SQLiteDatabase.delete, a null where clause
        // deletes every row.
        if (!TextUtils.isEmpty(aTable)) {
            SQLiteDatabase db = mSQLiteOpenHelper.get();
            db.delete(aTable, aWhereClause, aWhereArgs);
        }
    }

    /**
     * 插入或者更新
     *
     * @param aTable    表名
     * @param aBindArgs 各列的值
     */
    protected void insertOrReplace(String aTable, String[] aBindArgs) {
        // Skips the write for an empty table name or a null or empty value array.
        if (TextUtils.isEmpty(aTable) || aBindArgs == null || aBindArgs.length == 0) {
            return;
        }
        // Builds one placeholder per value, e.g. three values give "?,?,?".
        StringBuilder argsBuilder = new StringBuilder();
        for (int i = 0; i < aBindArgs.length; i++) {
            if (i == aBindArgs.length - 1) {
                argsBuilder.append("?");
            } else {
                argsBuilder.append("?,");
            }
        }

        // Values are positional with no column list, so the array must match the table's column
        // count and order; OR REPLACE replaces a row that conflicts on a unique or primary key.
        String sql = "INSERT OR REPLACE INTO " + aTable + " VALUES (" + argsBuilder.toString() + ");";
        SQLiteStatement statement = mSQLiteOpenHelper.get().compileStatement(sql);
        try {
            statement.bindAllArgsAsStrings(aBindArgs);
            statement.execute();
        } finally {
            statement.close();
        }
    }
}

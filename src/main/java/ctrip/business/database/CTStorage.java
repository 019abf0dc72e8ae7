/*
 * Keeps string values in the SQLite table CtripKeyValueStorage, with an in-memory ArrayMap cache
 * in front, through one lazily created singleton. Public calls turn the key into "domain_key"
 * ("common" when the domain is empty) and then go through doGet, setKeyValue or doRemove. Those
 * are synchronized on the instance, so the cache and the table change together. The async variants
 * run the same paths on a TaskController thread. An optional expiry is kept in a second row keyed
 * "__expire__" plus the domain key, and a read that finds the expiry passed deletes both rows.
 */
package ctrip.business.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.TaskController;

import java.util.Arrays;
import java.util.List;

public class CTStorage {
    private static final String DEFAULT_DOMAIN = "common";

    public static interface ResultCallback {
        public abstract void onResult(String value);
    }

    /**
     * Prefix for the companion row that holds a key's expiry. multiRemove and expired reads delete
     * it together with the key.
     */
    private static final String EXPIRE_PREFIX = "__expire__";

    private static final String EXPIRE_VALUE_STR = "_";
    private static CTStorage instance;
    private CRNKeyValueDatebaseSupplier mReactDatabaseSupplier;
    /**
     * Holds values shorter than 1024 characters, plus expiry strings. Every method that touches it
     * holds this instance's monitor.
     */
    private ArrayMap<String, String> keyValueCache = new ArrayMap<String, String>();

    private CTStorage() {
        mReactDatabaseSupplier = CRNKeyValueDatebaseSupplier.getInstance(FoundationContextHolder.getApplication());
    }

    public static synchronized CTStorage getInstance() {
        if (instance == null)
            instance = new CTStorage();
        return instance;
    }

    /**
     * Returns defValue when the key is empty, absent or expired. For example, get("user", "token",
     * "x") reads "user_token".
     */
    public String get(String domain, String key, String defValue) {
        String val = doGet(generateKeyWithDomain(key, domain));
        return val != null ? val : defValue;
    }

    /**
     * Takes key before domain, unlike get. Does nothing when resultCallback is null; otherwise the
     * callback runs on the worker thread, not the caller's.
     */
    public void getAsync(final String key, final String domain, final String defaultvalue, final ResultCallback resultCallback) {
        if (resultCallback != null) {
            TaskController.get().executeRunnableOnThread(new Runnable() {
                public void run() {
                    String ret = doGet(generateKeyWithDomain(key, domain));
                    resultCallback.onResult(ret == null ? defaultvalue : ret);
                }
            });
        }
    }

    /**
     * An empty cached value counts as a miss and is re-read from the table. On a cache hit the
     * expiry also comes from the cache, and a missing expiry entry means no expiry. After a table
     * read, the value and its expiry are cached only when the value is empty or shorter than 1024
     * characters. An expired entry is then removed from the cache and the table, and null is
     * returned.
     */
    private synchronized String doGet(String key) {
        if (StringUtil.isEmpty(key)) {
            return null;
        }

        String val = null;
        String cacheValue = keyValueCache.get(key);
        String expireKey = getExpirePrefixKey(key);
        String expireValue = null;
        if (!StringUtil.isEmpty(cacheValue)) {
            val = cacheValue;
            expireValue = keyValueCache.get(expireKey);
        } else {
            val = getKeyValue(key);
            expireValue = getKeyValue(getExpirePrefixKey(key));
            try {
                if (keyValueCache != null) {
                    if (StringUtil.isEmpty(val) || val.length() < 1024) {
                        keyValueCache.put(key, val);
                        keyValueCache.put(expireKey, expireValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean isDataOutOfDate = isDataOutOfDate(expireValue);

        if (isDataOutOfDate && keyValueCache != null) {
            keyValueCache.remove(key);
            keyValueCache.remove(expireKey);
            doRemove(new String[]{key, expireKey});
            val = null;
        }

        return val;
    }

    public boolean set(String domain, String key, String value, long expire) {
        // A null value is stored as "", so a later get returns "" instead of its default.
        return setKeyValue(generateKeyWithDomain(key, domain), value == null ? "" : value, expire);
    }

    public void setAsync(String domain, final String key, final String value, final long expire) {
        // The domain key is built on the caller's thread. Only the write runs on the worker, and
        // its boolean result is dropped.
        final String domainKey = generateKeyWithDomain(key, domain);
        TaskController.get().executeRunnableOnThread(new Runnable() {
            public void run() {
                String realValue = value == null ? "" : value;
                setKeyValue(domainKey, realValue, expire);
            }
        });
    }

    // expire value format: "<seconds>_<insert time in millis>"
    private boolean isDataOutOfDate(String expireValue) {
        // For example, "60_1000000" means 60 seconds from an insert at 1000000 ms. The entry is
        // fresh while now < 1060000 and expired from 1060000 on. Empty, malformed or unparsable
        // values count as never expiring.
        boolean isDataOutOfDate = false;
        if (!StringUtil.isEmpty(expireValue)) {
            try {
                String[] split = expireValue.split(EXPIRE_VALUE_STR);
                if (split != null && split.length == 2) {
                    long expiredDate = Long.parseLong(split[0]);
                    long insertDate = Long.parseLong(split[1]);
                    if (insertDate + expiredDate * 1000 > System.currentTimeMillis()) {
                        isDataOutOfDate = false;
                    } else {
                        isDataOutOfDate = true;
                    }
                }
            } catch (Exception e) {
            }
        }

        return isDataOutOfDate;
    }

    /**
     * Returns false without writing when the database is unavailable or the key is empty. The
     * value row and its expiry row go in one transaction through one compiled INSERT OR REPLACE
     * statement, rebound for the second row. expire is in seconds. Passing -1 instead deletes any
     * old expiry row, so a value rewritten without expiry stops expiring.
     */
    private synchronized boolean setKeyValue(String key, String value, long expire) {
        if (!ensureDatabase() || StringUtil.isEmpty(key)) {
            return false;
        }
        keyValueCache.remove(key);
        // Longer values are left out of the cache, so every read of them goes to the table.
        if (value.length() < 1024) {
            keyValueCache.put(key, value);
        }
        boolean retcode = true;
        SQLiteDatabase db = mReactDatabaseSupplier.get();
        String sql =
                "INSERT OR REPLACE INTO CtripKeyValueStorage VALUES (?, ?);";
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            mReactDatabaseSupplier.get().beginTransaction();
            statement.bindString(1, key);
            statement.bindString(2, value);
            statement.execute();
            if (expire != -1) {// 设置过期时间
                statement.clearBindings();
                key = getExpirePrefixKey(key);
                value = expire + EXPIRE_VALUE_STR + System.currentTimeMillis();
                statement.bindString(1, key);
                statement.bindString(2, value);
                keyValueCache.put(key, value);
                statement.execute();
            } else {
                db.delete("CtripKeyValueStorage", "key=?", new String[]{getExpirePrefixKey(key)});
                keyValueCache.remove(getExpirePrefixKey(key));
            }
            // Without this call endTransaction rolls back, so an exception before this point
            // discards both rows and the method returns false.
            mReactDatabaseSupplier.get().setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("React", e.getMessage(), e);
            retcode = false;
        } finally {
            statement.close();
            try {
                mReactDatabaseSupplier.get().endTransaction();
            } catch (Exception e) {
                LogUtil.e("React", e.getMessage(), e);
            }
        }
        return retcode;
    }

    private String getExpirePrefixKey(String key) {
        return EXPIRE_PREFIX + key;
    }

    private String getKeyValue(String key) {
        if (!ensureDatabase() || StringUtil.isEmpty(key)) {
            return null;
        }
        String[] columns = {"key", "value"};
        String[] columnValues = {key};
        Cursor cursor = mReactDatabaseSupplier.get().query(
                "CtripKeyValueStorage",
                columns,
                "key=?",
                columnValues,
                null,
                null,
                null);

        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Column 1 is "value" in the columns array above.
            return cursor.getString(1);
        } catch (Exception e) {
            LogUtil.e("React", e.getMessage(), e);
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Goes through multiRemove with a one-element list, so the expiry row is deleted too.
     */
    public void remove(String domain, String key) {
        multiRemove(Arrays.asList(key), domain);
    }

    /**
     * 批量移除
     */

    public void multiRemove(List<String> keys, String domain) {
        if (keys == null || !ensureDatabase()) {
            return;
        }
        // Two slots per key. For keys ["a","b"] in domain "d" the array is
        // ["d_a","__expire__d_a","d_b","__expire__d_b"].
        String[] keysTmp = new String[keys.size() * 2];
        for (int i = 0; i < keys.size(); i++) {
            keysTmp[i * 2] = generateKeyWithDomain(keys.get(i), domain);
            keysTmp[i * 2 + 1] = getExpirePrefixKey(keysTmp[i * 2]);
        }
        doRemove(keysTmp);
    }

    private synchronized void doRemove(String[] keys) {
        if (keys == null) {
            return;
        }
        keyValueCache.removeAll(Arrays.asList(keys));

        try {
            mReactDatabaseSupplier.get().beginTransaction();
            // The selection has one "?" per array entry, matched to the keys by position.
            mReactDatabaseSupplier.get().delete(
                    "CtripKeyValueStorage",
                    buildKeySelection(keys.length),
                    keys);
            mReactDatabaseSupplier.get().setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("React", e.getMessage(), e);
        } finally {
            try {
                mReactDatabaseSupplier.get().endTransaction();
            } catch (Exception e) {
                LogUtil.e("React", e.getMessage(), e);
            }
        }
    }

    public void clear() {
        // Runs on a worker thread, so the clear can finish after this method returns. The cache is
        // emptied only after the database clear succeeds.
        TaskController.get().executeRunnableOnThread(new Runnable() {
            @Override
            public void run() {
                if (mReactDatabaseSupplier.ensureDatabase()) {
                    try {
                        mReactDatabaseSupplier.clear();
                        synchronized (CTStorage.this) {
                            keyValueCache.clear();
                        }
                    } catch (Exception e) {
                        LogUtil.e("React", e.getMessage(), e);
                    }
                }
            }
        });
    }

    /**
     * Unlike clear, runs on the calling thread and also closes the database, then empties the
     * cache under the instance lock.
     */
    public void clearSensitiveData() {
        mReactDatabaseSupplier.clearAndCloseDatabase();
        synchronized (this) {
            keyValueCache.clear();
        }
    }

    private boolean ensureDatabase() {
        return mReactDatabaseSupplier.ensureDatabase();
    }

    /**
     * Returns null for an empty key, which makes doGet return null and setKeyValue return false.
     * For example, ("token", "") gives "common_token".
     */
    private String generateKeyWithDomain(String key, String domain) {
        if (StringUtil.isEmpty(key)) {
            return null;
        } else if (StringUtil.isEmpty(domain)) {
            return DEFAULT_DOMAIN + "_" + key;
        } else {
            return domain + "_" + key;
        }
    }

    /**
     * For example, 3 gives "key IN (?, ?, ?)".
     */
    static String buildKeySelection(int selectionCount) {
        String[] list = new String[selectionCount];
        Arrays.fill(list, "?");
        return "key IN (" + TextUtils.join(", ", list) + ")";
    }
}

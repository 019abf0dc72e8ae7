package com.ctrip.ubt.mobile.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.protobuf.Package.SubPack;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

/**
 * The UBT queue database: messages wait here, each SubPack stored in its protobuf form, until they
 * are sent (acked) or expire.
 */
public class QueueStorageService {
    private static final String LOG_TAG = "UBTMobileAgent-QueueStorageService";
    private static final String DB_NAME = "ubt_queue.db";
    private static final String TABLE = "ubt_queue";
    private static final QueueStorageService INSTANCE = new QueueStorageService();
    private static final Wire WIRE = new Wire();

    private SQLiteOpenHelper helper;
    private Context context;

    public static QueueStorageService getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the queue database of the given context's application (again when that changed).
     */
    public static void initDBManage(Context context) {
        INSTANCE.open(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private synchronized void open(Context context) {
        if (helper != null && this.context == context) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        this.context = context;
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, version TEXT,"
                        + " priority INTEGER, offer_time INTEGER, expire_time INTEGER, data BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized boolean save(List<Message> messages) {
        if (helper == null || messages == null || messages.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Message msg : messages) {
                if (msg == null || msg.getSubPack() == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("type", msg.getType());
                values.put("version", msg.getVersion());
                values.put("priority", msg.getPriority());
                values.put("offer_time", msg.getOfferTime());
                values.put("expire_time", msg.getExpireTime());
                values.put("data", msg.getSubPack().toByteArray());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogCatUtil.e(LOG_TAG, "save failed", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Up to max messages, highest priority first, then oldest first.
     */
    public synchronized List<Message> get(int max) {
        List<Message> messages = new ArrayList<Message>();
        if (helper == null) {
            return messages;
        }
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null,
                "priority DESC, offer_time ASC", String.valueOf(max));
        try {
            while (cursor.moveToNext()) {
                try {
                    SubPack subPack = WIRE.parseFrom(cursor.getBlob(cursor.getColumnIndex("data")), SubPack.class);
                    Message msg = new Message(cursor.getString(cursor.getColumnIndex("type")),
                            cursor.getString(cursor.getColumnIndex("version")),
                            cursor.getShort(cursor.getColumnIndex("priority")),
                            cursor.getLong(cursor.getColumnIndex("offer_time")), subPack);
                    msg.setExpireTime(cursor.getLong(cursor.getColumnIndex("expire_time")));
                    msg.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    messages.add(msg);
                } catch (Exception e) {
                    LogCatUtil.e(LOG_TAG, "unreadable row", e);
                }
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    public synchronized int delete(List<Integer> ids) {
        if (helper == null || ids == null || ids.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        int deleted = 0;
        for (Integer id : ids) {
            deleted += db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        }
        return deleted;
    }

    public synchronized int removeIfTimeout(long now) {
        if (helper == null) {
            return 0;
        }
        return helper.getWritableDatabase().delete(TABLE, "expire_time < ?", new String[]{String.valueOf(now)});
    }

    public synchronized int count() {
        if (helper == null) {
            return 0;
        }
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public synchronized void closeDB() {
        if (helper != null) {
            helper.close();
        }
    }
}

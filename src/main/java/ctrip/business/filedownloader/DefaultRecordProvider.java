/*
 * Stores download task snapshots as JSON strings in the SharedPreferences file "download.info",
 * with one entry per task key. Each public method takes the static DB_LOCK and reopens the
 * preferences through FileDownloader's context in multi-process mode before it reads, writes or
 * removes entries. Writes use commit(), so each change is finished before the lock is released.
 * Reads turn the JSON back into a CallSnapshot and delete any entry that fails to parse, so a
 * damaged record is dropped rather than returned. The three range arrays are stored as nested JSON
 * strings produced by Utils.
 */
package ctrip.business.filedownloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class DefaultRecordProvider implements DownloadRecordProvider {

    /**
     * This is the name of the preferences file that holds every record.
     */
    private static final String NAME = "download.info";

    /**
     * Both conversion methods use these field names. A stored record missing any one of them fails
     * to parse and is then deleted on read.
     */
    private static final String KEY = "key";
    private static final String TAG = "tag";
    private static final String URL = "url";
    private static final String TYPE = "type";
    private static final String RANGE_END = "range_end";
    private static final String RANGE_START = "range_start";
    private static final String RANGE_LOCAL = "range_local";
    private static final String REMOTE_SIZE = "remote_size";
    private static final String FILE_PATH = "file_path";

    /**
     * 使用静态对象作为锁，所有实例共享同一把锁
     */
    private static final Object DB_LOCK = new Object();

    /**
     * Every public method replaces this before use; only deleteAllData works with whatever
     * instance it last held.
     */
    private SharedPreferences mSp;

    /**
     * The constructor uses the context passed in, while the other methods reopen the file through
     * FileDownloader.getContext().
     */
    DefaultRecordProvider(Context context) {
        // MODE_MULTI_PROCESS: 设置多进程process
        mSp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    @Nullable
    @Override
    public CallSnapshot getCallByKey(String key) {
        // Holding the lock across the reload, read and possible removal keeps one lookup from
        // overlapping another write.
        synchronized (DB_LOCK) {
            Precondition.checkNotNull(key);

            // 每次重新获取多进程sp
            mSp = FileDownloader.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

            // A key with no entry yields null and nothing else happens.
            String jsonStr = mSp.getString(key, null);
            CallSnapshot snapshot = null;
            if (jsonStr != null) {
                snapshot = convertJsonToCallSnapshot(jsonStr);
                if (snapshot == null) {
                    // Java monitors are reentrant, so removeCall can take DB_LOCK again while this
                    // thread already holds it.
                    removeCall(key);
                }
            }
            return snapshot;
        }

    }

    @Override
    public void saveCall(CallSnapshot snapshot) {
        synchronized (DB_LOCK) {
            mSp = FileDownloader.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSp.edit();
            try {
                // If conversion throws, nothing is put in the editor, and the commit below then
                // writes no change.
                String jsonStr = convertCallSnapshotToJson(snapshot);
                editor.putString(snapshot.getKey(), jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // commit() writes synchronously, so the record is on disk before the lock is released.
            editor.commit();
        }

    }

    @Override
    public void removeCall(String key) {
        synchronized (DB_LOCK) {
            mSp = FileDownloader.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = mSp.edit();
            editor.remove(key);
            editor.commit();
        }

    }

    @Override
    public List<CallSnapshot> getCallByType(String type) {
        synchronized (DB_LOCK) {
            Precondition.checkNotNull(type);

            // 每次重新获取多进程sp
            mSp = FileDownloader.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            // The loop reads each entry back by its key as a string. Entries that return null are
            // skipped.
            Map<String, ?> sps = mSp.getAll();
            List<CallSnapshot> callSnapshots = new ArrayList<>();
            for (String key : sps.keySet()) {
                String jsonStr = mSp.getString(key, null);
                if (jsonStr == null) {
                    continue;
                }

                CallSnapshot callSnapshot = convertJsonToCallSnapshot(jsonStr);
                if (callSnapshot == null) {
                    // An entry that fails to parse is deleted while the scan goes on; the
                    // reentrant lock allows the nested call.
                    removeCall(key);
                    continue;
                }
                // The match uses equals, so a snapshot with a null type never matches.
                if (type.equals(callSnapshot.getType())) {
                    callSnapshots.add(callSnapshot);
                }
            }
            // When nothing matches, the result is an empty list rather than null.
            return callSnapshots;
        }
    }

    @VisibleForTesting
    void deleteAllData() {
        // Clears every entry through the current mSp, without taking DB_LOCK or reopening the
        // preferences.
        SharedPreferences.Editor editor = mSp.edit();
        editor.clear();
        editor.commit();
    }

    private static String convertCallSnapshotToJson(CallSnapshot snapshot) throws JSONException {
        Precondition.checkNotNull(snapshot);

        JSONObject object = new JSONObject();
        object.put(KEY, snapshot.getKey());
        object.put(URL, snapshot.getUrl());
        object.put(TYPE, snapshot.getType());
        object.put(TAG, snapshot.getTag());

        // Each long array is encoded to a string first, so it sits in the JSON as a quoted string
        // value, not a JSON array.
        String rangeEndStr = Utils.encodeJsonFromLongArray(snapshot.getRangeEnds());
        String rangeStartStr = Utils.encodeJsonFromLongArray(snapshot.getRangeStarts());
        String rangeLocalStr = Utils.encodeJsonFromLongArray(snapshot.getRangeLocals());
        object.put(RANGE_END, rangeEndStr);
        object.put(RANGE_START, rangeStartStr);
        object.put(RANGE_LOCAL, rangeLocalStr);

        object.put(REMOTE_SIZE, snapshot.getRemoteSize());
        object.put(FILE_PATH, snapshot.getFilePath());

        return object.toString();
    }


    /**
     * Returns null on any JSONException, for example when a field such as "tag" is missing or
     * "remote_size" is not a number. Callers treat null as a damaged record.
     */
    private static CallSnapshot convertJsonToCallSnapshot(String jsonStr) {
        CallSnapshot snapshot = null;
        try {
            JSONObject object = new JSONObject(jsonStr);
            String key = object.getString(KEY);
            String url = object.getString(URL);
            String type = object.getString(TYPE);
            String tag = object.getString(TAG);

            String rangeEndStr = object.getString(RANGE_END);
            String rangeStartStr = object.getString(RANGE_START);
            String rangeLocalStr = object.getString(RANGE_LOCAL);

            long[] rangeEnds = Utils.decodeLongArrayFromJson(rangeEndStr);
            long[] rangeStarts = Utils.decodeLongArrayFromJson(rangeStartStr);
            long[] rangeLocals = Utils.decodeLongArrayFromJson(rangeLocalStr);

            String filePath = object.getString(FILE_PATH);
            long remoteSize = object.getLong(REMOTE_SIZE);

            snapshot = new CallSnapshot(key, type, url,
                    rangeStarts, rangeEnds, rangeLocals, filePath, remoteSize, tag);
        } catch (JSONException e) {
            // ignore
        }
        return snapshot;
    }
}

/*
 * Keeps a record of received push messages, both in memory and in a tab-separated text file, so
 * repeats can be recognised. The only instance comes from getInstance, and its constructor loads
 * the file, drops entries older than a day and rewrites the file with what is left.
 * appendCacheList adds one entry and appends one line, updateMsgCacheToFile rewrites the whole
 * file from the in-memory set, and isMessageExist answers lookups against that set. Each file line
 * holds the id, the epoch millis, a formatted date and the content, separated by tabs.
 */
package ctrip.business.push;

import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public class PushMsgCache {
    /**
     * If the notification folder under FileUtil.FOLDER does not exist, createNewFile throws
     * IOException, and loading then empties the cache instead of reading it.
     */
    private String RECEIVED_CACHE_FILE = FileUtil.FOLDER + "notification/NOTIFICATION_CACHE.txt";
    /**
     * Not a hard cap: above 200 entries appendCacheList only prunes expired ones, and then adds
     * the new entry anyway.
     */
    private final int RECEIVED_MSG_MAX_COUNT = 200;
    /**
     * One day in milliseconds, 1000*60*60*24 = 86,400,000, which still fits in an int.
     */
    private final int RECEIVED_MSG_EXPIRED_TIME = 1000 * 60 * 60 * 24;

    /**
     * MsgDataCache defines no equals or hashCode, so the set compares entries by identity, and two
     * entries with the same id both stay.
     */
    private HashSet<MsgDataCache> receivedMsgCache;

    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance.
     */
    static private volatile PushMsgCache mPushMsgCache;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    static public PushMsgCache getInstance() {
        if (mPushMsgCache == null) {
            synchronized (PushMsgCache.class) {
                if (mPushMsgCache == null) {
                    mPushMsgCache = new PushMsgCache();
                }
            }
        }
        return mPushMsgCache;
    }

    private PushMsgCache() {
        receivedMsgCache = new HashSet<MsgDataCache>();

        loadCacheFromFile();
        removeExpiredMsg();
        updateMsgCacheToFile();
    }

    /**
     * Adds every readable line to the set, on top of anything already held. A missing file is
     * created empty, and if creating it fails the file is deleted and the set emptied.
     */
    public void loadCacheFromFile() {
        File cacheFile = new File(RECEIVED_CACHE_FILE);
        if (!cacheFile.exists()) {
            try {
                boolean result = cacheFile.createNewFile();
                if (!result)
                {
                    LogUtil.d("push_test", "读取cache文件：创建接收列表文件失败。");
                    clearReceivedMsgCache();
                    return;
                }

            } catch (IOException e) {
                LogUtil.d("push_test", "读取cache文件：创建接收列表文件失败。");
                clearReceivedMsgCache();
                return;
            }
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile), "UTF-8"));

            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    // The date pattern contains a space but no tab, so index 2 is the date (never
                    // read back) and index 3 the content. split drops trailing empty fields, so a
                    // line whose content is empty has only three parts and is skipped.
                    String[] strs = line.split("\\t");

                    MsgDataCache data = new MsgDataCache();
                    data.id = strs[0];
                    data.time = Long.parseLong(strs[1]);
                    data.content = strs[3];

                    receivedMsgCache.add(data);
                } catch (Exception e) {
                    // A bad line, with too few fields or a non-numeric time, is skipped on its own
                    // and the remaining lines still load.
                    LogUtil.d("push_test", "cache行解析错误！" + line);
                }
            }

        } catch (Exception e) {
            LogUtil.d("push_test", "读取消息cache列表文件失败。");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Null content is ignored. Tabs and line breaks become spaces, so each entry stays on one line
     * with exactly four fields.
     */
    public synchronized void appendCacheList(String msgID, String msgContent) {
        if (msgContent == null) {
            return;
        }
        long curTimeMillis = System.currentTimeMillis();

        MsgDataCache data = new MsgDataCache();
        data.id = msgID;
        data.content = msgContent.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
        data.time = curTimeMillis;

        // Pruning runs only once the set holds more than 200 entries, and the file is rewritten
        // only if something was removed.
        if (receivedMsgCache.size() > RECEIVED_MSG_MAX_COUNT) {
            boolean isChanged = removeExpiredMsg();
            if (isChanged) {
                updateMsgCacheToFile();
            }
        }
        // The new entry is added after any rewrite, so it is written once, by the append below,
        // and not a second time by the rewrite.
        receivedMsgCache.add(data);

        File cacheFile = new File(RECEIVED_CACHE_FILE);
        BufferedWriter writer = null;
        try {
            // true opens the file in append mode, leaving existing lines in place.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cacheFile, true), "UTF-8"));
            writer.write(data.id);
            writer.write('\t');
            writer.write(Long.toString(data.time));
            writer.write('\t');
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = new Date(data.time);
            String dateStr = formatter.format(date);
            writer.write(dateStr);
            writer.write('\t');

            writer.write(data.content);
            writer.newLine();
            writer.flush();

        } catch (Exception e) {
            // A failed append, for example with a null msgID that Writer.write rejects, falls back
            // to rewriting the whole file, which skips entries with a null id.
            updateMsgCacheToFile();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Makes up to three attempts. Each attempt deletes and recreates the file, then writes every
     * entry with a non-null id, and a further attempt runs only when the previous one caught an
     * error.
     */
    public synchronized void updateMsgCacheToFile() {
        File cacheFile = new File(RECEIVED_CACHE_FILE);
        boolean isReWrite = true;
        for (int index = 0; index < 3; ++index) {
            if (!isReWrite) {
                break;
            }
            LogUtil.d("push_test", "尝试写入文件：第" + (index + 1) + "次");
            isReWrite = false;
            try {
                cacheFile.delete();
                cacheFile.createNewFile();
            } catch (IOException e) {
                LogUtil.d("push_test", "写入cache文件：创建接收列表文件失败。");
                isReWrite = true;
                continue;
            }

            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cacheFile, true), "UTF-8"));
                for (MsgDataCache data : receivedMsgCache) {
                    if (data.id == null) {
                        continue;
                    }
                    writer.write(data.id);
                    writer.write('\t');
                    writer.write(Long.toString(data.time));
                    writer.write('\t');

                    Date date = new Date(data.time);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String dateStr = sdf.format(date);
                    writer.write(dateStr);
                    writer.write('\t');

                    writer.write(data.content);

                    writer.newLine();
                    writer.flush();
                }

            } catch (Exception e) {
                LogUtil.d("push_test", "写入消息cache列表文件失败。");
                isReWrite = true;
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Removes entries older than one day, such as one received 25 hours ago. Returns true if any
     * entry was removed, so callers rewrite the file only then.
     */
    private synchronized boolean removeExpiredMsg() {
        Iterator<MsgDataCache> iterator = receivedMsgCache.iterator();
        boolean isChanged = false;
        long curTime = System.currentTimeMillis();
        while (iterator.hasNext()) {
            MsgDataCache data = iterator.next();
            if (curTime - data.time > RECEIVED_MSG_EXPIRED_TIME) {
                iterator.remove();
                isChanged = true;
            }
        }

        return isChanged;
    }

    /**
     * Deletes the file as well as emptying the set, so the next load starts from an empty file.
     */
    private synchronized void clearReceivedMsgCache() {
        File cacheFile = new File(RECEIVED_CACHE_FILE);
        cacheFile.delete();
        receivedMsgCache.clear();
    }


    /**
     * Content is normalised as in appendCacheList so it compares equal to stored text. An id match
     * counts at any age, but a content match counts only within a day: the same text under another
     * id received 30 hours ago returns false. Null arguments return false.
     */
    public synchronized boolean isMessageExist(String msgID, String msgContent) {
        if (msgID == null || msgContent == null) {
            return false;
        }

        msgContent = msgContent.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
        Iterator<MsgDataCache> iterator = receivedMsgCache.iterator();
        long curTime = System.currentTimeMillis();
        while (iterator.hasNext()) {
            MsgDataCache data = iterator.next();
            if (msgID.equals(data.id)
                    || (msgContent.equals(data.content) && curTime - data.time < RECEIVED_MSG_EXPIRED_TIME)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Inner class whose package-private fields are filled in directly by the methods above.
     */
    public class MsgDataCache {
        String id;
        long time;
        String content;
    }
}

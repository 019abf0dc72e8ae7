/*
 * Hands out persisted, increasing numbers for messages, monitor records and hybrid records, plus a
 * session id for page views, each stored in its own file under the app's private files directory.
 * sequenceFileInit must run before any other method, because every method dereferences the static
 * file fields it assigns; sequenceFileClose closes them. The three counter methods are
 * synchronized on the class and also hold the file's lock while they read the stored value, add
 * one and write it back. The session id advances only when none is stored or the session has
 * expired, and its value and last-action time are mirrored into DispatcherContext config.
 */
package com.ctrip.ubt.mobile.common;

import android.content.Context;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.MsgSequenceNumFile;

import java.io.File;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

public class WriteSequence {
    private static final String LOG_TAG = "UBTMobileAgent-WriteSequence";
    public static MsgSequenceNumFile msgSequenceNumFile;
    public static MsgSequenceNumFile monitorSequenceNumFile;
    public static MsgSequenceNumFile hybridSequenceNumFile;
    public static MsgSequenceNumFile sidSequenceNumFile;

    public static void sequenceFileInit(Context context) {
        msgSequenceNumFile = new MsgSequenceNumFile(context.getFilesDir().getPath() + File.separator + "msg_sequence_num_file");
        monitorSequenceNumFile = new MsgSequenceNumFile(context.getFilesDir().getPath() + File.separator + "monitor_sequence_num_file");
        hybridSequenceNumFile = new MsgSequenceNumFile(context.getFilesDir().getPath() + File.separator + "hybrid_sequence_num_file");
        sidSequenceNumFile = new MsgSequenceNumFile(context.getFilesDir().getPath() + File.separator + "sid_sequence_num_file");
    }

    public static void sequenceFileClose() {
        msgSequenceNumFile.close();
        monitorSequenceNumFile.close();
        hybridSequenceNumFile.close();
        sidSequenceNumFile.close();
    }

    /**
     * Returns the stored value plus one: for example, 41 stored gives 42 written and returned.
     * When read yields -1, it calls getNewChannel instead of writing and returns 0. On an
     * exception it returns whatever lastSequenceNum held, which is 0 if the failure came before
     * the increment.
     */
    public synchronized static long createMsgSequenceNum() {
        long lastSequenceNum = 0;
        FileLock lock = null;
        try {
            lock = msgSequenceNumFile.lock();
            long seqNum = msgSequenceNumFile.read();
            lastSequenceNum = seqNum + 1;
            LogCatUtil.i(LOG_TAG, Thread.currentThread().getName() + " createMsgSequenceNum: " + lastSequenceNum + "\n");

            if (seqNum == -1) {
                msgSequenceNumFile.getNewChannel();
            } else {
                msgSequenceNumFile.write(lastSequenceNum);
            }
        } catch (Exception e) {
            LogCatUtil.e(LOG_TAG, e.getMessage(), e);
        } finally {
            // Unlocking in finally releases the lock even when read or write throws; lock is still
            // null here if lock() itself failed.
            msgSequenceNumFile.unLock(lock);
        }
        return lastSequenceNum;
    }

    /**
     * Same steps as createMsgSequenceNum, applied to the monitor file.
     */
    public synchronized static long createMonitorSequenceNum() {
        long lastSequenceNum = 0;
        FileLock lock = null;
        try {
            lock = monitorSequenceNumFile.lock();
            long seqNum = monitorSequenceNumFile.read();
            lastSequenceNum = seqNum + 1;
            LogCatUtil.i(LOG_TAG, Thread.currentThread().getName() + " createMonitorSequenceNum: " + lastSequenceNum + "\n");

            if (seqNum == -1) {
                monitorSequenceNumFile.getNewChannel();
            } else {
                monitorSequenceNumFile.write(lastSequenceNum);
            }
        } catch (Exception e) {
            LogCatUtil.e(LOG_TAG, e.getMessage(), e);
        } finally {
            monitorSequenceNumFile.unLock(lock);
        }
        return lastSequenceNum;
    }

    /**
     * Same steps as createMsgSequenceNum, applied to the hybrid file.
     */
    public synchronized static long createHybridSequenceNum() {
        long lastSequenceNum = 0;
        FileLock lock = null;
        try {
            lock = hybridSequenceNumFile.lock();
            long seqNum = hybridSequenceNumFile.read();
            lastSequenceNum = seqNum + 1;
            LogCatUtil.i(LOG_TAG, Thread.currentThread().getName() + " createHybridSequenceNum: " + lastSequenceNum + "\n");

            if (seqNum == -1) {
                hybridSequenceNumFile.getNewChannel();
            } else {
                hybridSequenceNumFile.write(lastSequenceNum);
            }
        } catch (Exception e) {
            LogCatUtil.e(LOG_TAG, e.getMessage(), e);
        } finally {
            hybridSequenceNumFile.unLock(lock);
        }
        return lastSequenceNum;
    }

    /**
     * A stored 0 falls back to the UBT_SID config value, which defaults to 0. A stored -1 calls
     * getNewChannel and returns that config value directly, without touching session state or the
     * last-action time.
     */
    public synchronized static long createSidNumForPV() {
        long nextSId = 0;
        FileLock lock = null;
        try {
            nextSId = sidSequenceNumFile.read();
            if(nextSId == 0 || nextSId == -1){
                int sharedSId = DispatcherContext.getInstance().getConfigInt("UBT_SID", 0);
                if(nextSId == 0) {
                    nextSId = sharedSId;
                } else {
                    sidSequenceNumFile.getNewChannel();
                    return sharedSId;
                }
            }
            // Outside the main process the id is only read, never advanced or saved, and a 0 is
            // reported as 1.
            if(!UBTMobileAgent.getInstance().isRunInMainProcess()) {
                return nextSId == 0 ? 1 : nextSId;
            }
            // In the main process the id goes up by one when nothing is stored or the session has
            // expired. For example, a stored 7 with an expired session writes and returns 8. The
            // file lock is taken only for this write.
            if(nextSId == 0 || sessionExpired()) {
                nextSId = nextSId + 1;
                lock = sidSequenceNumFile.lock();
                sidSequenceNumFile.write(nextSId);
            }

            // Every main-process call refreshes the last-action time, so steady page views keep
            // the session from expiring.
            UBTMobileAgent.getInstance().lastActionTime = System.currentTimeMillis();
            updateSessionInfo(UBTMobileAgent.getInstance().lastActionTime, nextSId);
        } catch (Exception e) {
            LogCatUtil.e(LOG_TAG, e.getMessage(), e);
        } finally {
            sidSequenceNumFile.unLock(lock);
        }
        return nextSId;
    }

    /**
     * Reads the current session id without locking or advancing it; 0 or -1 from the file falls
     * back to UBT_SID in config, defaulting to 1.
     */
    public static long getSidSequenceNum() {
        long nextSId = 0;
        try {
            nextSId = sidSequenceNumFile.read();
            if(nextSId == 0 || nextSId == -1){
                nextSId = (long)DispatcherContext.getInstance().getConfigInt("UBT_SID", 1);
            }
        }catch (Exception e) {
            LogCatUtil.e(LOG_TAG, e.getMessage(), e);
        }
        return nextSId;
    }

    /**
     * Expired once more than SESSION_EXPIRY milliseconds (default 1800000, which is 30 minutes)
     * have passed since the agent's lastActionTime.
     */
    private static boolean sessionExpired() {
        return (System.currentTimeMillis() - UBTMobileAgent.getInstance().lastActionTime > DispatcherContext.getInstance().getConfigInt("SESSION_EXPIRY", 1800000));
    }

    private static void updateSessionInfo(long lastActionTime, long sid) {
        Map<String, String> model = new HashMap<String, String>(4);
        model.put("UBT_LAST_ACTIONTIME", String.valueOf(lastActionTime));
        model.put("UBT_SID", String.valueOf(sid));
        DispatcherContext.getInstance().updateConfig(model);
    }
}

/*
 * Repeats a callback on the main thread at a fixed delay until it is stopped. startLoop posts the
 * first run after the delay, and each run invokes the callback and posts itself again while the
 * public flag is still set. stopLoop removes the pending run and clears the flag, while
 * stopLoop(delay) schedules that stop for later. isRemovedDelayStopLoopEvent either cancels that
 * pending stop or reports that it already ran. onDestroy clears every pending post and nulls the
 * handler, runnables and callback, so it must be the last call.
 */
package ctrip.android.pay.view.qrcode;

import android.os.Handler;
import android.os.Looper;

import ctrip.base.component.dialog.CtripDialogHandleEvent;

import java.util.concurrent.atomic.AtomicBoolean;

public class PayLooper {

    /**
     * Bound to the main looper, so the callback always runs on the main thread, whichever thread
     * starts the loop.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private long mLoopMillis = 0L;
    private CtripDialogHandleEvent mCallBack = null;
    private boolean mIsExecuteDelayStopLoopEvent = false;
    public AtomicBoolean mAtomicBoolean = null;

    // 延时停止轮询
    private Runnable mStopLoopRunnable = new Runnable() {
        @Override
        public void run() {
            stopLoop();
            // This records that the delayed stop actually ran; isRemovedDelayStopLoopEvent reads
            // this flag and resets it.
            mIsExecuteDelayStopLoopEvent = true;
        }
    };

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (null != mCallBack) {
                mCallBack.callBack();
                // The loop posts again only if still running, so a stopLoop call made inside the
                // callback ends the loop; with 5000 ms, the runs fall at about 5 s, 10 s and 15 s,
                // plus the callback's own time.
                if (mAtomicBoolean.get()) {
                    start();
                }
            }
        }
    };

    public PayLooper(long aLoopMillis, CtripDialogHandleEvent aCallBack) {
        mLoopMillis = aLoopMillis;
        mCallBack = aCallBack;
        mAtomicBoolean = new AtomicBoolean(false);
    }

    /**
     * 开始轮询
     */
    public void startLoop() {
        // A second start while running, or a start with no callback, is ignored, so the rate is
        // never doubled.
        if (null != mCallBack && !mAtomicBoolean.get()) {
            mAtomicBoolean.set(true);
            start();
        }
    }

    private void start() {
        mHandler.postDelayed(mRunnable, mLoopMillis);
    }

    /**
     * 停止接口轮询
     */
    public void stopLoop() {

        // When the loop is not running, this call does nothing.
        if (mAtomicBoolean.get()) {
            mHandler.removeCallbacks(mRunnable);
            mAtomicBoolean.set(false);
        }
    }

    public void stopLoop(long aDelayMillis) {
        // Each call posts another stop, and one isRemovedDelayStopLoopEvent call removes every
        // pending copy.
        mHandler.postDelayed(mStopLoopRunnable, aDelayMillis);
    }

    /**
     * 移除延时停止轮询事件
     */
    public boolean isRemovedDelayStopLoopEvent() {
        // For example, after stopLoop(3000), a call at 1000 ms removes the stop and returns true;
        // a call at 4000 ms returns false and resets the flag, so the next call returns true.
        boolean isRemovedEvent = false;
        if (mIsExecuteDelayStopLoopEvent) {
            mIsExecuteDelayStopLoopEvent = false;
            isRemovedEvent = false;
        } else {
            mHandler.removeCallbacks(mStopLoopRunnable);
            isRemovedEvent = true;
        }
        return isRemovedEvent;
    }

    public void onDestroy() {

        if (null != mHandler) {
            // A null token removes every pending callback and message on this handler, including
            // both runnables.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        mRunnable = null;
        mStopLoopRunnable = null;
        mCallBack = null;
    }
}

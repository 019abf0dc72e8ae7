/*
 * Singleton with two independent mechanisms. A duration counter reposts itself on a Handler once
 * per second and reports the count to a callback on the UI thread. A separate one-shot
 * java.util.Timer runs a timeout callback on the SIP thread. startCount and endCount pair up, and
 * each timeout call replaces the pending one.
 */
package ctrip.android.call.voip;

import android.os.Handler;
import android.os.SystemClock;

import ctrip.android.call.util.VoIPThreadUtils;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Timer;
import java.util.TimerTask;

public class VoIPTimer {

    private static VoIPTimer instance;
    private Timer timer;

    /**
     * Seconds ticked since startCount; endCount does not reset it, so getDuration keeps the final
     * value.
     */
    private int duration = 0;
    private long start_millis = 0;
    private boolean running = false;
    private OnTimeCallback onTimeCallback;
    private Runnable voipTimer = new Runnable() {
        public void run() {
            if (timeHandler != null) {
                // The next tick is posted before counting, one second after this run; endCount
                // removes it.
                timeHandler.postAtTime(voipTimer, SystemClock.uptimeMillis()
                        + 1000);
            }
            duration++;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (onTimeCallback != null) {
                        onTimeCallback.onTime(duration);
                    }
                }
            });
        }
    };

    /**
     * new Handler() binds to the Looper of the thread that first calls instance(), so that thread
     * needs one.
     */
    private Handler timeHandler = new Handler();

    public static VoIPTimer instance() {
        if (instance == null) {
            instance = new VoIPTimer();
        }
        return instance;
    }

    public void startCount(OnTimeCallback callback, long delay) {
        // The count and callback are reset even when already running, so a second startCount
        // restarts from 0 on the existing loop without a second post.
        duration = 0;
        onTimeCallback = callback;
        if (running || timeHandler == null) {
            return;
        }
        // The first tick comes after delay; with a delay of 1000, onTime(1) arrives one second
        // later.
        timeHandler.postDelayed(voipTimer, delay);
        start_millis = System.currentTimeMillis();
        running = true;
    }

    public void endCount() {
        if (timeHandler != null) {
            timeHandler.removeCallbacks(voipTimer);
        }
        running = false;
        onTimeCallback = null;
    }

    public int getDuration() {
        return duration;
    }

    public long getDurationMillis() {
        // Wall-clock milliseconds since startCount; before any start, start_millis is 0.
        return System.currentTimeMillis() - start_millis;
    }

    // 超时机制
    public void timeout(long timeout, final OnTimeOutCallback callback) {
        // The previous timer is cancelled so only the latest timeout fires; a new Timer is made
        // because a cancelled one cannot be reused.
        clearTimout();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs the callback on the SIP thread, where the call operations are made.
                VoIPThreadUtils.runOnSipThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTimeOut();
                    }
                });
            }
        }, timeout);
    }

    public void clearTimout() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 显示时间回调
     */
    public interface OnTimeCallback {
        void onTime(int duration);
    }

    /**
     * 超时回调
     */
    public interface OnTimeOutCallback {
        void onTimeOut();
    }
}

package ctrip.base.component.block;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import ctrip.foundation.util.LogUtil;

/**
 * 主线程卡顿检测：一条消息开始处理时计时，超过阈值仍未结束就记录主线程的调用栈
 */
public class LogMonitor {

    private static final long TIME_BLOCK = 1000L;
    private static final LogMonitor instance = new LogMonitor();

    private final Handler mHandler;

    private final Runnable mLogRunnable = new Runnable() {
        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                sb.append(element.toString()).append("\n");
            }
            LogUtil.e("BlockDetect", sb.toString());
        }
    };

    private LogMonitor() {
        HandlerThread thread = new HandlerThread("block-monitor");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static LogMonitor getInstance() {
        return instance;
    }

    public void startMonitor() {
        mHandler.postDelayed(mLogRunnable, TIME_BLOCK);
    }

    public void removeMonitor() {
        mHandler.removeCallbacks(mLogRunnable);
    }
}

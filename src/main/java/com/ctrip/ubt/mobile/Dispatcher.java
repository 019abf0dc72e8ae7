/*
 * Singleton background worker that drives a two-state loop. Starting in Load_Queue, it asks the
 * current IState to process and uses the returned key as the next state, until stop clears the run
 * flag. The thread exits at once unless the agent runs in the main process. After the loop ends it
 * reloads the message list and gives Send_Data one last process call. startDispatcher can restart
 * the loop with a fresh thread once the old one has finished.
 */
package com.ctrip.ubt.mobile;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.IState;
import com.ctrip.ubt.mobile.service.LoadQueueState;
import com.ctrip.ubt.mobile.service.SendDataState;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.SystemUtil;
import com.ctrip.ubt.mobile.util.TimeUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Dispatcher implements Runnable {
    private final static String LOG_TAG = "UBTMobileAgent-Dispatcher";
    private static volatile Dispatcher instance = null;
    /**
     * Volatile so a stop call on another thread is seen by the loop's next check.
     */
    private volatile boolean run = false;
    private Integer currentState;
    private Thread dispatcherThread;
    /**
     * Maps state keys to handlers; process() returns the key of the next state to run.
     */
    private Map<Integer, IState> stateMap = new ConcurrentHashMap<Integer, IState>();

    private Dispatcher() {
        // 设置初始化状态
        currentState = com.ctrip.ubt.mobile.common.Constant.Load_Queue;
        stateMap.put(com.ctrip.ubt.mobile.common.Constant.Load_Queue, new LoadQueueState());
        stateMap.put(com.ctrip.ubt.mobile.common.Constant.Send_Data, new SendDataState());

        dispatcherThread = new Thread(this, "Dispatcher-Thread");
    }

    /**
     * Get single instance of Dispatcher.
     *
     * @return single instance of Dispatcher.
     */
    public static Dispatcher getInstance() {
        if (instance == null) {
            synchronized (Dispatcher.class) {
                if (instance == null) {
                    instance = new Dispatcher();
                }
            }
        }

        return instance;
    }

    @Override
    public void run() {
        try {
            if (!(UBTMobileAgent.getInstance().isRunInMainProcess())) {
                return;
            }
        } catch (Throwable t) {
            LogCatUtil.e(LOG_TAG, t.getMessage(), t);

            return;
        }

        while (run) {
            try {
                LogCatUtil.d(LOG_TAG, "MainProcess: " + android.os.Process.myPid() + " run dispatcher.");
                IState state = stateMap.get(currentState);
                if (state != null) {
                    // Stores the key of the state about to run, so after the transition the
                    // context holds the previous state.
                    DispatcherContext.getInstance().setPrevState(currentState);
                    currentState = state.process();
                }
            } catch (Throwable t) {
                // Waits a second after any failure so a repeatedly throwing state does not loop
                // without pause.
                TimeUtil.safeSleep(1000);
                LogCatUtil.e(LOG_TAG, SystemUtil.getStackTrace(t));
            }
        }
        try {
            DispatcherContext.getInstance().loadMessageList();
            IState state = stateMap.get(com.ctrip.ubt.mobile.common.Constant.Send_Data);
            if (state != null) {
                state.process();
                LogCatUtil.i(LOG_TAG, "quit ctrip-app,try last send data.");
            }
        } catch (Throwable e) {
            LogCatUtil.e(LOG_TAG, SystemUtil.getStackTrace(e));
        }
    }

    public void startDispatcher() {
        if (!dispatcherThread.isAlive()) {
            run = true;
            // A Thread can only be started once, so a finished thread is replaced before starting.
            if (dispatcherThread.getState() != Thread.State.NEW) {
                dispatcherThread = new Thread(this, "Dispatcher-Thread");
            }
            dispatcherThread.start();
        }
    }

    public void stop() {
        run = false;
        // The interrupt wakes the thread if it is sleeping or waiting, letting it reach the run
        // check and the final send sooner.
        dispatcherThread.interrupt();
    }
}

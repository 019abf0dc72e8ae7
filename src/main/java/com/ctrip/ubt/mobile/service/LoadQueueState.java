package com.ctrip.ubt.mobile.service;

import com.ctrip.ubt.mobile.common.Constant;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.IState;
import com.ctrip.ubt.mobile.util.TimeUtil;

/**
 * Waits one dispatch period, then loads the queued messages; with some, the next state sends them.
 */
public class LoadQueueState implements IState {
    @Override
    public int process() {
        TimeUtil.safeSleep(DispatcherContext.getInstance().getDispathPeriod());
        DispatcherContext.getInstance().cleanMessageList();
        return DispatcherContext.getInstance().loadMessageList() ? Constant.Send_Data : Constant.Load_Queue;
    }
}

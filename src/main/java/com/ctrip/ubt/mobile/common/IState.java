package com.ctrip.ubt.mobile.common;

/**
 * A single step of a state machine; process returns the next state value.
 */
public interface IState {

    /**
     * 状态处理过程
     *
     * @return <p>状态值
     */
    int process();

}

/*
 * Tracks the memory monitor's lifecycle in one static field shared across the process, starting at
 * NONEED; H5MemoryMonitor moves it through NEED, RUNNING and STOPED.
 */
package ctrip.android.view.h5.util;

public enum H5MemMonitorState {
    NONEED,         //不需要监控
    NEED,           //需要监控,但是监控还没有开始
    RUNNING,        //监控正在进行
    STOPED;         //监控已经结束

    private static H5MemMonitorState memMonitorState = H5MemMonitorState.NONEED;  //默认是不需要监控

    public static  H5MemMonitorState  getState(){
        return memMonitorState;
    }

    public static void  setState(H5MemMonitorState state){
        memMonitorState = state;
    }
}

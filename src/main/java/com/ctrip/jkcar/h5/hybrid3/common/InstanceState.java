package com.ctrip.jkcar.h5.hybrid3.common;

/**
 * Hybrid引擎实例当前的工作状态
 */
public enum InstanceState {
    /**
     * JSCore and RenderView both start in Ready, never in None.
     */
    None,           //未初始化
    Ready,          //当前准备好了，可以使用的实例
    Dirty,          //实例正在工作中，当前实例不能对外提供服务了
    Error;          //实例出现错误
}

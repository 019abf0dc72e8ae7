/*
 * Shared constants: the page-view option key and the realtime dispatch priority.
 */
package com.ctrip.ubt.mobile;

/**
 * 定义Agent全局变量
 */
public class UBTConstant {
    public final static String UBTOptionKeyPageviewSpecify = "PVSpecify";
    //监控等使用实时方式发送
    public static final short DISPATCH_REALTIME_PRIORITY = 99;
}
